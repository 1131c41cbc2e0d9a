package com.renrenor.media.model;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of media files in a cleaning list, with its title, icon and tick state (100 all
 * ticked, 101 none, 102 some).
 */
public class MediaGroup {

    public static final int STATE_ALL = 100;
    public static final int STATE_NONE = 101;
    public static final int STATE_SOME = 102;

    public String title;
    public Drawable icon;
    public int type;
    public int state = STATE_NONE;
    public long size;
    public long selectedSize;
    public List<MediaFile> items = new ArrayList<MediaFile>();

    public List<MediaFile> getFiles() {
        return items;
    }

    /** Recounts the size, the ticked size and the tick state from the files. */
    public void refresh() {
        size = 0;
        selectedSize = 0;
        int selected = 0;
        if (items != null) {
            for (MediaFile file : items) {
                size += file.size;
                if (file.isSelected()) {
                    selected++;
                    selectedSize += file.size;
                }
            }
        }
        state = selected == 0 ? STATE_NONE : (items != null && selected == items.size() ? STATE_ALL : STATE_SOME);
    }
}
