/*
 * Empty interface; M3u8Parser's handler reads one from a message and checks it for null.
 */
package com.syrenor.downloadlibrary.stream.m3u8;

public interface PlaylistLoadCallback {
}
