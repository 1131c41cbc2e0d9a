/*
 * Empty interface; PlaylistManager keeps one in its listener field.
 */
package com.syrenor.downloadlibrary.stream.m3u8;

public interface PlaylistListener {
}
