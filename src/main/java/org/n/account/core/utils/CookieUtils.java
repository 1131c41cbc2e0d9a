package org.n.account.core.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

/**
 * The account server hands the session in the response headers X-Psu, X-Ticket and X-Psf. With a
 * key, each value is Base64 of the text XORed with the key; the request cookie carries psu and a
 * signature over the body made with the key and ticket.
 */
public final class CookieUtils {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String[] NAMES = {"psu", "ticket", "psf"};

    public static Map<String, String> parseHeaders(Headers headers) {
        return read(headers, null);
    }

    public static Map<String, String> decodeHeaders(Headers headers, String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return read(headers, key);
    }

    private static Map<String, String> read(Headers headers, String key) {
        Map<String, String> map = new HashMap<>();
        for (String name : NAMES) {
            String value = headers.get("X-" + name);
            if (value == null) {
                continue;
            }
            if (key != null) {
                try {
                    value = new String(xor(Base64.decode(value, Base64.NO_WRAP), key.getBytes(UTF8)), UTF8);
                } catch (IllegalArgumentException e) {
                    continue;
                }
            }
            map.put(name, value);
        }
        return map.isEmpty() ? null : map;
    }

    public static String buildCookie(String key, String psu, String ticket, String bodyText) {
        return "psu=" + psu + "; sign=" + md5(key + ticket + bodyText);
    }

    static byte[] xor(byte[] data, byte[] key) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        return out;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(UTF8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
