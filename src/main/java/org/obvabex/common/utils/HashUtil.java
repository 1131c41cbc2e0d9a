package org.obvabex.common.utils;

import java.security.MessageDigest;

/**
 * Message digests by algorithm name.
 */
public final class HashUtil {
    /**
     * The digest of data with the given algorithm ("MD5", "SHA-1", ...), or an empty array when the
     * algorithm is unknown.
     */
    public static byte[] getHash(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (Exception e) {
            return new byte[0];
        }
    }
}
