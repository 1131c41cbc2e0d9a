package com.sellelia.aar.applock.widget.intro.holder;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.commonlib.recycler.holder.BaseHolder;
import com.sellelia.aar.applock.R;
import com.sellelia.aar.applock.data.model.AppInfo;
import com.sellelia.aar.applock.share.LockedAppStore;
import com.sellelia.aar.applock.widget.intro.item.IntroListItem;

/**
 * An app cell of the intro list: icon, name and a lock tick.
 */
public class IntroItemViewHolder extends BaseHolder {
    public interface OnItemActionListener {
        void onLockStateChanged(AppInfo appInfo);
    }

    private final Context context;
    final ImageView icon;
    final TextView name;
    public final CheckBox check;

    public IntroItemViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        icon = itemView.findViewById(R.id.applock_intro_item_icon);
        name = itemView.findViewById(R.id.applock_intro_item_name);
        check = itemView.findViewById(R.id.applock_intro_item_check);
    }

    @Override
    public void bind(Object item) {
        final IntroListItem entry = (IntroListItem) item;
        final AppInfo app = entry.appInfo;
        name.setText(app.label);
        try {
            icon.setImageDrawable(context.getPackageManager().getApplicationIcon(app.packageName));
        } catch (Exception e) {
            icon.setImageResource(R.drawable.ic_applock_bg_lock);
        }
        check.setOnCheckedChangeListener(null);
        app.checked = LockedAppStore.isLocked(app.packageName);
        check.setChecked(app.checked);
        itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                app.checked = !app.checked;
                check.setChecked(app.checked);
                if (entry.listener != null) {
                    entry.listener.onLockStateChanged(app);
                }
            }
        });
    }
}
