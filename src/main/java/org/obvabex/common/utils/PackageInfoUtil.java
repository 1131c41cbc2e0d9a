package org.obvabex.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Facts from the PackageManager about installed packages.
 */
public final class PackageInfoUtil {
    public static int getSelfVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (Exception e) {
            return false;
        }
    }

    private static android.content.pm.PackageInfo selfInfo(Context context, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        } catch (Exception e) {
            return null;
        }
    }

    public static long getSelfFirstInstallTime(Context context) {
        PackageInfo info = selfInfo(context, 0);
        return info == null ? 0L : info.firstInstallTime;
    }

    public static long getSelfLastUpdateTime(Context context) {
        PackageInfo info = selfInfo(context, 0);
        return info == null ? 0L : info.lastUpdateTime;
    }

    public static String getSelfInstallerPackageName(Context context) {
        try {
            return context.getPackageManager().getInstallerPackageName(context.getPackageName());
        } catch (Exception e) {
            return null;
        }
    }

    public static int getSelfTargetSdkVersion(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }

    public static String getSelfApkMD5(Context context) {
        java.io.InputStream in = null;
        try {
            in = new java.io.FileInputStream(context.getApplicationInfo().sourceDir);
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        } finally {
            ResourceUtil.closeQuietly(in);
        }
    }

    /** Hex SHA-1 of the first signing certificate of the given package, or "" when unknown. */
    public static String getPackageSignature(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, android.content.pm.PackageManager.GET_SIGNATURES);
            return getSigHash(info.signatures);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPackageSignature(Context context) {
        return getPackageSignature(context, context.getPackageName());
    }

    public static String getSigHash(android.content.pm.Signature[] signatures) {
        if (signatures == null || signatures.length == 0) {
            return "";
        }
        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("SHA-1");
            byte[] digest = md.digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static int getVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {
            return -1;
        }
    }

    public static long getPackageFirstInstallTime(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).firstInstallTime;
        } catch (Exception e) {
            return 0L;
        }
    }

    public static long getPackageUpdateTime(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).lastUpdateTime;
        } catch (Exception e) {
            return 0L;
        }
    }

    public static void installAPK(Context context, String path) {
        installAPK(context, new java.io.File(path));
    }

    /** Hands the APK file to the system installer. */
    public static void installAPK(Context context, java.io.File file) {
        try {
            android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW);
            intent.setDataAndType(android.os.Build.VERSION.SDK_INT >= 24
                    ? androidx.core.content.FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file)
                    : android.net.Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK | android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (Exception e) {
            // no installer
        }
    }
}
