package com.lib.appsmanager.mediaclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.appsmanager.R;
import com.lib.appsmanager.mediaclean.model.CleanCategory;
import com.lib.appsmanager.mediaclean.model.CleanItem;
import com.lib.appsmanager.mediaclean.scan.AudioScanManager;
import com.ui.widget.dialog.ConfirmDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/** Audio cleaning: scanned audio in two groups, tick, delete after the confirm. */
@RunWith(RobolectricTestRunner.class)
public class AudioCleanActivityTest {

    private File root;

    @Before
    public void setUp() throws IOException {
        AudioScanManager.getInstance(RuntimeEnvironment.getApplication()).categories = null;
        root = Environment.getExternalStorageDirectory();
        write("Download/song.mp3", 300, 0);
        write("Music/a.mp3", 200, 2);
        write("Music/b.m4a", 100, 1);
        write("Music/cover.jpg", 50, 0);
        write("Android/data/x/cache.mp3", 70, 0);
    }

    private void write(String path, int bytes, int hoursAgo) throws IOException {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[bytes]);
        out.close();
        f.setLastModified(System.currentTimeMillis() - hoursAgo * 3_600_000L);
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue("timed out", condition.call());
    }

    private AudioCleanActivity open() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AudioCleanActivity.start(host);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivityForResult().intent;
        final AudioCleanActivity activity = Robolectric.buildActivity(AudioCleanActivity.class, intent).setup().get();
        await(() -> activity.adapter.getGroupCount() == 2 && activity.adapter.getChildrenCount(1) == 2);
        return activity;
    }

    private static void tick(AudioCleanActivity activity, int group, int child) {
        FrameLayout parent = new FrameLayout(activity);
        LinearLayout row = (LinearLayout) activity.adapter.getChildView(group, child, false, null, parent);
        row.getChildAt(3).performClick();
    }

    @Test
    public void listsTwoGroupsAndDeletesTheTickedAudioAfterConfirm() throws Exception {
        final AudioCleanActivity activity = open();
        assertEquals("Downloaded audio", activity.categories.get(0).title);
        assertEquals("Others", activity.categories.get(1).title);

        tick(activity, 0, 0);
        tick(activity, 1, 1);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        TextView clean = activity.findViewById(R.id.clean_btn);
        assertEquals(2, activity.selectedCount);
        assertTrue(clean.getText().toString(), clean.getText().toString().startsWith("Delete 500"));

        clean.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConfirmDialog);
        dialog.findViewById(com.hermes.superb.oem.R.id.confirm_dialog_confirm).performClick();

        await(() -> !new File(root, "Download/song.mp3").exists() && activity.categories.size() == 1);
        assertFalse(new File(root, "Music/a.mp3").exists());
        assertTrue(new File(root, "Music/b.m4a").exists());

        activity.finish();
        Intent result = Shadows.shadowOf((Activity) activity).getResultIntent();
        assertEquals(500L, result.getLongExtra("DELETE_SIZE_LONG", 0));
        assertEquals(2, result.getIntExtra("DELETE_COUNT_INT", 0));
    }

    private static CleanItem item(File file) {
        CleanItem item = new CleanItem();
        item.path = file.getPath();
        item.size = file.length();
        return item;
    }

    @Test
    public void aCategoryWithNothingToFreeLeavesTheNextGroupItsFiles() throws Exception {
        write("Download/blank.mp3", 0, 0);
        CleanCategory downloads = new CleanCategory(2);
        downloads.items.add(item(new File(root, "Download/blank.mp3")));
        CleanCategory others = new CleanCategory(3);
        others.items.add(item(new File(root, "Music/a.mp3")));
        others.items.add(item(new File(root, "Music/b.m4a")));
        ArrayList<CleanCategory> scanned = new ArrayList<>();
        scanned.add(downloads);
        scanned.add(others);
        AudioScanManager.getInstance(RuntimeEnvironment.getApplication()).categories = scanned;

        AudioCleanActivity activity = Robolectric.buildActivity(AudioCleanActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.adapter.getGroupCount());
        assertEquals("Others", activity.categories.get(0).title);
        assertEquals(2, activity.adapter.getChildrenCount(0));
        assertEquals(300L, activity.leftSize);
    }

    @Test
    public void tappingAFilePlaysItAndCancelDeletesNothing() throws Exception {
        // FileProvider keeps the folders it met first in the process; this test has folders of its own
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
        AudioCleanActivity activity = open();
        FrameLayout parent = new FrameLayout(activity);
        activity.adapter.getChildView(0, 0, false, null, parent).performClick();
        Intent play = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("audio/*", play.getType());
        assertEquals("content", play.getData().getScheme());

        tick(activity, 0, 0);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.clean_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.hermes.superb.oem.R.id.confirm_dialog_cancel).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(root, "Download/song.mp3").exists());
        activity.finish();
        assertEquals(2062, Shadows.shadowOf((Activity) activity).getResultCode());
    }
}
