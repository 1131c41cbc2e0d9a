/*
 * Shows the app settings list with a password row and a terms-and-privacy row, and opens the
 * matching screen when a row is tapped. The password row's title and description depend on
 * AppSettings.isPasswordSet(). That value is read in onCreate and again in onResume, so a password
 * set on the password screen shows up on return. Rows reuse the data-clear item layout and show a
 * title plus an optional description.
 */
package org.solrirel.litebrowser.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.solrirel.R;
import org.solrirel.tracker.ActivityTracker;
import org.solrirel.litebrowser.adblock.AdBlockSettingActivity;
import org.solrirel.litebrowser.prefs.AppSettings;
import org.solrirel.litebrowser.main.PrivacyTextActivity;
import org.solrirel.litebrowser.password.ui.activity.PasswordManagerActivity;
import org.solrirel.litebrowser.widgets.TitleBar;

public class SettingActivity extends Activity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private LayoutInflater inflater;
    private ArrayList<SettingItem> items = new ArrayList<>();
    private SettingAdapter adapter;
    /**
     * Refreshed from AppSettings in both onCreate and onResume.
     */
    private boolean passwordSet = true;
    /**
     * Reused as a builder in onCreate: the first instance becomes the password row, then a new
     * instance becomes the privacy row.
     */
    private SettingItem currentItem = new SettingItem();
    private Context context;
    private TitleBar titleBar;
    private ActivityTracker.AnalyticsTracker tracker = null;

    /**
     * Reads the activity's items list directly; positions map one-to-one onto items indexes.
     */
    final class SettingAdapter extends BaseAdapter {

        @Override
        public final Object getItem(int position) {
            return getSettingItem(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final int getCount() {
            return items.size();
        }

        public final SettingItem getSettingItem(int position) {
            return items.get(position);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            SettingViewHolder holder = null;
            if (convertView == null) {
                // Reuses the data-clear row layout; its checkbox view is never bound here, only
                // title and description.
                convertView = inflater.inflate(R.layout.lite_browser_data_clear_item, parent, false);
                holder = new SettingViewHolder();
                holder.titleView = convertView.findViewById(R.id.data_name);
                holder.descView = convertView.findViewById(R.id.data_des);
                convertView.setTag(holder);
            } else {
                holder = (SettingViewHolder) convertView.getTag();
            }
            SettingItem item = getSettingItem(position);
            holder.titleView.setText(item.title);
            // The privacy row has no description, so its description line is hidden.
            if (item.description != null && !item.description.isEmpty()) {
                holder.descView.setVisibility(View.VISIBLE);
                holder.descView.setText(item.description);
            } else {
                holder.descView.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * type picks the screen opened on tap: 0 password manager, 1 ad-block settings, 3 privacy
     * text.
     */
    static final class SettingItem {
        int type;
        String title;
        String description;
    }

    static final class SettingViewHolder {
        TextView titleView;
        TextView descView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        setContentView(R.layout.activity_app_setting);

        tracker = ActivityTracker.getInstance();
        if (tracker != null) {
            SettingActivity.class.getSimpleName();
            tracker.onPageStart(SettingActivity.class.hashCode());
        }

        titleBar = findViewById(R.id.titlebar_app_setting);
        titleBar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                finish();
            }
        });
        listView = findViewById(R.id.lv_app_setting);
        inflater = LayoutInflater.from(this);
        titleBar.setTitle(context.getString(R.string.popup_menu_setting));
        passwordSet = AppSettings.getInstance(context).isPasswordSet();
        listView.setOnItemClickListener(this);
        // The adapter is attached before rows are added, so the notifyDataSetChanged call below is
        // what shows them.
        adapter = new SettingAdapter();
        listView.setAdapter(adapter);
        // Either way the row keeps type 0 and opens the password manager; only its wording
        // changes.
        if (passwordSet) {
            currentItem.type = 0;
            currentItem.title = context.getString(R.string.setting_password_set);
            currentItem.description = context.getString(R.string.setting_password_set_introduce);
            items.add(currentItem);
        } else {
            currentItem.type = 0;
            currentItem.title = context.getString(R.string.setting_password_manager);
            currentItem.description = context.getString(R.string.setting_password_manager_introduce);
            items.add(currentItem);
        }
        currentItem = new SettingItem();
        currentItem.type = 3;
        currentItem.title = context.getString(R.string.terms_and_privacy);
        items.add(currentItem);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        tracker = ActivityTracker.getInstance();
        if (tracker != null) {
            SettingActivity.class.getSimpleName();
            getPackageName();
            tracker.onPageEnd(SettingActivity.class.hashCode());
        }
    }

    public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
        if (adapter == null) {
            return;
        }
        // This local context shadows the field; the null checks below test this local value.
        Context context = getApplicationContext();
        SettingItem item = adapter.getSettingItem(position);
        // Types with no case here do nothing when tapped.
        switch (item.type) {
            case 0: {
                Intent intent = new Intent(SettingActivity.this, PasswordManagerActivity.class);
                startActivity(intent);
                break;
            }
            case 1:
                if (context != null) {
                    Intent intent = new Intent(context, AdBlockSettingActivity.class);
                    startActivity(intent);
                }
                break;
            case 3:
                if (context != null) {
                    Intent intent = new Intent(context, PrivacyTextActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Only the set case rewrites the text; when no password is set, the row keeps whatever
        // text it already has.
        passwordSet = AppSettings.getInstance(context).isPasswordSet();
        if (passwordSet) {
            // The password row is found by type 0, not by position.
            for (SettingItem item : items) {
                if (item.type == 0) {
                    item.title = context.getString(R.string.setting_password_set);
                    item.description = context.getString(R.string.setting_password_set_introduce);
                }
            }
            // The refresh makes the new title and description visible right away.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
