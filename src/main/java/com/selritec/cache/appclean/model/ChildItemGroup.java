package com.selritec.cache.appclean.model;

import com.android.commonlib.widget.expandable.model.ExpandableChild;
import com.renrenor.clean.model.CleanResult;

import java.util.List;

/**
 * One row of a picture grid: up to a row's worth of items.
 */
public class ChildItemGroup implements ExpandableChild {
    public List<CleanResult.CleanItem> items;
}
