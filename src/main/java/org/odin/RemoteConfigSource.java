package org.odin;

/** Where the Odin SDK reads its remote settings (the application supplies the class). */
public abstract class RemoteConfigSource {

    public abstract long getLong(String key, long def);

    public abstract int getInt(String key, int def);

    public abstract String getString(String key, String def);
}
