package com.renrenor.media.model;

/**
 * A media file shown in a cleaning list, ticked or not, inside its group.
 */
public class MediaFile {
    public String path;
    public String name;
    public long size;
    public long modifiedTime;
    public MediaGroup group;
    boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** Leaves the group (the file was deleted): the group's size no longer counts it. */
    public void detach() {
        if (group != null) {
            group.size -= size;
            group = null;
        }
        selected = false;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MediaFile && path != null && path.equals(((MediaFile) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
