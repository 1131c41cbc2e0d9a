/*
 * Request body that uploads a list of offer items. Each item's eight string fields become a
 * FlatBuffers table, and the tables are gathered in a vector under one root. The built buffer is
 * passed to UploadPayload.writeBody to write to the sink, and is sent as an octet stream to the
 * upload endpoint under "upload".
 */
package org.galvalor.stark.core.offer.request;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.MediaType;

import org.galvalor.stark.core.offer.UploadPayload;
import org.galvalor.stark.core.offer.model.IntArrayEncoder;
import org.galvalor.stark.core.offer.model.OfferItem;
import org.galvalor.stark.core.offer.model.OfferItemEncoder;

public final class OfferUploadRequest extends org.galsatia.request.BaseRequestBody {

  private ArrayList<OfferItem> offers;

  public OfferUploadRequest(ArrayList<OfferItem> list) {
    offers = list;
  }

  @Override
  public final MediaType contentType() {
    return UploadPayload.OCTET_STREAM;
  }

  @Override
  public final void writeTo(okio.BufferedSink sink) throws IOException {
    if (offers != null) {
      offers.isEmpty();
    }
    // One builder holds every offer, so the whole list goes out as one buffer.
    com.google.flatbuffers.FlatBufferBuilder writer = new com.google.flatbuffers.FlatBufferBuilder();
    int[] ints = new int[offers.size()];
    for (int i = 0; i < offers.size(); i++) {
      OfferItem offer = offers.get(i);
      // FlatBuffers does not allow creating strings while a table is being built, so all eight
      // strings of an offer are created before its table.
      int aid = writer.createString(offer.aid),
          mid = writer.createString(offer.mid);
      // desc is written into the buffer before title
      int pkg = writer.createString(offer.pkg),
          act = writer.createString(offer.act),
          did = writer.createString(offer.did),
          host= writer.createString(offer.host),
          desc = writer.createString(offer.desc),
          title = writer.createString(offer.title);
      // Fields are matched by offset argument, not by creation order, so title and desc land in
      // their own fields even though they were created in the opposite order.
      int lst = OfferItemEncoder.create(writer, aid, mid, pkg, act, did, host, title, desc);
      ints[i] = lst;
    }
    // Offsets keep the list order, so the server sees the offers in the same order as the list.
    writer.finish(IntArrayEncoder.create(writer, IntArrayEncoder.createVector(writer, ints)));
    UploadPayload.writeBody(writer, sink);
  }

  @Override
  public final String getServerUrl() {
    // The upload path is added directly to the shared upload base URL.
    return UploadPayload.getUploadUrl() + "upload";
  }

  @Override
  public final String getModuleName() {
    return "ad_offer_upload_element";
  }
}
