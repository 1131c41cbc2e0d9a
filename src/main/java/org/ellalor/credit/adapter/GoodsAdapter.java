package org.ellalor.credit.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.ellalor.account.core.util.AccountUtils;
import org.ellalor.credit.entity.GoodsModel;
import org.ellalor.credit.ui.GoodsDetailActivity;
import org.ellalor.credit.util.LinkHelper;
import org.ellalor.credit.widget.PullRecyclerLayout;

/**
 * The store's goods grid: an optional header row (type -1) and one cell per goods item (type 0);
 * a tap opens the goods page.
 */
public class GoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements PullRecyclerLayout.PageAdapter<List<GoodsModel>> {
    private final Context context;
    private final List<GoodsModel> items = new ArrayList<>();
    private View header;

    public GoodsAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
    }

    public void addHeaderView(View view) {
        header = view;
        notifyDataSetChanged();
    }

    @Override
    public void setPage(List<GoodsModel> page, boolean append) {
        if (!append) {
            items.clear();
        }
        items.addAll(page);
        notifyDataSetChanged();
    }

    private int offset() {
        return header == null ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < offset() ? -1 : 0;
    }

    @Override
    public int getItemCount() {
        return items.size() + offset();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == -1) {
            return new RecyclerView.ViewHolder(header) {
            };
        }
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        cell.setPadding(pad, pad, pad, pad);
        cell.addView(new TextView(context));
        cell.addView(new TextView(context));
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(cell) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < offset()) {
            return;
        }
        final GoodsModel goods = items.get(position - offset());
        LinearLayout cell = (LinearLayout) holder.itemView;
        ((TextView) cell.getChildAt(0)).setText(goods.name);
        ((TextView) cell.getChildAt(1)).setText(LinkHelper.formatScore(goods.currency, goods.boon, goods.cashSymbol, goods.credit));
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodsDetailActivity.class);
                intent.putExtra("goods_model", goods);
                AccountUtils.launch(context, intent, true);
            }
        });
    }
}
