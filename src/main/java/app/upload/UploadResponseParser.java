package app.upload;

import android.content.Context;

import app.schema.RecordTable;

import java.nio.ByteBuffer;

import org.obvabex.common.XalContext;
import org.galsatia.parser.FlatBufferParser;

/**
 * The analytics server's answer: a RecordTable whose flag is 1 when it stored the batch (name
 * holds the number of stored entries); anything else fails the upload (code -3).
 */
public class UploadResponseParser extends FlatBufferParser<RecordTable> {

    public UploadResponseParser() {
        this(XalContext.getContext());
    }

    protected UploadResponseParser(Context context) {
        super(context);
    }

    @Override
    protected RecordTable decode(ByteBuffer buffer) {
        RecordTable reply = RecordTable.fromBuffer(buffer);
        return reply.getFlag() == 1 ? reply : null;
    }
}
