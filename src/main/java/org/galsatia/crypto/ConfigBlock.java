package org.galsatia.crypto;

/**
 * A versioned block read from a config file: the version byte and the bytes after it.
 */
public final class ConfigBlock {
    public final byte keyVersion;
    public final byte[] publicKey;

    public ConfigBlock(byte keyVersion, byte[] publicKey) {
        this.keyVersion = keyVersion;
        this.publicKey = publicKey;
    }
}
