/*
 * Request body for checking a list of offer ids. It encodes the ids as a FlatBuffers string
 * vector, passes the built buffer to UploadPayload.writeBody to write to the sink, and sends it as
 * an octet stream to the upload endpoint under "check".
 */
package org.galvalor.stark.core.offer.request;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.MediaType;

import org.galvalor.stark.core.offer.UploadPayload;
import org.galvalor.stark.core.offer.model.StringListCodec;
import org.galsatia.request.BaseRequestBody;

public final class OfferCheckRequest extends BaseRequestBody {

  private ArrayList<String> offerIds;

  public OfferCheckRequest(ArrayList<String> list) {
    offerIds = list;
  }

  @Override
  public final MediaType contentType() {
    return UploadPayload.OCTET_STREAM;
  }

  @Override
  public final void writeTo(okio.BufferedSink sink) throws IOException {
    // A null or empty list writes nothing, so the request goes out with an empty body.
    if (offerIds == null || offerIds.isEmpty()) {
      return;
    }
    com.google.flatbuffers.FlatBufferBuilder writer = new com.google.flatbuffers.FlatBufferBuilder();
    int[] lst = new int[offerIds.size()];
    for (int i = 0; i < offerIds.size(); i++) {
      // FlatBuffers needs every string created before the vector and table that point to it, so
      // all offsets are collected first.
      lst[i] = writer.createString(offerIds.get(i));
    }
    // The vector is built from the offsets in list order, and the table wrapping it becomes the
    // buffer root.
    writer.finish(StringListCodec.create(writer, StringListCodec.createVector(writer, lst)));
    UploadPayload.writeBody(writer, sink);
  }

  @Override
  public final String getServerUrl() {
    // The check path is added directly to the shared upload base URL.
    return UploadPayload.getUploadUrl() + "check";
  }

  @Override
  public final String getModuleName() {
    return "ad_offer_check_element";
  }
}
