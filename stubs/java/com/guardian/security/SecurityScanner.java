package com.guardian.security;

import java.io.File;
import java.util.zip.ZipFile;

/**
 * Stand-in for the APK security scan SDK (not served; it has no virus signatures): an APK that is
 * a readable archive holding AndroidManifest.xml reports status 1 (unknown), anything else 2 (bad);
 * a missing file is an error. Runs on its own thread.
 */
public final class SecurityScanner {
    public static void scan(final String apkPath, final ScanCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(apkPath);
                if (!file.isFile()) {
                    callback.onError(new java.io.FileNotFoundException(apkPath));
                    return;
                }
                int status = 2;
                try {
                    ZipFile zip = new ZipFile(file);
                    try {
                        if (zip.getEntry("AndroidManifest.xml") != null) {
                            status = 1;
                        }
                    } finally {
                        zip.close();
                    }
                } catch (Exception e) {
                    status = 2;
                }
                callback.onResult(new ScanResult(status));
            }
        }, "apk-scan").start();
    }
}
