/*
 * Shows a list of LaunchpadItem entries in a RecyclerView and applies reorders and removals from
 * ItemTouchCallback to that same list. The list is stored by reference, so those changes also
 * reach the caller's list. Each row is inflated from the constructor's layout id and given a
 * height of a quarter of the screen width. Each row is bound with a title, an icon and a delete
 * button whose tap reports the item's id through clickListener. onCreateViewHolder must run before
 * any ItemViewHolder is built, because it stores the Context that the holder constructor and icon
 * loading read.
 */
package com.lanvavik.booster.gm.launchpad.adapter;

import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.commonlib.glidemodel.ImageLoadHelper;
import com.android.commonlib.glidemodel.UrlImageModel;
import com.lanvavik.booster.gm.R;
import com.lanvavik.booster.gm.launchpad.model.LaunchpadItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.Collections;
import java.util.List;

public final class LaunchpadAdapter extends RecyclerView.Adapter
        implements ItemTouchCallback.MoveListener {

    public interface ClickListener {
        void onItemClick(int position);
    }

    /**
     * Each item's type field also serves as the row's view type.
     */
    private List<LaunchpadItem> items;
    private int layoutId;

    public ClickListener clickListener;
    /**
     * Null until the first onCreateViewHolder call; the holder constructor, bind and bindIconView
     * all read it.
     */
    Context context;

    public LaunchpadAdapter(int layout, List<LaunchpadItem> items) {
        this.items = items;
        layoutId = layout;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stored before the holder is built because the ItemViewHolder constructor reads it.
        context = parent.getContext();
        // Inflating with the parent and attachToRoot false gives the view layout params, which the
        // holder constructor changes.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);

        // An ItemViewHolder found in the view's tag is reused; otherwise a new one is created.
        final ItemViewHolder holder = (ItemViewHolder) view.getTag();
        if (holder == null) {
            return new ItemViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ItemViewHolder holder = (ItemViewHolder) viewHolder;

        // A position past the list end or a null item returns early, so the holder keeps whatever
        // it showed before.
        if (position >= items.size()) {
            return;
        }
        LaunchpadItem item = items.get(position);
        if (item == null) {
            return;
        }
        // Passing false means the item's editMode, not a drag, decides delete visibility and title
        // colour.
        holder.bind(item, false);
        bindIconView(item, holder);
        ItemViewHolder vh = (ItemViewHolder) holder;
        vh.item = item;
        vh.titleView.setText(item.title);

        // The delete view's tag carries the item id rather than the position. The click handler
        // reads the tag back and passes that id to onItemClick.
        int itemId = item.id;
        vh.deleteView.setTag(itemId);
        vh.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click with no listener set, or with a non-Integer tag, is ignored.
                if (null != clickListener && v.getTag() instanceof Integer) {
                    int id = (Integer) v.getTag();
                    clickListener.onItemClick(id);
                }
            }
        });
    }

    /**
     * Only types 0 and 2 set an image; for any other type the recycled ImageView keeps its
     * previous icon.
     */
    private void bindIconView(LaunchpadItem item, ItemViewHolder holder) {
        if (holder == null || holder.iconView == null) {
            return;
        }
        if (item.type == 0) {
            String url = item.iconUrl;
            // A null or empty URL falls back to the bundled resource id.
            if ("".equals(url) || url == null) {
                holder.iconView.setImageResource(item.iconResId);
            } else {
                // When canLoad is false no image is set at all, so the view keeps its previous
                // content.
                if (ImageLoadHelper.canLoad(context)) {
                    Glide.with(context)
                            .from(UrlImageModel.class)
                            .load(new UrlImageModel(url))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.ic_default_logo)
                            .into(holder.iconView);
                }
            }
        }

        if (item.type == 2) {
            holder.iconView.setImageResource(R.drawable.ic_add_game_gray);
        }
    }

    /**
     * Moves one element by swapping it step by step. For example, from 1 to 4 swaps (1,2), (2,3)
     * and (3,4), so the dragged item ends at 4 and the items that were at 2 to 4 each shift down
     * one place. Equal positions make no swaps, but notifyItemMoved is still called.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(items, i, i - 1);
            }
        }

        notifyItemMoved(fromPosition, toPosition);

    }

    @Override
    public void onItemDismiss(int position) {
        // A position outside 0 to size-1 makes List.remove throw IndexOutOfBoundsException.
        items.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemViewType(int position) {
        // A null list, an out-of-range position or a null item all fall back to view type 0.
        return (items != null && items.size() > position && items.get(position) != null) ?
                items.get(position).type :
                0;
    }

    public final class ItemViewHolder extends RecyclerView.ViewHolder {
        public LaunchpadItem item;
        public TextView titleView;
        public ImageView iconView;
        public View deleteView;
        public View coverView;

        private FrameLayout itemLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);

            // Uses the adapter's context, so this fails if no onCreateViewHolder call has set it
            // yet.
            final WindowManager mWindowManager = (WindowManager) context
                    .getSystemService(context.WINDOW_SERVICE);
            final Display mDisplay = mWindowManager.getDefaultDisplay();
            final int screenWidth = mDisplay.getWidth();
            final ViewGroup.LayoutParams params = itemView.getLayoutParams();
            // The row height is a quarter of the screen width; for example, 1080 px wide gives 270
            // px rows.
            params.height = screenWidth / 4;
            itemView.setLayoutParams(params);

            titleView = itemView.findViewById(R.id.item_text);
            iconView = itemView.findViewById(R.id.item_img);
            deleteView = itemView.findViewById(R.id.item_delete);
            coverView = itemView.findViewById(R.id.cover_view);
            itemLayout = itemView.findViewById(R.id.fl_recycler_item);
        }

        public void bind(LaunchpadItem item, boolean isDragging) {
            this.item = item;
            if (!item.isFixed) {
                if (isDragging) {
                    deleteView.setVisibility(View.VISIBLE);
                    titleView.setTextColor(context.getResources()
                            .getColor(R.color.color_text_dragging));
                } else {
                    // editMode 0 or below hides the delete view; only editMode 1 uses the
                    // dragging text colour.
                    deleteView.setVisibility(item.editMode <= 0 ? View.GONE : View.VISIBLE);
                    titleView.setTextColor(context.getResources().getColor(
                            item.editMode == 1 ? R.color.color_text_dragging :
                                    R.color.color_grid_text_normal));
                }
            } else {
                // A fixed item of type 2 hides its whole inner layout. Other fixed items only lose
                // the delete view.
                if (item.type == 2) {
                    itemLayout.setVisibility(View.GONE);
                } else {
                    deleteView.setVisibility(View.GONE);
                }
            }
        }

        /**
         * The 1.2 scale stays until ItemTouchCallback.clearView sets both axes back to 1.0.
         */
        public void enlarge() {
            itemView.setScaleY(1.2f);
            itemView.setScaleX(1.2f);
        }

    }
}
