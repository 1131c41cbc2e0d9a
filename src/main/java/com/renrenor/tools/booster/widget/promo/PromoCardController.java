/*
 * Drives a RecyclerView of promo cards plus one separately rendered card. setItems filters the
 * models through the adapter, whose view types pick holders from CardViewHolderFactory, and it
 * records the first model as the separate card when selectFirst is on. Rendering that card is
 * posted as a message to a main-thread handler. The handler inflates the card's holder into
 * container once and rebinds it on later renders. The list gets its StableLinearLayoutManager only
 * when applyLayoutManager is called.
 */
package com.renrenor.tools.booster.widget.promo;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.commonlib.recycler.StableLinearLayoutManager;
import com.renrenor.tools.booster.anim.CardInterpolator;
import com.renrenor.tools.booster.anim.utils.ViewAnimUtils;
import com.renrenor.tools.booster.widget.promo.card.AnimatedPromoItem;
import com.renrenor.tools.booster.widget.promo.card.CardModel;
import com.renrenor.tools.booster.widget.promo.card.CardViewHolderFactory;
import com.renrenor.tools.booster.widget.card.CardBindable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PromoCardController {

    // 渲染自定义界面的消息编号
    private static final int MSG_TYPE_RENDER_CUSTOM = 100;

    private Activity activity = null;

    private RecyclerView recyclerView = null;

    StableLinearLayoutManager layoutManager = null;

    public PromoCardAdapter adapter = null;

    /**
     * 这个布局（Layout）体现着当前卡片，需要使用单独的CardModel来初始化
     */
    private ViewGroup container;

    /**
     * The card rendered into container instead of the list; once setItems has set it, later calls
     * do not replace it.
     */
    private CardModel item;

    /**
     * Created on the first render and reused afterwards, so container receives a single child
     * view.
     */
    private RecyclerView.ViewHolder holder;

    private Handler handler = null;

    private boolean selectFirst;

    public PromoCardController(Activity activity, RecyclerView recyclerView) {

        this.activity = activity;
        this.recyclerView = recyclerView;
        layoutManager = new StableLinearLayoutManager();
        // Bound to the main looper, so rendering touches views on the UI thread whichever thread
        // calls setItems or refresh.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_TYPE_RENDER_CUSTOM: {
                        // Until both the model and container exist the message is dropped; a later
                        // setItems or refresh posts it again.
                        if (item == null || container == null) {
                            return;
                        }

                        if (holder == null) {
                            // 初始化
                            LayoutInflater inflater = LayoutInflater.from(activity);
                            holder = CardViewHolderFactory.create(activity.getApplicationContext(),
                                    item.getViewType(), inflater, null);
                            // If the factory returns null, nothing is added or bound, and the next
                            // render tries again.
                            if (holder != null) {
                                container.addView(holder.itemView);
                            }
                        }

                        if (holder != null && item != null) {
                            ((CardBindable) holder).bind(item);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        };
    }

    public final void applyLayoutManager() {
        recyclerView.setLayoutManager(layoutManager);
    }

    public final void setItems(List<CardModel> items) {
        // The first call creates and attaches the adapter; later calls re-filter the models into
        // the existing adapter and redraw every row.
        if (this.adapter == null) {
            this.adapter = new PromoCardAdapter(this.activity, items, this.selectFirst);
            this.recyclerView.setAdapter(adapter);
        } else {
            this.adapter.setItems(items);
            this.adapter.notifyDataSetChanged();
        }

        // With selectFirst, the adapter drops item 0 from the list while the same model is
        // rendered separately, so it does not appear twice.
        if (this.selectFirst && items != null && items.size() > 0 && this.item == null) {
            this.item = items.get(0);
        }

        if (this.item != null) {
            scheduleRender();
        }
    }

    public final void refresh() {
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }

        // Posted even when no item is set; the handler then returns without doing any work.
        scheduleRender();
    }

    private void scheduleRender() {
        handler.obtainMessage(MSG_TYPE_RENDER_CUSTOM).sendToTarget();
    }

    /**
     * 卡片列表适配器
     */
    public static final class PromoCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private LayoutInflater inflater = null;
        private List<CardModel> items = null;
        private Context context = null;
        private Context appContext = null;
        /**
         * When true, the model at input position 0 is removed from the list.
         */
        private boolean skipFirst = false;

        public PromoCardAdapter(Context context, List<CardModel> items, boolean skipFirst) {
            this.skipFirst = skipFirst;
            this.items = this.filterItems(items);
            this.context = context;
            this.appContext = this.context.getApplicationContext();
            this.inflater = LayoutInflater.from(this.context.getApplicationContext());
        }

        /**
         * 过滤非法的item，开启skipFirst时同时去掉第一项
         */
        private List<CardModel> filterItems(List<CardModel> items) {
            if (items == null) {
                return null;
            }

            // Works on a copy so the caller's list is left unchanged.
            items = new ArrayList<>(items);
            Iterator<CardModel> it = items.iterator();
            int index = 0;
            while (it.hasNext()) {
                CardModel item = it.next();
                // index counts input positions, so skipFirst removes only the original first
                // model. Example: for [invalid A, B, C] with skipFirst, A is removed for both
                // reasons, and B and C are kept if valid.
                if (!item.isValid() || (skipFirst && index == 0)) {
                    it.remove();
                }
                index++;
            }

            return items;
        }

        public final void setItems(List<CardModel> items) {
            this.items = this.filterItems(items);
        }

        @Override
        public final int getItemCount() {
            // A null list counts as zero rows.
            if (this.items == null || this.items.size() == 0) {
                return 0;
            }

            return this.items.size();
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (position >= this.getItemCount()) {
                return;
            }

            if (holder == null) {
                return;
            }

            CardModel item = this.items.get(position);
            if (item == null) {
                return;
            }

            ((CardBindable) holder).bind(item);

            // 位移动画（从下向上滑动）
            if (item instanceof AnimatedPromoItem) {
                AnimatedPromoItem animatedItem = (AnimatedPromoItem) item;
                if (!animatedItem.supportsEnterAnimation()) {
                    return;
                }
                // The flag is cleared before animating, so each model slides in once; binding it
                // again after scrolling goes to the reset branch.
                if (animatedItem.pendingEnterAnimation) {
                    animatedItem.pendingEnterAnimation = false;

                    // Slides the row up from 400 pixels below its place to 0 over 500 ms.
                    ObjectAnimator anim = ObjectAnimator.ofFloat(
                            holder.itemView, "translationY", 400, 0);
                    CardInterpolator b = new CardInterpolator();
                    b.factor = 0.5f;
                    anim.setInterpolator(b);
                    anim.setDuration(500);
                    anim.start();

                } else {
                    // 将View状态重置成初始状态
                    ViewAnimUtils.reset(holder.itemView);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Holders are created with the application context, not the activity.
            return CardViewHolderFactory.create(this.appContext, viewType, this.inflater, parent);
        }

        /**
         * 支持不同的卡片类型的显示
         */
        @Override
        public final int getItemViewType(int position) {
            if (this.items == null || this.items.size() == 0 || position < 0 || position >= getItemCount()) {
                return -1;
            }

            CardModel item = this.items.get(position);
            return item.getViewType();
        }
    }

    /**
     * A shared listener that does nothing, for cards whose clicks should be ignored.
     */
    public static View.OnClickListener noOpClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {

        }
    };
}
