package org.solrirel.litebrowser.download;

/**
 * One browser download: its system download id, name, source, file (path, size, time, kind),
 * progress and whether it is complete or selected in the list.
 */
public class DownloadInfo {
    public long downloadId = -1;
    public String fileName;
    public String url;
    public String path;
    public boolean completed;
    public int securityStatus = -1;
    public int bytesSoFar;
    public int totalSize;
    public int status;
    public long completeTime;
    public float progress;
    public long fileSize;
    public long lastModified;
    public boolean selected;
    public FileType fileType = FileType.OTHER;

    public enum FileType {
        APK,
        AUDIO,
        IMAGE,
        VIDEO,
        OTHER
    }
}
