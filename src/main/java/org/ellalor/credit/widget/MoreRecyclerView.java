package org.ellalor.credit.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list that tells its listener when the user scrolled to its last row (to load more).
 */
public class MoreRecyclerView extends RecyclerView {
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    OnLoadMoreListener loadMoreListener;

    public MoreRecyclerView(Context context) {
        this(context, null);
    }

    public MoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                LayoutManager lm = getLayoutManager();
                if (loadMoreListener == null || dy <= 0 || !(lm instanceof LinearLayoutManager) || getAdapter() == null) {
                    return;
                }
                int last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
                if (last >= getAdapter().getItemCount() - 1) {
                    loadMoreListener.onLoadMore();
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }
}
