package org.n.share.sms.contact;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.app.share.R;

/**
 * Shows group headers and contacts; a tap on a contact toggles it in {@link #selected}.
 */
public class ContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<ContactItem> contacts = new ArrayList<>();
    public final List<ContactItem> selected = new ArrayList<>();

    @Override
    public int getItemViewType(int position) {
        return contacts.get(position).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 1) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.layout_sms_pinyin_item, parent, false)) {
            };
        }
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.layout_sms_contact_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final ContactItem item = contacts.get(position);
        if (item.type == 1) {
            ((TextView) holder.itemView.findViewById(R.id.tv_pinyin)).setText(item.name);
            return;
        }
        ((TextView) holder.itemView.findViewById(R.id.tv_sms_name)).setText(item.name);
        ((TextView) holder.itemView.findViewById(R.id.tv_sms_number)).setText(item.number);
        final CheckBox box = holder.itemView.findViewById(R.id.cb_sms_select);
        box.setChecked(selected.contains(item));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected.contains(item)) {
                    selected.remove(item);
                } else {
                    selected.add(item);
                }
                box.setChecked(selected.contains(item));
            }
        });
    }

    @Override
    public int getItemCount() {
        return contacts == null ? 0 : contacts.size();
    }
}
