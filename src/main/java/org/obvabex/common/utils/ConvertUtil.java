package org.obvabex.common.utils;

/**
 * Text conversions.
 */
public final class ConvertUtil {
    /**
     * The MD5 of the text's UTF-8 bytes as lower-case hex; "" for null.
     */
    public static String getMD5(String text) {
        if (text == null) {
            return "";
        }
        try {
            return Hex.encodeHexString(HashUtil.getHash("MD5", text.getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The MD5 of a file's bytes as lower-case hex; "" when it cannot be read.
     */
    public static String getFileMD5(java.io.File file) {
        try (java.io.InputStream in = new java.io.FileInputStream(file)) {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                md.update(buffer, 0, n);
            }
            return Hex.encodeHexString(md.digest());
        } catch (Exception e) {
            return "";
        }
    }
}
