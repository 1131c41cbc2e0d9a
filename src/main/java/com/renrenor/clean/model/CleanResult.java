package com.renrenor.clean.model;

import com.android.commonlib.widget.expandable.model.ExpandableChild;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * What a scan of one app's files of one kind found: the files and their total size.
 */
public class CleanResult {

    public String packageName;
    public long totalSize;
    public List<CleanItem> items = new ArrayList<CleanItem>();

    public static class CleanItem implements ExpandableChild {
        public String path;
        public long size;
        /** The size shown for the item (the file's size). */
        public long displaySize;
        public long modifiedTime;
        public int checkState;
        public boolean deleted;

        /** An item still to show: not deleted and its file still there. */
        public static boolean isValid(CleanItem item) {
            return item != null && !item.deleted && item.path != null && new File(item.path).exists();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof CleanItem)) {
                return false;
            }
            return path != null && path.equals(((CleanItem) o).path);
        }

        @Override
        public int hashCode() {
            return path == null ? 0 : path.hashCode();
        }
    }
}
