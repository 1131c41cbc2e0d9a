/*
 * Turns an offer-upload response into an UploadResult. It reads the body bytes, runs them through
 * UploadPayload.processBytes, and copies the code, message and extra data out with a
 * FlatBuffers-style reader. An exception returns the partly filled result.
 */
package org.galvalor.stark.core.offer.request;

import java.nio.ByteBuffer;

import okhttp3.Response;

import org.galvalor.stark.core.offer.UploadPayload;
import org.galvalor.stark.core.offer.model.UploadResponseReader;
import org.galvalor.stark.core.offer.model.UploadResult;
import org.galsatia.Result;

public final class OfferUploadParser extends org.galsatia.parser.BaseParser<UploadResult> {

  @Override
  public final Result<UploadResult> parser(Response p1) {
    UploadResult uploadResult = new UploadResult();
    try {
      byte[] bytes = p1.body().bytes();
      // The reader wraps this same array after processBytes has run on it.
      UploadPayload.processBytes(bytes);
      UploadResponseReader reader = UploadResponseReader.fromByteBuffer(ByteBuffer.wrap(bytes));
      uploadResult.code = reader.code();
      uploadResult.message = reader.message();
      uploadResult.extra = reader.extra();
      // Reached only when all three fields were read without throwing.
      uploadResult.success = true;
    } catch (Exception e) {
      // The failure path returns the same object; only success tells the caller whether the parse
      // finished.
      return new Result(uploadResult);
    }
    return new Result(uploadResult);
  }
}
