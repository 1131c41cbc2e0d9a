package app.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

/**
 * How a response body was encoded (its Content-Encoding): gzip or deflate; any other name gives
 * the codec with an empty name, which leaves the body as it is.
 */
public final class ContentCodec {
    public interface Decoder {
        byte[] decode(byte[] data) throws IOException;
    }

    public final String name;
    public final Decoder decoder;

    private ContentCodec(String name, Decoder decoder) {
        this.name = name;
        this.decoder = decoder;
    }

    public static ContentCodec forEncoding(String encoding) {
        final String name = encoding == null ? "" : encoding.trim().toLowerCase(java.util.Locale.US);
        if (!name.equals("gzip") && !name.equals("deflate")) {
            return new ContentCodec("", null);
        }
        return new ContentCodec(name, new Decoder() {
            @Override
            public byte[] decode(byte[] data) throws IOException {
                InputStream in = name.equals("gzip") ? new GZIPInputStream(new ByteArrayInputStream(data))
                        : new InflaterInputStream(new ByteArrayInputStream(data));
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                in.close();
                return out.toByteArray();
            }
        });
    }
}
