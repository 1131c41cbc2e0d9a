package com.lib.feedback;

/**
 * The device and app facts sent with every feedback request.
 */
public class FeedbackInfo {
    public final String deviceId;
    public final String brand;
    public final String androidVersion;
    public final String appVersionName;
    public final String appVersionCode;

    public FeedbackInfo(String deviceId, String brand, String androidVersion, String appVersionName,
                        String appVersionCode) {
        this.deviceId = deviceId;
        this.brand = brand;
        this.androidVersion = androidVersion;
        this.appVersionName = appVersionName;
        this.appVersionCode = appVersionCode;
    }
}
