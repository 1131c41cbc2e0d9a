/*
 * Holds an M3u8Parser and a listener for playlist work, and offers renameSegments to replace
 * segment URLs with local file names.
 */
package com.syrenor.downloadlibrary.stream.m3u8;

import android.os.Handler;
import android.os.Message;

import java.util.List;

public final class PlaylistManager {

    private Handler handler;

    PlaylistListener listener;

    public M3u8Parser parser;

    /**
     * Pairs segments and names by index: with 3 segments and 2 names, two URLs are replaced and
     * the third segment is removed; extra names are ignored.
     */
    public static void renameSegments(List<PlaylistSegment> originSegs, List<String> realNames) {
        if (originSegs == null || realNames == null) {
            return;
        }
        int size = Math.min(originSegs.size(), realNames.size());
        for (int i = 0; i < size; i++) {
            PlaylistSegment seg = originSegs.get(i);
            seg.url = realNames.get(i);
        }
        if (size < originSegs.size()) {
            // Removing from the end keeps the indexes still to be visited valid.
            for (int i = originSegs.size() - 1; i >= size; i--) {
                originSegs.remove(i);
            }
        }
    }

    public PlaylistManager() {
        this.parser = new M3u8Parser();

        // As in M3u8Parser, the handler exists only when constructed on the main thread.
        if (ThreadUtils.isMainThread()) {
            this.handler = new Handler() {
                @Override
                public final void handleMessage(Message msg) {
                    if(msg.what ==1 && PlaylistManager.this.listener!= null) {
                        Object obj = msg.obj;
                    }
                }
            };
        }

    }
}
