package com.syrenor.downloadlibrary.stream.m3u8;

import java.util.Comparator;

public final class PlaylistManager$2 implements Comparator {
    final PlaylistManager playlistManager;

    public PlaylistManager$2(PlaylistManager playlistManager) {
        this.playlistManager = playlistManager;
    }

    /**
     * Compares the strings as integers. If first fails to parse, both count as 0. If only second
     * fails, it counts as 0.
     */
    private static int compareIntStrings(String first, String second) {
        int secondValue = 0;
        int firstValue = 0;
        try {
            firstValue = Integer.valueOf(first);
            secondValue = Integer.valueOf(second);
        } catch (Exception e) {
        }
        return firstValue - secondValue;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        return compareIntStrings((String) obj, (String) obj2);
    }
}
