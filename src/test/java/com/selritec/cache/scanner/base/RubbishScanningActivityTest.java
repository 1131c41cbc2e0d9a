package com.selritec.cache.scanner.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrenor.clean.model.CleanResult;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.ui.HomeActivity;
import com.selritec.cache.appclean.model.AppCleanGroup;
import com.selritec.cache.provider.PkgCacheProvider;
import com.selritec.cache.support.RubbishCleanResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Home's junk card opens the scan of the installed apps' cache files; Clean deletes the ticked ones. */
@RunWith(RobolectricTestRunner.class)
public class RubbishScanningActivityTest {

    private static File write(String path, int bytes, long ageDays) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[bytes]);
        out.close();
        f.setLastModified(System.currentTimeMillis() - ageDays * 86_400_000L);
        return f;
    }

    private static ContentValues rule(String pkg, String path) {
        ContentValues v = new ContentValues();
        v.put("pkgname", pkg);
        v.put("path", path);
        return v;
    }

    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Ticks or unticks a whole app through its group's check box. */
    private static void tickGroup(RubbishScanningActivity activity, int group) {
        ViewGroup row = (ViewGroup) activity.adapter.getGroupView(group, true, null, null);
        row.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeCardScansAppCachesAndCleansTheTickedOnes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        install("com.facebook.katana");
        install("com.tencent.mm");
        File fb1 = write("Android/data/com.facebook.katana/cache/a.tmp", 300, 40);
        File fb2 = write("Android/data/com.facebook.katana/cache/img/b.tmp", 200, 0);
        File wx = write("tencent/MicroMsg/CDNTemp/c.tmp", 700, 3);
        File notInstalled = write("WhatsApp/.Shared/d.tmp", 900, 1);
        app.getContentResolver().bulkInsert(PkgCacheProvider.getTableUri(app, 100), new ContentValues[]{
                rule("com.tencent.mm", "tencent/MicroMsg/CDNTemp"), rule("com.whatsapp", "WhatsApp/.Shared")});

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView cards = home.findViewById(R.id.home_list);
        cards.measure(1080, 1920);
        cards.layout(0, 0, 1080, 1920);
        cards.getChildAt(0).findViewById(R.id.new_home_junk_files).performClick();
        Intent scan = shadowOf(home).getNextStartedActivity();
        RubbishScanningActivity activity = Robolectric.buildActivity(RubbishScanningActivity.class, scan).setup().get();
        for (int i = 0; i < 300 && activity.adapter == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("1.2KB of junk found", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(2, activity.adapter.getGroupCount());
        int fb = "com.facebook.katana".equals(((AppCleanGroup) activity.adapter.getGroup(0)).title) ? 0 : 1;
        assertEquals(500, ((AppCleanGroup) activity.adapter.getGroup(fb)).totalSize);
        assertEquals(2, activity.adapter.getChildrenCount(fb));
        assertEquals(700, ((AppCleanGroup) activity.adapter.getGroup(1 - fb)).totalSize);
        assertEquals(3, activity.adapter.getSelectedCount());

        // nothing ticked: Clean only says so
        tickGroup(activity, 0);
        tickGroup(activity, 1);
        activity.findViewById(R.id.app_clean_detail_btn_delete_layout).performClick();
        assertEquals("Nothing selected", ShadowToast.getTextOfLatestToast());
        assertTrue(fb1.exists() && wx.exists());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // the Facebook cache ticked again: only its files go, and the result page shows their size;
        // a ticked entry that stays (a folder given as "stuck/.": rmdir of "." fails, for root
        // too) frees nothing
        tickGroup(activity, fb);
        File stuck = new File(fb1.getParentFile(), "stuck");
        stuck.mkdir();
        CleanResult.CleanItem kept = new CleanResult.CleanItem();
        kept.path = stuck.getPath() + "/.";
        kept.size = 100;
        kept.checkState = AppCleanGroup.CHECKED;
        activity.results.get(fb).items.add(kept);
        activity.findViewById(R.id.app_clean_detail_btn_delete_layout).performClick();
        for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(fb1.exists() || fb2.exists());
        assertTrue(stuck.exists());
        assertTrue(wx.exists() && notInstalled.exists());
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(RubbishCleanResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(500L, result.getLongExtra("clean_size", 0));
    }

    @Test
    public void aSecondTapOnCleanWhileCleaningOpensTheResultPageOnce() throws Exception {
        install("com.facebook.katana");
        File fb = write("Android/data/com.facebook.katana/cache/a.tmp", 300, 0);
        RubbishScanningActivity activity = Robolectric.buildActivity(RubbishScanningActivity.class).setup().get();
        for (int i = 0; i < 300 && activity.adapter == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View clean = activity.findViewById(R.id.app_clean_detail_btn_delete_layout);
        clean.performClick();
        clean.performClick();
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(fb.exists());
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(RubbishCleanResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(300L, result.getLongExtra("clean_size", 0));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
