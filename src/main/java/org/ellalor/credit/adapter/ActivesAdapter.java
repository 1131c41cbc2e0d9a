package org.ellalor.credit.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.ellalor.account.core.util.AccountUtils;
import org.ellalor.credit.entity.ActiveModel;

/**
 * The game center's grid: one cell per game; a tap opens the H5 game of its type.
 */
public class ActivesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public List items;
    private final boolean clickable;

    public ActivesAdapter(Context context, List items, boolean clickable) {
        this.context = context;
        this.items = items;
        this.clickable = clickable;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView cell = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        cell.setPadding(pad, pad, pad, pad);
        cell.setGravity(Gravity.CENTER);
        cell.setTextColor(0xFF212121);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(cell) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ActiveModel game = (ActiveModel) items.get(position);
        ((TextView) holder.itemView).setText(game.name);
        if (!clickable) {
            return;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent().setClassName(context, "org.ellalor.credit.ui.H5GameActivity");
                intent.putExtra("key_game_type", game.gameType);
                AccountUtils.launch(context, intent, true);
            }
        });
    }
}
