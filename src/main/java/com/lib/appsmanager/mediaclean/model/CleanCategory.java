package com.lib.appsmanager.mediaclean.model;

import android.content.Context;

import com.renrenor.media.model.MediaFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Scanned media of one kind: 2 downloaded audio, 3 other audio.
 */
public class CleanCategory {
    public int type;
    public long size;
    public List<CleanItem> items = new ArrayList<CleanItem>();

    public CleanCategory(int type) {
        this.type = type;
    }

    /** The category's files as list rows, none ticked. */
    public static List<MediaFile> loadItems(Context context, CleanCategory category) {
        List<MediaFile> files = new ArrayList<MediaFile>();
        if (category == null || category.items == null) {
            return files;
        }
        for (CleanItem item : new ArrayList<CleanItem>(category.items)) {
            MediaFile file = new MediaFile();
            file.path = item.path;
            file.name = new File(item.path).getName();
            file.size = item.size;
            file.modifiedTime = item.modifiedTime;
            files.add(file);
        }
        return files;
    }
}
