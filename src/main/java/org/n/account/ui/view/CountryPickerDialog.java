package org.n.account.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.n.account.core.model.NationInfo;

/**
 * Picks the country of a phone number: a list of "name +dial code"; a tap selects and closes.
 */
final class CountryPickerDialog extends Dialog {
    NationInfo selected;
    final NationAdapter adapter = new NationAdapter();
    RecyclerView listView;

    CountryPickerDialog(Activity activity) {
        super(activity);
        listView = new RecyclerView(activity);
        listView.setLayoutManager(new LinearLayoutManager(activity));
        listView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    final class NationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<NationInfo> nations = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, parent.getResources().getDisplayMetrics());
            view.setPadding(pad, pad, pad, pad);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final NationInfo nation = nations.get(position);
            ((TextView) holder.itemView).setText(nation.name + "  +" + nation.dialCode);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selected = nation;
                    dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return nations.size();
        }
    }
}
