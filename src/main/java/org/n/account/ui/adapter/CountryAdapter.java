package org.n.account.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.n.account.ui.data.LocalCountry;

/**
 * The region list: a tap selects a country, a tap on the selected one clears the choice.
 */
public final class CountryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnCountrySelectListener {
        void onCountrySelected(LocalCountry country);
    }

    private final Context context;
    private final List<LocalCountry> countries;
    private LocalCountry selected;
    public OnCountrySelectListener onCountrySelectListener;

    public CountryAdapter(Context context, List<LocalCountry> countries) {
        this.context = context;
        this.countries = countries;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        view.setPadding(pad, pad, pad, pad);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final LocalCountry country = countries.get(position);
        TextView view = (TextView) holder.itemView;
        view.setText(country.name);
        view.setSelected(selected != null && selected.code.equals(country.code));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = selected != null && selected.code.equals(country.code) ? null : country;
                notifyDataSetChanged();
                if (onCountrySelectListener != null) {
                    onCountrySelectListener.onCountrySelected(selected);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }
}
