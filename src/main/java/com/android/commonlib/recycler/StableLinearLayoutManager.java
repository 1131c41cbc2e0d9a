package com.android.commonlib.recycler;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Vertical list layout of the card lists.
 */
public class StableLinearLayoutManager extends LinearLayoutManager {

    public StableLinearLayoutManager() {
        super(null);
    }
}
