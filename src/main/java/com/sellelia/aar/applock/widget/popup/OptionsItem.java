package com.sellelia.aar.applock.widget.popup;

/**
 * One entry of an OptionsPopup: its text and the id passed back when chosen.
 */
public class OptionsItem {
    public final int stringRes;
    public final int id;

    public OptionsItem(int stringRes, int id) {
        this.stringRes = stringRes;
        this.id = id;
    }
}
