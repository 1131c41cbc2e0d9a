package com.lib.appsmanager.mediaclean.model;

/**
 * One scanned media file.
 */
public class CleanItem {
    public String path;
    public long size;
    public long modifiedTime;
}
