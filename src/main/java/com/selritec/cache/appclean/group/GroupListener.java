package com.selritec.cache.appclean.group;

/**
 * Taps on a group row of the card list.
 */
public interface GroupListener {
    void onGroupClick(GroupHolder holder);
}
