package com.android.commonlib.widget.expandable;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An expandable list whose top group's header stays pinned while its children scroll under it.
 */
public class StickyHeaderExpandableListView extends ExpandableListView {

    /** Gives the view pinned at the top for a group. */
    public interface HeaderAdapter {
        View getHeaderView(int groupPosition, View convertView, ExpandableListView parent);
    }

    private HeaderAdapter headerAdapter;
    private View header;

    public StickyHeaderExpandableListView(Context context) {
        super(context);
    }

    public StickyHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ExpandableListAdapter adapter, HeaderAdapter headerAdapter) {
        this.headerAdapter = headerAdapter;
        setAdapter(adapter);
    }

    /** Redraws the rows after the adapter's data changed, keeping the groups open. */
    public void refresh() {
        ExpandableListAdapter adapter = getExpandableListAdapter();
        if (adapter instanceof android.widget.BaseExpandableListAdapter) {
            ((android.widget.BaseExpandableListAdapter) adapter).notifyDataSetChanged();
        }
        expandAllGroups();
    }

    public void expandAllGroups() {
        ExpandableListAdapter adapter = getExpandableListAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            expandGroup(i);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerAdapter == null || getChildCount() == 0) {
            return;
        }
        long packed = getExpandableListPosition(getFirstVisiblePosition());
        int group = getPackedPositionGroup(packed);
        if (group < 0 || getPackedPositionType(packed) != PACKED_POSITION_TYPE_CHILD) {
            return;
        }
        header = headerAdapter.getHeaderView(group, header, this);
        if (header == null) {
            return;
        }
        int widthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        header.measure(widthSpec, heightSpec);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        drawChild(canvas, header, getDrawingTime());
    }
}
