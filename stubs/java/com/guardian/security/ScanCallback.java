package com.guardian.security;

/**
 * Stand-in for the APK security scan SDK's callback (not served).
 */
public interface ScanCallback {
    void onResult(ScanResult result);

    void onError(Throwable throwable);
}
