package org.solrirel.litebrowser.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.solrirel.R;
import org.solrirel.litebrowser.prefs.PrefsUtils;

/**
 * The download list shows the finished downloads with their size; in edit mode the selected ones
 * are deleted after a confirm.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadListActivityTest {

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    private static File write(File dir, String name, int size) throws Exception {
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        return file;
    }

    @Test
    public void listsDownloadedFilesAndDeletesTheSelected() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(Environment.getExternalStorageDirectory(), "litebrowser/download");
        assertTrue(dir.mkdirs() || dir.isDirectory());
        File report = write(dir, "report.pdf", 2048);
        File song = write(dir, "song.mp3", 1536);
        PrefsUtils.putBoolean(app, "report.pdf", true);
        PrefsUtils.putBoolean(app, "song.mp3", true);

        // the first list opened in a process reads the download folder
        ReflectionHelpers.setStaticField(DownloadListActivity.class, "sFirstLaunch", true);
        final DownloadListActivity activity = Robolectric.buildActivity(DownloadListActivity.class).setup().get();
        final ListView list = activity.findViewById(R.id.download_list);
        waitFor(() -> list.getAdapter().getCount() == 2);
        list.measure(1000, 2000);
        list.layout(0, 0, 1000, 2000);
        String downloaded = ((TextView) activity.findViewById(R.id.downloaded_info)).getText().toString();
        assertEquals(activity.getString(R.string.downloaded_info_text) + "2)", downloaded);
        boolean sizeShown = false;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            String name = ((TextView) row.findViewById(R.id.file_name)).getText().toString();
            String size = ((TextView) row.findViewById(R.id.file_size)).getText().toString();
            if (name.equals("report.pdf")) {
                assertEquals("2.0 KB", size);
                sizeShown = true;
            }
        }
        assertTrue(sizeShown);

        activity.findViewById(R.id.edit_btn_layout).performClick();
        int reportRow = ((DownloadInfo) list.getAdapter().getItem(0)).fileName.equals("report.pdf") ? 0 : 1;
        list.performItemClick(list.getChildAt(reportRow), reportRow, reportRow);
        activity.findViewById(R.id.delete_btn_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.g8_dialog_positive).performClick();
        waitFor(() -> !report.exists());
        assertTrue(song.exists());
    }

    @Test
    public void deleteStaysOnWhileADownloadedFileIsSelected() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(Environment.getExternalStorageDirectory(), "litebrowser/download");
        assertTrue(dir.mkdirs() || dir.isDirectory());
        write(dir, "notes.txt", 512);
        PrefsUtils.putBoolean(app, "notes.txt", true);
        // not marked finished: listed as downloading
        write(dir, "movie.mp4", 256);

        ReflectionHelpers.setStaticField(DownloadListActivity.class, "sFirstLaunch", true);
        final DownloadListActivity activity = Robolectric.buildActivity(DownloadListActivity.class).setup().get();
        final ListView done = activity.findViewById(R.id.download_list);
        final ListView running = activity.findViewById(R.id.downloading_list);
        waitFor(() -> done.getAdapter().getCount() == 1 && running.getAdapter().getCount() == 1);
        for (ListView list : new ListView[]{done, running}) {
            list.measure(1000, 2000);
            list.layout(0, 0, 1000, 2000);
        }
        activity.findViewById(R.id.edit_btn_layout).performClick();
        done.performItemClick(done.getChildAt(0), 0, 0);
        running.performItemClick(running.getChildAt(0), 0, 0);
        running.performItemClick(running.getChildAt(0), 0, 0);
        assertTrue(activity.findViewById(R.id.delete_btn_layout).isEnabled());
    }

    @Test
    public void aDownloadedFileOpensInAnotherAppAsContent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // FileProvider keeps the folders it met first in the process; this test has folders of its own
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
        File dir = new File(Environment.getExternalStorageDirectory(), "litebrowser/download");
        assertTrue(dir.mkdirs() || dir.isDirectory());
        write(dir, "report.pdf", 2048);
        PrefsUtils.putBoolean(app, "report.pdf", true);

        ReflectionHelpers.setStaticField(DownloadListActivity.class, "sFirstLaunch", true);
        final DownloadListActivity activity = Robolectric.buildActivity(DownloadListActivity.class).setup().get();
        final ListView list = activity.findViewById(R.id.download_list);
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.measure(1000, 2000);
        list.layout(0, 0, 1000, 2000);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        assertEquals("content", open.getData().getScheme());
    }
}
