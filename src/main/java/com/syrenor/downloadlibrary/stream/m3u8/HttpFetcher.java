/*
 * Fetches a URL's body as text with a plain GET, and returns an empty string for an empty URL or
 * any error. Lines are rejoined with "\n", so every line, the last included, ends with exactly one
 * newline, whatever line endings the server used.
 */
package com.syrenor.downloadlibrary.stream.m3u8;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpFetcher {

    public static String fetchText(String url) {
        String rawText = "";
        if (TextUtils.isEmpty(url)) {
            return rawText;
        }
        HttpURLConnection httpURLConnection = null;
        try {
            httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            httpURLConnection.setRequestMethod("GET");
            // Only connecting is limited, to 5 seconds; no read timeout is set.
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.connect();
            // An HTTP error status makes getInputStream throw, which the empty catch turns into
            // the "" result.
            rawText = readStream(httpURLConnection);
            httpURLConnection.disconnect();
        } catch (Exception e) {
        }
        return rawText;
    }

    private static String readStream(HttpURLConnection connection) throws IOException {
        InputStream instream = connection.getInputStream();
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(instream));
        StringBuilder builder = new StringBuilder();
        while (true) {
            String readLine = bufferedReader.readLine();
            if (readLine == null) {
                break;
            }
            builder.append(readLine + "\n");
        }
        String rawText = builder.toString();
        instream.close();
        return rawText;
    }
}
