package com.renrenor.tools.booster.whitelist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renrenor.tools.booster.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The boost's ignore list: the user's apps with a tick each; ticked apps are kept out of boosts
 * ("boost_whitelist" prefs). The result carries the packages ticked here as "AddedList".
 */
public class UserWhiteListActivity extends Activity {
    static final String PREFS = "boost_whitelist";
    private final List<String> packages = new ArrayList<>();
    private final ArrayList<String> added = new ArrayList<>();
    private ListView listView;

    public static Set<String> getWhiteList(Context context) {
        return new HashSet<>(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getStringSet("packages", new HashSet<String>()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.whitelist_title);
        PackageManager pm = getPackageManager();
        List<String> labels = new ArrayList<>();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || info.packageName.equals(getPackageName())) {
                continue;
            }
            packages.add(info.packageName);
            CharSequence label = pm.getApplicationLabel(info);
            labels.add(label == null ? info.packageName : label.toString());
        }
        listView = new ListView(this);
        listView.setId(R.id.listview);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, labels));
        Set<String> white = getWhiteList(this);
        for (int i = 0; i < packages.size(); i++) {
            listView.setItemChecked(i, white.contains(packages.get(i)));
        }
        setContentView(listView);
    }

    @Override
    public void finish() {
        Set<String> before = getWhiteList(this);
        Set<String> now = new HashSet<>();
        for (int i = 0; i < packages.size(); i++) {
            if (listView.isItemChecked(i)) {
                now.add(packages.get(i));
                if (!before.contains(packages.get(i))) {
                    added.add(packages.get(i));
                }
            }
        }
        getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putStringSet("packages", now).apply();
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("AddedList", added));
        super.finish();
    }
}
