package com.selritec.cache.appclean.model;

/**
 * Taps in the detail list: a row, an item inside a grid row, and their check boxes (with the
 * state before the tap).
 */
public interface ChildClickListener {
    void onChildClick(int groupPosition, int childPosition);

    void onChildItemClick(int groupPosition, int childPosition, int childItemPosition);

    void onChildCheck(int groupPosition, int childPosition, boolean checkState);

    void onChildItemCheck(int groupPosition, int childPosition, int itemChildPosition, boolean checkState);
}
