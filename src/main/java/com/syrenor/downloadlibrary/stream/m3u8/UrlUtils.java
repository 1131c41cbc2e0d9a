/*
 * Resolves segment URIs from a playlist against the playlist's URL. A src starting with http is
 * kept as it is, a root-relative src goes after the base's scheme and authority, and any other src
 * replaces the last path part of the base once its query is removed. extractPath returns a URL's
 * path without a trailing slash.
 */
package com.syrenor.downloadlibrary.stream.m3u8;

import android.text.TextUtils;

import java.net.URI;

public final class UrlUtils {

    public static final String extractPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = null;
        try {
            path = new URI(url).getPath();
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(path)) {
            int end = url.indexOf("://");
            // When URI parsing fails or yields no path, the text after the first slash following
            // "://" is used; unlike URI.getPath it has no leading slash.
            if (end > 0) {
                String subUrl = url.substring(end + 3);
                int start = subUrl.indexOf("/");
                // start > 0 requires a host before the slash, and the upper bound rejects a slash
                // that is the last character.
                if (start > 0 && start < subUrl.length() - 1) {
                    path = subUrl.substring(start + 1);
                }
            }
        }
        if (!TextUtils.isEmpty(path) && path.endsWith("/")) {
            return path.substring(0, path.length() - 1);
        }
        return path;
    }

    public static final String resolveUrl(String baseUrl, String src) {
        if (TextUtils.isEmpty(baseUrl) || TextUtils.isEmpty(src)) {
            return src;
        }
        // Anything beginning with http, including https, counts as absolute.
        if (src.startsWith("http")) {
            return src;
        }
        String baseScheme = getScheme(baseUrl);
        if (src.startsWith("/")) {
            return baseScheme + "://" + extractHost(baseUrl) + src;
        }
        int end = baseUrl.indexOf("?");
        if (end > 0) {
            baseUrl = baseUrl.substring(0, end);
        }
        if (baseUrl.endsWith("/") && baseUrl.length() > 1) {
            return baseUrl + src;
        }
        int start = baseUrl.lastIndexOf("/");
        // With no slash after the first character there is no directory to join, so src is
        // returned alone.
        if (start <= 0) {
            return src;
        }
        return baseUrl.substring(0, start + 1) + src;
    }

    private static final String getScheme(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                return new URI(url).getScheme();
            } catch (Exception e) {
            }
        }
        // http is the fallback only for an empty url or one that URI rejects.
        return "http";
    }

    private static String extractHost(String uri) {
        if (uri == null) {
            return "";
        }
        int index = uri.indexOf('/', 8);
        if (index != -1) {
            uri = uri.substring(0, index);
        }
        URI uriObj = null;
        try {
            uriObj = new URI(uri);
        } catch (Exception e) {
        }
        String host = null;
        if (uriObj != null) {
            // the authority keeps a port ("host:8080"), which a root-relative src must keep too
            host = uriObj.getAuthority();
        }
        if (host != null) {
            return host;
        }
        // When URI parsing fails, the scheme prefix is cut off by hand, leaving host and port.
        String str = uri;
        return stripScheme(str);
    }

    private static String stripScheme(String uri) {
        if (uri == null) {
            return null;
        }
        int offset = 0;
        String trimmed = uri.trim();
        if (trimmed.startsWith("http://")) {
            offset = 7;
        } else if (trimmed.startsWith("https://")) {
            offset = 8;
        }
        try {
            // Any other scheme leaves offset 0, so the text comes back trimmed but whole.
            return trimmed.substring(offset);
        } catch (Exception e) {
            return uri;
        }
    }
}
