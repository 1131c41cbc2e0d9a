/*
 * Converts between M3U8 text and lists of PlaylistSegment. parse splits the text at each #EXTINF:
 * tag, takes the duration from the first line after the tag and the URL from the second, and
 * resolves the URL against baseUrl with UrlUtils. serialize writes each segment back as an #EXTINF
 * line followed by its URL. Only these pairs survive a round trip; header and other tag lines are
 * dropped.
 */
package com.syrenor.downloadlibrary.stream.m3u8;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class M3u8Parser  {

    private Handler handler;

    public static String serialize(List<PlaylistSegment> segments) {
        String result = "";
        if (segments != null) {
            PlaylistSegment seg = null;
            for (int i = 0; i < segments.size(); i++) {
                seg = segments.get(i);
                // Durations are written with Java float formatting, so a parsed 10 comes back as
                // "10.0".
                result += "#EXTINF:" + seg.duration + ",\n" + seg.url + "\n";
            }
        }
        return result;
    }

    public static List<PlaylistSegment> parse(String baseUrl, String rawText) {
        if (!TextUtils.isEmpty(rawText)) {
            // Text before the first tag sits in element 0 and is skipped:
            // "#EXTM3U\n#EXTINF:9.5,\na.ts\n" yields one segment, a.ts with duration 9.5.
            String[] segments = rawText.split("#EXTINF:");
            if (segments.length > 1) {
                List<PlaylistSegment> segs = new ArrayList(segments.length - 1);
                for (int i = 1; i < segments.length; i++) {
                    String text = segments[i];
                    String[] arr = text.split("\n");
                    // A tag with no following line adds null, so the list has one entry per tag
                    // and callers must allow null entries.
                    if (arr.length >= 2) {
                        String trim = arr[0].trim();
                        PlaylistSegment playlistSegment = new PlaylistSegment(UrlUtils.resolveUrl(baseUrl, arr[1].trim()), parseDuration(trim));
                        segs.add(playlistSegment);
                    } else {
                        segs.add(null);
                    }
                }
                return segs;
            }
            // The result is null, not an empty list, for empty text or text with no tag.
            return null;
        }
        return null;
    }

    /**
     * The handler is bound to the constructing thread's Looper, so it is created only on the main
     * thread; otherwise it stays null.
     */
    M3u8Parser() {
        if (ThreadUtils.isMainThread()) {
            this.handler = new Handler() {
                @Override
                public final void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1:
                            Object[] objs = (Object[]) msg.obj;
                            String baseUrl = (String) objs[0];
                            String text = (String) objs[1];
                            PlaylistLoadCallback callback = (PlaylistLoadCallback) objs[2];
                            List<PlaylistSegment> segments = M3u8Parser.parse(baseUrl, text);
                            if (callback != null && segments != null) {
                                segments.size();
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
        }
    }

    /**
     * Only a trailing comma is cut: "9.5," gives 9.5, while "9.5,Intro" fails to parse and gives
     * 0.
     */
    private static float parseDuration(String durStr) {
        if (durStr.endsWith(",")) {
            durStr = durStr.substring(0, durStr.length() - 1);
        }
        float duration = 0f;
        try {
            duration = Float.parseFloat(durStr);
        } catch (NumberFormatException e) {
        }
        return duration;
    }
}
