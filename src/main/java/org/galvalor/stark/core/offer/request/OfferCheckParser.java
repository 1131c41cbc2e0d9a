/*
 * Turns an offer-check response into a CheckResult. It reads the raw body bytes and passes them
 * through UploadPayload.processBytes. It then reads the same array as a FlatBuffers-style message
 * to copy out the code, the message, the extra data and the list of offer ids. Any exception stops
 * the parse, and the partly filled result is returned.
 */
package org.galvalor.stark.core.offer.request;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import okhttp3.Response;

import org.galvalor.stark.core.offer.UploadPayload;
import org.galvalor.stark.core.offer.model.CheckResponseReader;
import org.galvalor.stark.core.offer.model.CheckResult;
import org.galsatia.Result;
import org.galsatia.parser.BaseParser;

public final class OfferCheckParser extends BaseParser<CheckResult> {

  @Override
  public final Result<CheckResult> parser(Response p1) {
    // Created before the try, so both the success and failure paths return the same object.
    CheckResult checkResult = new CheckResult();
    try {
      byte[] bytes = p1.body().bytes();
      // The reader below wraps this same array, so it sees the bytes exactly as processBytes
      // leaves them.
      UploadPayload.processBytes(bytes);
      CheckResponseReader reader = CheckResponseReader.fromByteBuffer(ByteBuffer.wrap(bytes));
      checkResult.code = reader.code();
      checkResult.message = reader.message();
      checkResult.extra = reader.extra();
      int offerCount = reader.offerIdsLength();
      ArrayList<String> offerList = new ArrayList();
      // Ids are copied in the order the response lists them; a count of zero gives an empty list.
      for (int i = 0; i < offerCount; i++) {
        offerList.add(reader.offerIds(i));
      }
      checkResult.offerIds = offerList;
      // Set only after every field has been read, so success is never set by a parse that threw.
      checkResult.success = true;
    } catch (Exception e) {
      // On failure the caller gets whatever fields were set before the exception, with success
      // left as it was on the new object.
      return new Result(checkResult);
    }
    return new Result(checkResult);
  }
}
