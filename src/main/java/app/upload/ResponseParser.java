package app.upload;

import android.content.Context;

/**
 * The answer to an event batch upload (see UploadResponseParser).
 */
public final class ResponseParser extends UploadResponseParser {
    final EventPayload payload;

    public ResponseParser(Context context, EventPayload payload) {
        super(context);
        this.payload = payload;
    }
}
