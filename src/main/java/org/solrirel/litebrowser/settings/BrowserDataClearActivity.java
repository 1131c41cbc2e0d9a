/*
 * Shows a checklist of five kinds of browsing data: cache, history, cookies, form data with
 * passwords, and location. Each checkmark is persisted in preferences under its own key, and
 * pressing delete clears the checked kinds. onCreate builds the items, then reads the cache size
 * and history count on a pool thread and hands them to the main-thread handler as message 3, which
 * fills in the row summaries. Clearing runs through MainManager calls, handler messages and local
 * broadcasts. Afterwards, message 1 shows a finish toast and closes the screen, while message 2
 * re-enables the delete button one second later.
 */
package org.solrirel.litebrowser.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;

import org.obvabex.common.thread.ThreadPool;
import org.solrirel.R;
import org.solrirel.tracker.ActivityTracker;
import org.solrirel.litebrowser.prefs.PrefsUtils;
import org.solrirel.litebrowser.utils.FileSizeFormatter;
import org.solrirel.litebrowser.utils.FileUtils;
import org.solrirel.litebrowser.utils.ToastUtils;
import org.solrirel.litebrowser.main.MainManager;
import org.solrirel.litebrowser.widgets.TitleBar;

public class BrowserDataClearActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Holds the rows in display order; type codes are 1 cache, 0 history, 2 cookies, 3 form data
     * and passwords, 5 location.
     */
    private ArrayList<DataItem> items = new ArrayList<>(6);
    private DataAdapter adapter;
    private LayoutInflater inflater;
    private ListView listView;
    private LinearLayout deleteButton;
    /**
     * Guards the delete button: a click sets it false and message 2 sets it true 1000 ms later, so
     * further taps within that second are ignored.
     */
    private boolean ready = true;
    Context context;

    /**
     * Written on the pool thread and read on the main thread when message 3 is handled; both stay
     * null until then.
     */
    String cacheSummary = null;
    String historySummary = null;
    private LocalBroadcastManager localBroadcastManager;

    private ActivityTracker.AnalyticsTracker tracker = null;

    /**
     * Reads the activity's items list directly, so list positions map one-to-one onto items
     * indexes.
     */
    final class DataAdapter extends BaseAdapter {

        @Override
        public final Object getItem(int position) {
            return getDataItem(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final int getCount() {
            return items.size();
        }

        public final DataItem getDataItem(int position) {
            return items.get(position);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            DataViewHolder holder = null;
            // A new row is inflated and tagged with its holder; recycled rows reuse that tag, and
            // onItemClick relies on it too.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lite_browser_data_clear_item, parent, false);
                holder = new DataViewHolder();
                holder.nameView = convertView.findViewById(R.id.data_name);
                holder.descView = convertView.findViewById(R.id.data_des);
                holder.checkBox = convertView.findViewById(R.id.checkbox);
                convertView.setTag(holder);
            } else {
                holder = (DataViewHolder) convertView.getTag();
            }
            DataItem item = getDataItem(position);
            holder.nameView.setText(item.title);
            if (item.selected) {
                holder.checkBox.setImageResource(R.drawable.data_clean_item_select);
            } else {
                holder.checkBox.setImageResource(R.drawable.data_clean_item_unselect);
            }
            // A null or empty summary hides the description line, so cache and history rows show
            // no summary until message 3 arrives.
            if (item.summary != null && !item.summary.isEmpty()) {
                holder.descView.setVisibility(View.VISIBLE);
                holder.descView.setText(item.summary);
            } else {
                holder.descView.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * type selects both the preference key and the clearing action; selected mirrors the stored
     * preference.
     */
    static final class DataItem {
        int type;
        String title;
        boolean selected;
        String summary;
    }

    static final class DataViewHolder {
        TextView nameView;
        TextView descView;
        ImageView checkBox;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        setContentView(R.layout.lite_activity_browser_data_clear);

        tracker = ActivityTracker.getInstance();
        if (tracker != null) {
            BrowserDataClearActivity.class.getSimpleName();
            tracker.onPageStart(BrowserDataClearActivity.class.hashCode());
        }
        inflater = LayoutInflater.from(this);
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        DataItem item = new DataItem();
        item.type = 1;
        item.title = context.getString(R.string.setting_clear_cache);
        // Cache and history default to selected; the other kinds default to unselected.
        item.selected = PrefsUtils.getBoolean(context, "sp_key_data_selected_cache", true);
        items.add(item);
        item = new DataItem();
        item.type = 0;
        item.title = context.getString(R.string.search_history_title);
        item.selected = PrefsUtils.getBoolean(context, "sp_key_data_selected_history", true);
        items.add(item);
        item = new DataItem();
        item.type = 2;
        item.title = context.getString(R.string.setting_clear_cookies);
        item.selected = PrefsUtils.getBoolean(context, "sp_key_data_selected_cookies", false);
        items.add(item);
        item = new DataItem();
        item.type = 3;
        item.title = context.getString(R.string.form_and_password);
        // The form row shows as selected only when both keys are true; onItemClick writes both
        // keys together, which keeps them equal from then on.
        item.selected = PrefsUtils.getBoolean(context, "sp_key_data_selected_table_data", false)
                && PrefsUtils.getBoolean(context, "sp_key_data_selected_password", false);
        items.add(item);
        item = new DataItem();
        item.type = 5;
        item.title = context.getString(R.string.setting_clear_location);
        item.selected = PrefsUtils.getBoolean(context, "sp_key_data_selected_location", false);
        items.add(item);
        ThreadPool.getInstance().submit(new Runnable() {
            public final void run() {
                // Size and count are computed off the main thread.
                cacheSummary = FileSizeFormatter.formatSize(FileUtils.getCacheDir(context));
                int count = MainManager.getInstance(context).getHistoryCount();
                // The count is joined directly to the resource text with no separator, so 12
                // becomes "12" followed by that text.
                historySummary = count + context.getResources().getString(R.string.data_clean_history_counts);
                // The handler was created on the main thread, so the summaries are applied and the
                // list refreshed there.
                if (handler != null) {
                    handler.sendEmptyMessage(3);
                }
            }
        });
        TitleBar titleBar = findViewById(R.id.titelbar);
        titleBar.findViewById(R.id.back).setOnClickListener(this);
        listView = findViewById(R.id.data_listview);
        listView.setOnItemClickListener(this);
        deleteButton = findViewById(R.id.delete_btn);
        deleteButton.setOnClickListener(this);
        adapter = new DataAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending finish and re-enable messages are dropped so no toast or finish call runs after
        // destruction.
        if (handler != null) {
            handler.removeMessages(2);
            handler.removeMessages(1);
        }
        tracker = ActivityTracker.getInstance();
        if (tracker != null) {
            BrowserDataClearActivity.class.getSimpleName();
            getPackageName();
            tracker.onPageEnd(BrowserDataClearActivity.class.hashCode());
        }
    }

    /**
     * Flips the tapped item, persists it under its type's key, and repaints just that row's
     * checkbox through its holder instead of refreshing the whole list.
     */
    public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
        if (adapter == null) {
            return;
        }
        DataItem item = adapter.getDataItem(position);
        item.selected = !item.selected;
        switch (item.type) {
            case 0:
                PrefsUtils.putBoolean(context, "sp_key_data_selected_history", item.selected);
                break;
            case 1:
                PrefsUtils.putBoolean(context, "sp_key_data_selected_cache", item.selected);
                break;
            case 2:
                PrefsUtils.putBoolean(context, "sp_key_data_selected_cookies", item.selected);
                break;
            case 3:
                PrefsUtils.putBoolean(context, "sp_key_data_selected_table_data", item.selected);
                PrefsUtils.putBoolean(context, "sp_key_data_selected_password", item.selected);
                break;
            case 5:
                PrefsUtils.putBoolean(context, "sp_key_data_selected_location", item.selected);
                break;
        }
        DataViewHolder holder = (DataViewHolder) view.getTag();
        if (item.selected) {
            holder.checkBox.setImageResource(R.drawable.data_clean_item_select);
        } else {
            holder.checkBox.setImageResource(R.drawable.data_clean_item_unselect);
        }
    }

    /**
     * The back button finishes; the delete button acts only while ready is true.
     */
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int id = v.getId();
        if (R.id.back == id) {
            finish();
        } else if (R.id.delete_btn == id && ready) {
            ready = false;
            // Counts selected items; zero means nothing was cleared and the user gets a toast
            // instead of the finish flow.
            int count = 0;
            for (DataItem item : items) {
                if (item.selected) {
                    switch (item.type) {
                        case 0:
                            MainManager.getInstance(context).clearHistory();
                            break;
                        // Cache clearing sends message 22 to MainManager's handler, if present,
                        // and also broadcasts CLEAR_CACHE locally.
                        case 1: {
                            MainManager manager = MainManager.getInstance(context);
                            if (manager.handler != null) {
                                manager.handler.sendEmptyMessage(22);
                            }
                            localBroadcastManager.sendBroadcast(new Intent("org.solrirel.litebrowser.action.CLEAR_CACHE"));
                            break;
                        }
                        case 2:
                            MainManager.getInstance(context).clearCookies();
                            break;
                        // Form data and passwords are cleared together, followed by a local
                        // CLEAR_FORM_DATA broadcast.
                        case 3:
                            MainManager.getInstance(context).clearTableData();
                            MainManager.getInstance(context).clearPasswords();
                            localBroadcastManager.sendBroadcast(new Intent("org.solrirel.litebrowser.action.CLEAR_FORM_DATA"));
                            break;
                        // Location clearing is only message 26 to MainManager's handler and is
                        // skipped if that handler is null.
                        case 5: {
                            MainManager manager = MainManager.getInstance(context);
                            if (manager.handler != null) {
                                manager.handler.sendEmptyMessage(26);
                            }
                            break;
                        }
                    }
                    count++;
                }
            }
            // Example: with cache and history checked, count is 2, so message 1 fires after 1000
            // ms and closes the screen; with nothing checked, the no-selection toast shows and the
            // screen stays open.
            if (count > 0) {
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
            } else {
                ToastUtils.show(context, context.getText(R.string.setting_no_clear_data_seleted), 0);
            }
            // Message 2 is scheduled in both cases, so the button is re-enabled even when nothing
            // was selected.
            if (handler != null) {
                handler.sendEmptyMessageDelayed(2, 1000);
            }
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so it runs there; message 1
     * finishes, message 2 re-enables delete, and message 3 applies the summaries.
     */
    Handler handler = new Handler() {
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    ToastUtils.show(context, context.getText(R.string.setting_clear_data_finish), 0);
                    finish();
                    return;
                case 2:
                    ready = true;
                    return;
                case 3:
                    // Summaries are matched by type, not position, so row order does not matter.
                    for (DataItem item : items) {
                        if (item.type == 1) {
                            item.summary = cacheSummary;
                        } else if (item.type == 0) {
                            item.summary = historySummary;
                        }
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    return;
                default:
                    return;
            }
        }
    };


}
