package org.galsatia.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * Reads data written with the given compress type: 0 as is, 1 gzip.
 */
public final class DecodingInputStream extends FilterInputStream {
    public DecodingInputStream(InputStream in, byte compressType) {
        super(wrap(in, compressType));
    }

    private static InputStream wrap(InputStream in, byte compressType) {
        if (compressType != 1) {
            return in;
        }
        try {
            return new GZIPInputStream(in);
        } catch (IOException e) {
            return new InputStream() {
                @Override
                public int read() throws IOException {
                    throw e;
                }

                @Override
                public void close() throws IOException {
                    in.close();
                }
            };
        }
    }
}
