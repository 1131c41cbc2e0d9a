package com.selritec.cache.scanner;

import com.renrenor.media.model.MediaFile;

import java.util.ArrayList;
import java.util.List;

/**
 * A scan's files in groups, with each group's total size.
 */
public class ScanResult {

    public List<ScanGroup> groups = new ArrayList<ScanGroup>();

    public static class ScanGroup {
        public List<MediaFile> files = new ArrayList<MediaFile>();
        public long size;
    }
}
