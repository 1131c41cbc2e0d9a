package org.solrirel.litebrowser.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.webkit.CookieManager;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.solrirel.R;
import org.solrirel.litebrowser.main.MainManager;
import org.solrirel.litebrowser.password.ui.activity.PasswordManagerActivity;
import org.solrirel.litebrowser.prefs.AppSettings;
import org.solrirel.litebrowser.prefs.PrefsUtils;

/**
 * The browser settings list its rows and open the password page; clearing browsing data removes
 * what is selected (history and cache by default) and keeps the rest.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserSettingsTest {

    private static String rowTitle(ListView list, int position) {
        list.measure(1000, 2000);
        list.layout(0, 0, 1000, 2000);
        return ((TextView) list.getChildAt(position).findViewById(R.id.data_name)).getText().toString();
    }

    @Test
    public void settingsListRowsAndOpensThePasswordPage() {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.lv_app_setting);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(activity.getString(R.string.setting_password_manager), rowTitle(list, 0));
        assertEquals(activity.getString(R.string.terms_and_privacy), rowTitle(list, 1));

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PasswordManagerActivity.class.getName(), started.getComponent().getClassName());

        AppSettings.getInstance(activity).setPatternKey("1-2-3-6");
        controller.pause().resume();
        assertEquals(activity.getString(R.string.setting_password_set), rowTitle(list, 0));
        AppSettings.getInstance(activity).setPatternKey("");
    }

    @Test
    public void clearingDeletesTheSelectedData() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MainManager manager = MainManager.getInstance(context);
        manager.getHistoryCount();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("lite_browser.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("INSERT INTO history (url, title, visit_time) VALUES (?, ?, ?)", new Object[]{"http://a.example/", "A", 1L});
        db.execSQL("INSERT INTO history (url, title, visit_time) VALUES (?, ?, ?)", new Object[]{"http://b.example/", "B", 2L});
        db.close();
        File cached = new File(context.getCacheDir(), "page.bin");
        FileOutputStream out = new FileOutputStream(cached);
        out.write(new byte[2048]);
        out.close();
        CookieManager.getInstance().setCookie("http://a.example/", "sid=1");

        ActivityController<BrowserDataClearActivity> controller = Robolectric.buildActivity(BrowserDataClearActivity.class).setup();
        BrowserDataClearActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.data_listview);
        assertEquals(5, list.getAdapter().getCount());

        activity.findViewById(R.id.delete_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, manager.getHistoryCount());
        assertFalse(cached.exists());
        assertTrue(CookieManager.getInstance().getCookie("http://a.example/").contains("sid=1"));

        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(activity.getString(R.string.setting_clear_data_finish), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tappingARowKeepsItsSelection() {
        BrowserDataClearActivity activity = Robolectric.buildActivity(BrowserDataClearActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.data_listview);
        list.measure(1000, 2000);
        list.layout(0, 0, 1000, 2000);
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(PrefsUtils.getBoolean(context, "sp_key_data_selected_cookies", false));
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertTrue(PrefsUtils.getBoolean(context, "sp_key_data_selected_cookies", false));
    }
}
