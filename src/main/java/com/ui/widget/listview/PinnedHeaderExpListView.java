package com.ui.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * An expandable list with a header view pinned above it: the header shows while the list has
 * groups and is hidden when it is empty.
 */
public class PinnedHeaderExpListView extends ExpandableListView {

    private View pinnedHeader;

    public PinnedHeaderExpListView(Context context) {
        super(context);
    }

    public PinnedHeaderExpListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPinnedHeaderView(View header) {
        pinnedHeader = header;
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                updateHeader();
            }
        });
    }

    void updateHeader() {
        if (pinnedHeader != null) {
            boolean empty = getExpandableListAdapter() == null || getExpandableListAdapter().getGroupCount() == 0;
            pinnedHeader.setVisibility(empty ? View.GONE : View.VISIBLE);
        }
    }
}
