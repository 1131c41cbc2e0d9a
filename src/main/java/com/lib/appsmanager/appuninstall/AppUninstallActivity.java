package com.lib.appsmanager.appuninstall;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lib.appsmanager.R;
import com.lib.appsmanager.appreset.model.AppInfo;
import com.lib.appsmanager.appuninstall.manager.AppUninstallManager;
import com.lib.appsmanager.mediaclean.MediaListActivity;
import com.renrenor.global.utils.PackageChecker;
import com.renrenor.media.model.MediaFile;
import com.renrenor.media.model.MediaGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The app uninstall screen of the advanced cleaning list: the installed user apps; a tap on one
 * starts the system uninstall, and an app found gone on return leaves the list.
 */
public class AppUninstallActivity extends MediaListActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AppUninstallActivity.class));
    }

    public AppUninstallActivity() {
        super(R.string.string_app_uninstall, 0, 0);
    }

    @Override
    protected void load() {
        cleanButton.setVisibility(View.GONE);
        adapter.checkable = false;
        if (AppUninstallManager.getInstance(this).appList == null) {
            AppUninstallManager.getInstance(this).loadApps();
        }
        refresh();
    }

    @Override
    protected List<MediaGroup> groups() {
        List<MediaGroup> groups = new ArrayList<MediaGroup>();
        List<MediaFile> rows = new ArrayList<MediaFile>();
        for (AppInfo app : AppUninstallManager.getInstance(this).appList) {
            MediaFile row = new MediaFile();
            row.path = app.packageName;
            row.name = app.label;
            row.size = app.size;
            rows.add(row);
        }
        if (!rows.isEmpty()) {
            groups.add(group(getString(R.string.string_app_uninstall), rows));
        }
        return groups;
    }

    @Override
    protected void remove(List<MediaFile> uninstalled) {
        for (MediaFile app : uninstalled) {
            AppUninstallManager.getInstance(this).remove(app.path);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        List<MediaFile> gone = new ArrayList<MediaFile>();
        for (MediaGroup group : groups) {
            for (MediaFile app : group.items) {
                if (!PackageChecker.isInstalled(this, app.path)) {
                    gone.add(app);
                }
            }
        }
        if (!gone.isEmpty()) {
            remove(gone);
            refresh();
        }
    }

    @Override
    public void openAudio(String packageName) {
        try {
            startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName)));
        } catch (ActivityNotFoundException e) {
        }
    }
}
