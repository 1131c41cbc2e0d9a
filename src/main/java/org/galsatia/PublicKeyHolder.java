/*
 * Exposes a public key as a static byte array inside the nested Key class.
 */
package org.galsatia;

public final class PublicKeyHolder {
    public static final class Key {
        public static final byte[] publicKey = new byte[]{};
    }
}
