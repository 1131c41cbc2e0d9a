package com.lib.appsmanager.appreset.model;

/**
 * An installed app: its name, what its data takes and how long it was used lately.
 */
public class AppInfo {
    public String packageName;
    public String label;
    public long size;
    public long usage;
}
