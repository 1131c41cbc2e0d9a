package com.android.commonlib.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.commonlib.recycler.holder.BaseHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical list filled by its Callback: loadData / reload ask the callback for the items,
 * the callback makes a view holder per item type, and BaseHolders are bound with their item.
 */
public class CommonRecyclerView extends RecyclerView {

    public interface Callback {
        /** Adds the list's items to the given (empty) list. */
        void loadItems(List<RecyclerItem> items);

        RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, int viewType);
    }

    private Callback callback;
    private List itemList = new ArrayList();

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @Override
        public int getItemViewType(int position) {
            Object item = itemList.get(position);
            return item instanceof RecyclerItem ? ((RecyclerItem) item).getItemType() : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return callback.createViewHolder(getContext(), parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof BaseHolder) {
                ((BaseHolder) holder).bind(itemList.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return itemList.size();
        }
    };

    public CommonRecyclerView(Context context) {
        this(context, null);
    }

    public CommonRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(adapter);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Fills the list from the callback. */
    public void loadData() {
        List<RecyclerItem> items = new ArrayList<RecyclerItem>();
        if (callback != null) {
            callback.loadItems(items);
        }
        itemList = items;
        adapter.notifyDataSetChanged();
    }

    /** Fills the list again from the callback. */
    public void reload() {
        loadData();
    }

    public List getItemList() {
        return itemList;
    }

    public void setItemList(List items) {
        itemList = items == null ? new ArrayList() : items;
    }

    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    public void notifyItemChanged(int position) {
        adapter.notifyItemChanged(position);
    }

    /** Takes the item out of the list (the caller tells the adapter how the rows moved). */
    public void removeItem(Object item) {
        itemList.remove(item);
    }

    public void scrollToItem(int position) {
        if (position >= 0 && position < itemList.size()) {
            scrollToPosition(position);
        }
    }

    /** The shown holder of the first item of that type, or null. */
    public RecyclerView.ViewHolder findViewHolderByType(int type) {
        for (int i = 0; i < itemList.size(); i++) {
            Object item = itemList.get(i);
            if (item instanceof RecyclerItem && ((RecyclerItem) item).getItemType() == type) {
                RecyclerView.ViewHolder holder = findViewHolderForAdapterPosition(i);
                if (holder != null) {
                    return holder;
                }
            }
        }
        return null;
    }
}
