package org.solrirel.api;

import android.app.Application;

import org.solrirel.litebrowser.callback.StatsCallback;

/** The browser SDK as the application configured it. */
public final class SolrirelSdk {

    public static volatile SolrirelSdk instance;

    public final Application application;
    public final Config config;

    public SolrirelSdk(Application application, Config config, byte unused) {
        this.application = application;
        this.config = config;
    }

    /** Browser settings: ads, channel, product, push token, ad units, signature, stats. */
    public static final class Config {
        public static volatile Config instance;

        public boolean adEnabled;
        public String channel;
        public int productId;
        public String subChannel;
        public String packageName;
        public String pushToken;
        public String unitId;
        public String backupUnitId;
        public byte[] signatureHash;
        public StatsCallback statsCallback;

        public static void create() {
            instance = new Config();
        }
    }
}
