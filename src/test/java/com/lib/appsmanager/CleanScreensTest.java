package com.lib.appsmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.appsmanager.appreset.AppResetActivityTest;
import com.lib.appsmanager.appuninstall.AppUninstallActivity;
import com.lib.appsmanager.appuninstall.manager.AppUninstallManager;
import com.lib.appsmanager.imagequality.ImageQualityActivity;
import com.lib.appsmanager.imagequality.manager.ImageQualityManager;
import com.lib.appsmanager.item.CleanItem;
import com.lib.appsmanager.largefiles.LargeFilesActivity;
import com.lib.appsmanager.largefiles.selection.SelectionManager;
import com.lib.appsmanager.mediaclean.MediaListActivity;
import com.lib.appsmanager.mediaclean.VideoCleanActivity;
import com.lib.appsmanager.mediaclean.scan.VideoScanManager;
import com.renrenor.media.model.MediaFile;
import com.selritec.cache.FileCleanerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/** The hub's video, similar image, large file and uninstall screens: list, tick, delete, report. */
@RunWith(RobolectricTestRunner.class)
public class CleanScreensTest {

    private Application app;
    private File root;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        root = Environment.getExternalStorageDirectory();
        VideoScanManager.getInstance(app).files = null;
        ImageQualityManager.getInstance().groups = new ArrayList<>();
        SelectionManager.instance = null;
        Robolectric.setupContentProvider(FileCleanerTest.MediaStoreProvider.class, "media");
    }

    private File write(String path, long bytes, int hoursAgo) throws IOException {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        RandomAccessFile out = new RandomAccessFile(f, "rw");
        out.setLength(bytes);
        out.close();
        f.setLastModified(System.currentTimeMillis() - hoursAgo * 3_600_000L);
        return f;
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue("timed out", condition.call());
    }

    private static <T extends MediaListActivity> T open(Class<T> screen, Intent intent, int rows) throws Exception {
        final T activity = Robolectric.buildActivity(screen, intent).setup().get();
        await(() -> activity.groups.size() > 0 && activity.adapter.getChildrenCount(0) == rows);
        return activity;
    }

    private static Intent startedForResult(Activity host) {
        return Shadows.shadowOf(host).getNextStartedActivityForResult().intent;
    }

    /** Ticks the rows of the named files and presses delete, then confirm; returns the button's text. */
    private static String delete(MediaListActivity activity, String... names) {
        FrameLayout parent = new FrameLayout(activity);
        for (String name : names) {
            for (int g = 0; g < activity.adapter.getGroupCount(); g++) {
                for (int c = 0; c < activity.adapter.getChildrenCount(g); c++) {
                    if (name.equals(((MediaFile) activity.adapter.getChild(g, c)).name)) {
                        ((LinearLayout) activity.adapter.getChildView(g, c, false, null, parent)).getChildAt(3).performClick();
                    }
                }
            }
        }
        TextView button = activity.findViewById(R.id.clean_btn);
        button.performClick();
        ShadowDialog.getLatestDialog().findViewById(com.hermes.superb.oem.R.id.confirm_dialog_confirm).performClick();
        return button.getText().toString();
    }

    @Test
    public void videosFromTheHubDeleteTheTickedOnesAndTheCardShowsWhatIsLeft() throws Exception {
        write("Movies/trip.mp4", 300, 48);
        write("DCIM/clip.3gp", 200, 1);
        write("Download/show.mkv", 100, 0);
        write("Android/data/x/cache.mp4", 70, 0);
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppDeeplyCleanActivity hub = Robolectric.buildActivity(AppDeeplyCleanActivity.class).setup().get();
        CleanItem card = (CleanItem) hub.recyclerView.getItemList().get(4);
        assertEquals(7, card.type);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        card.listener.onButtonClick(card);
        ShadowActivity.IntentForResult started = Shadows.shadowOf(hub).getNextStartedActivityForResult();
        final VideoCleanActivity screen = open(VideoCleanActivity.class, started.intent, 3);

        assertEquals("Delete 400B", delete(screen, "trip.mp4", "show.mkv"));
        await(() -> !new File(root, "Movies/trip.mp4").exists() && screen.adapter.getChildrenCount(0) == 1);
        assertTrue(new File(root, "DCIM/clip.3gp").exists());
        screen.finish();
        ShadowActivity shadow = Shadows.shadowOf((Activity) screen);
        Intent result = shadow.getResultIntent();
        assertEquals(2052, shadow.getResultCode());
        assertEquals(400L, result.getLongExtra("DELETE_SIZE_LONG", 0));
        assertEquals(2, result.getIntExtra("DELETE_COUNT_INT", 0));
        assertEquals(200L, result.getLongExtra("LEFT_SIZE_LONG", 0));

        Shadows.shadowOf(hub).receiveResult(started.intent, shadow.getResultCode(), result);
        CleanItem updated = (CleanItem) hub.recyclerView.getItemList().get(4);
        assertEquals(200L, updated.size);
        assertEquals(400L, updated.deleteSize);
    }

    @Test
    public void nothingTickedDeletesNothingAndSetsNoResult() throws Exception {
        write("Movies/trip.mp4", 300, 48);
        write("DCIM/clip.3gp", 200, 1);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VideoCleanActivity.start(host);
        VideoCleanActivity screen = open(VideoCleanActivity.class, startedForResult(host), 2);
        screen.findViewById(R.id.clean_btn).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        screen.finish();
        assertTrue(new File(root, "Movies/trip.mp4").exists());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf((Activity) screen).getResultCode());
    }

    @Test
    public void aFileThatCannotBeDeletedStaysListedAndIsNotCounted() throws Exception {
        // the video scan found two files; a folder given as "stuck/." cannot be removed (rmdir of
        // "." fails, for root too)
        final File trip = write("Movies/trip.mp4", 300, 48);
        new File(root, "Movies/stuck").mkdirs();
        List<com.lib.appsmanager.mediaclean.model.CleanItem> found = new ArrayList<>();
        for (String path : new String[]{trip.getPath(), root + "/Movies/stuck/."}) {
            com.lib.appsmanager.mediaclean.model.CleanItem item = new com.lib.appsmanager.mediaclean.model.CleanItem();
            item.path = path;
            item.size = found.isEmpty() ? 300 : 200;
            found.add(item);
        }
        VideoScanManager.getInstance(app).files = found;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VideoCleanActivity.start(host);
        final VideoCleanActivity screen = open(VideoCleanActivity.class, startedForResult(host), 2);

        assertEquals("Delete 500B", delete(screen, "trip.mp4", "."));
        await(() -> !trip.exists() && screen.adapter.getChildrenCount(0) == 1);
        assertEquals(".", ((MediaFile) screen.adapter.getChild(0, 0)).name);
        screen.finish();
        ShadowActivity shadow = Shadows.shadowOf((Activity) screen);
        assertEquals(2052, shadow.getResultCode());
        assertEquals(300L, shadow.getResultIntent().getLongExtra("DELETE_SIZE_LONG", 0));
        assertEquals(1, shadow.getResultIntent().getIntExtra("DELETE_COUNT_INT", 0));
        assertEquals(200L, shadow.getResultIntent().getLongExtra("LEFT_SIZE_LONG", 0));
    }

    /** A real picture file, half black (top or left) and half white. */
    private File picture(String path, String format, boolean top) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, 64, 64);
        g.setColor(java.awt.Color.BLACK);
        g.fillRect(0, 0, top ? 64 : 32, top ? 32 : 64);
        g.dispose();
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        ImageIO.write(image, format, f);
        return f;
    }

    @Test
    public void similarImagesDeleteTheExtraCopy() throws Exception {
        File best = picture("DCIM/Camera/IMG_1.jpg", "jpg", true);
        final File copy = picture("DCIM/Camera/IMG_2.png", "png", true);
        picture("Pictures/other.jpg", "jpg", false);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ImageQualityActivity.start(host);
        final ImageQualityActivity screen = open(ImageQualityActivity.class, startedForResult(host), 2);
        assertEquals(1, screen.groups.size());

        delete(screen, "IMG_2.png");
        await(() -> !copy.exists() && screen.groups.isEmpty());
        assertTrue(best.exists());
        screen.finish();
        ShadowActivity shadow = Shadows.shadowOf((Activity) screen);
        assertEquals(203, shadow.getResultCode());
        assertEquals(1, shadow.getResultIntent().getIntExtra("DELETE_COUNT_INT", 0));
        assertTrue(shadow.getResultIntent().getLongExtra("DELETE_SIZE_LONG", 0) > 0);
        assertEquals(0L, shadow.getResultIntent().getLongExtra("LEFT_SIZE_LONG", -1));
    }

    @Test
    public void largeFilesDeleteTheTickedOneFromTheSelection() throws Exception {
        final File zip = write("Download/backup.zip", 12L << 20, 24 * 90);
        write("Movies/long.mp4", 20L << 20, 2);
        write("Documents/small.pdf", 4096, 0);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LargeFilesActivity.start(host);
        final LargeFilesActivity screen = open(LargeFilesActivity.class, startedForResult(host), 2);

        delete(screen, "backup.zip");
        await(() -> !zip.exists() && screen.adapter.getChildrenCount(0) == 1);
        assertEquals(1, SelectionManager.getInstance(app).groups.get(0).files.size());
        screen.finish();
        ShadowActivity shadow = Shadows.shadowOf((Activity) screen);
        assertEquals(2022, shadow.getResultCode());
        assertEquals(12L << 20, shadow.getResultIntent().getLongExtra("DELETE_SIZE_LONG", 0));
        assertEquals(1, shadow.getResultIntent().getIntExtra("DELETE_COUNT_INT", 0));
        assertEquals(20L << 20, shadow.getResultIntent().getLongExtra("LEFT_SIZE_LONG", 0));
    }

    @Test
    public void uninstallListsUserAppsAndATapStartsTheSystemUninstall() throws Exception {
        AppResetActivityTest.install(app, "com.example.zebra", "Zebra Notes", false);
        AppResetActivityTest.install(app, "com.example.apple", "Apple Maps", false);
        AppResetActivityTest.install(app, "com.android.phone", "Phone", true);
        AppUninstallManager.getInstance(app).appList = null;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppUninstallActivity.start(host);
        ActivityController<AppUninstallActivity> controller = Robolectric.buildActivity(AppUninstallActivity.class,
                Shadows.shadowOf(host).getNextStartedActivity()).setup();
        AppUninstallActivity screen = controller.get();
        assertEquals(2, screen.adapter.getChildrenCount(0));
        List<String> labels = new ArrayList<>();
        for (int c = 0; c < 2; c++) {
            labels.add(((MediaFile) screen.adapter.getChild(0, c)).name);
        }
        assertTrue(labels.toString(), labels.contains("Zebra Notes") && labels.contains("Apple Maps"));
        // nothing is ticked here: neither the group nor the rows show a check box
        FrameLayout parent = new FrameLayout(screen);
        assertEquals(View.GONE, ((LinearLayout) screen.adapter.getGroupView(0, true, null, parent)).getChildAt(3).getVisibility());
        assertEquals(View.GONE, ((LinearLayout) screen.adapter.getChildView(0, 0, false, null, parent)).getChildAt(3).getVisibility());

        int zebra = labels.indexOf("Zebra Notes");
        screen.adapter.getChildView(0, zebra, false, null, new FrameLayout(screen)).performClick();
        Intent uninstall = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.zebra", uninstall.getDataString());

        Shadows.shadowOf(app.getPackageManager()).removePackage("com.example.zebra");
        controller.pause().resume();
        assertEquals(1, screen.adapter.getChildrenCount(0));
        assertEquals("Apple Maps", ((MediaFile) screen.adapter.getChild(0, 0)).name);
    }
}
