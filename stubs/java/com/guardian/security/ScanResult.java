package com.guardian.security;

/**
 * Stand-in for the APK security scan SDK's result (not served): status 0 safe, 1 unknown, 2 bad.
 */
public final class ScanResult {
    public final int status;

    public ScanResult(int status) {
        this.status = status;
    }
}
