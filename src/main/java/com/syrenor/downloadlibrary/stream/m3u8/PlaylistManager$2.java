package com.syrenor.downloadlibrary.stream.m3u8;

import java.util.Comparator;

public final class PlaylistManager$2 implements Comparator {
    final PlaylistManager playlistManager;

    public PlaylistManager$2(PlaylistManager playlistManager) {
        this.playlistManager = playlistManager;
    }

    /**
     * Compares the strings as integers. If str1 fails to parse, both count as 0. If only str2
     * fails, it counts as 0.
     */
    private static int compareIntStrings(String str1, String str2) {
        int value1 = 0;
        int value2 = 0;
        try {
            value2 = Integer.valueOf(str1);
            value1 = Integer.valueOf(str2);
        } catch (Exception e) {
        }
        return value2 - value1;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        return compareIntStrings((String) obj, (String) obj2);
    }
}
