package com.android.commonlib.anim;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * The row animator of the list screens.
 */
public class ListItemAnimator extends DefaultItemAnimator {
}
