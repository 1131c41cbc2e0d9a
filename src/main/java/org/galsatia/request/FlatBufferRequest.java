package org.galsatia.request;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.GZIPOutputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

import org.galsatia.error.RequestException;

/**
 * A POST whose body is a FlatBuffer built by buildBody. On the wire: what writeRequestBody
 * writes, then the type byte, the version byte, the data length (int), the CRC32 of the data
 * (int) and the data, gzipped when isRequestEncoded. The response has the same layout without
 * the version byte (see FlatBufferParser): its type byte must equal getAssetType and its data is
 * gzipped when isResponseEncoded.
 */
public abstract class FlatBufferRequest extends BaseRequest {
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private byte[] body;

    public FlatBufferRequest(Context context, String moduleName) {
        super(context, moduleName);
    }

    public abstract byte[] buildBody() throws RequestException;

    public boolean isRequestEncoded() {
        return false;
    }

    public boolean isResponseEncoded() {
        return false;
    }

    public abstract byte getType();

    public abstract byte getVersion();

    /**
     * Writes what goes before the type byte; nothing by default.
     */
    public void writeRequestBody(BufferedSink sink) throws IOException {
    }

    public final byte getAssetType() {
        return getType();
    }

    /**
     * 0: data as is, 1: gzip (see DecodingInputStream).
     */
    public final byte getCompressType() {
        return (byte) (isResponseEncoded() ? 1 : 0);
    }

    @Override
    public void preBuildBody() throws Exception {
        byte[] data = buildBody();
        if (isRequestEncoded()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(data);
            gzip.close();
            data = out.toByteArray();
        }
        body = data;
    }

    @Override
    public final void configRequestBuilder(okhttp3.Request.Builder builder) {
        final byte[] data = body;
        builder.post(new RequestBody() {
            @Override
            public MediaType contentType() {
                return OCTET_STREAM;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                writeRequestBody(sink);
                CRC32 crc32 = new CRC32();
                crc32.update(data);
                sink.writeByte(getType());
                sink.writeByte(getVersion());
                sink.writeInt(data.length);
                sink.writeInt((int) crc32.getValue());
                sink.write(data);
            }
        });
    }
}
