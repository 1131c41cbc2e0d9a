package com.sellelia.aar.applock.widget.popup;

public interface OptionsListener {
    void onOptionSelected(int id);
}
