/*
 * Declares the storage table name, thread name and numeric type that each channel supplies.
 */
package app.analytics.channel;

public abstract class ChannelConfig {
    public abstract String getLogTableName();

    public abstract String getChannelName();

    public abstract int getChannelType();
}
