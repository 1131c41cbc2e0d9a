package com.lib.ads.backup;

import android.content.Context;

import org.dorravio.library.ConfigReader;

/**
 * Backup ad unit ids, used when the primary unit gives no ad: "backup_ad_unit.prop" (cloud copy,
 * else asset) maps a unit key to its backup id; an unknown key has none ("").
 */
public final class BackupAdUnitIds {

    private static volatile BackupAdUnitIds instance;

    private BackupAdUnitIds() {
    }

    public static BackupAdUnitIds getInstance(Context context) {
        if (instance == null) {
            synchronized (BackupAdUnitIds.class) {
                if (instance == null) {
                    instance = new BackupAdUnitIds();
                }
            }
        }
        return instance;
    }

    public String getUnitId(String key) {
        return ConfigReader.getPropFileAttribute("backup_ad_unit.prop", key, "");
    }
}
