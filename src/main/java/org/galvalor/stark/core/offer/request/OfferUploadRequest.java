package org.galvalor.stark.core.offer.request;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.MediaType;

import org.galvalor.stark.core.offer.UploadPayload;
import org.galvalor.stark.core.offer.model.IntArrayEncoder;
import org.galvalor.stark.core.offer.model.OfferItem;
import org.galvalor.stark.core.offer.model.OfferItemEncoder;

/**
 * Request body for the "upload" endpoint, carrying one record per OfferItem.
 */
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
  public final void writeTo(e.d_2 sink) throws IOException {
    if (offers != null) {
      offers.isEmpty();
    }
    com.google.a.a_2 writer = new com.google.a.a_2();
    int[] ints = new int[offers.size()];
    for (int i = 0; i < offers.size(); i++) {
      OfferItem offer = offers.get(i);
      // Every string of an offer goes to the writer before OfferItemEncoder.create builds the item
      // from the returned ints.
      int aid = writer.a(offer.aid),
          mid = writer.a(offer.mid);
      // desc is written into the buffer before title
      int pkg = writer.a(offer.pkg),
          act = writer.a(offer.act),
          did = writer.a(offer.did),
          host= writer.a(offer.host),
          desc = writer.a(offer.desc),
          title = writer.a(offer.title);
      // Argument order here (title before desc) differs from the order the strings were written.
      int lst = OfferItemEncoder.create(writer, aid, mid, pkg, act, did, host, title, desc);
      ints[i] = lst;
    }
    // The item ints are collected in list order, so the encoded list keeps the order of offers.
    writer.d(IntArrayEncoder.create(writer, IntArrayEncoder.createVector(writer, ints)));
    UploadPayload.writeBody(writer, sink);
  }

  @Override
  public final String getServerUrl() {
    return UploadPayload.getUploadUrl() + "upload";
  }

  @Override
  public final String getModuleName() {
    return "ad_offer_upload_element";
  }
}
