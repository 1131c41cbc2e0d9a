/*
 * Mutable pair of a segment URL and its duration; url is public so renameSegments can rewrite it
 * in place.
 */
package com.syrenor.downloadlibrary.stream.m3u8;

public final class PlaylistSegment {

    public String url;
    public float duration;

    public PlaylistSegment(String url, float duration) {
        this.url = url;
        this.duration = duration;
    }

    public final String getUrl() {
        return this.url;
    }

    public final float getDuration() {
        return this.duration;
    }
}
