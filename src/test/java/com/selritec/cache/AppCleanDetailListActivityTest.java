package com.selritec.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.commonlib.widget.expandable.model.ExpandableChild;
import com.renrenor.clean.model.CleanResult;
import com.selritec.cache.appclean.model.AppCleanGroup;
import com.selritec.cache.appclean.model.ChildItemGroup;
import com.ui.widget.dialog.ConfirmDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

/** The per-app file list: files grouped by age, ticked, deleted after the confirm. */
@RunWith(RobolectricTestRunner.class)
public class AppCleanDetailListActivityTest {

    private static final long DAY = 86_400_000L;
    private File docs;

    @Before
    public void setUp() throws IOException {
        Robolectric.setupContentProvider(FileCleanerTest.MediaStoreProvider.class, "media");
        docs = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Documents");
        docs.mkdirs();
        long now = System.currentTimeMillis();
        write("today.pdf", 100, now);
        write("older.pdf", 200, now - 20 * DAY);
        write("ancient.pdf", 400, now - 400 * DAY);
    }

    private void write(String name, int bytes, long mtime) throws IOException {
        File f = new File(docs, name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[bytes]);
        out.close();
        f.setLastModified(mtime);
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue("timed out", condition.call());
    }

    private ActivityController<AppCleanDetailListActivity> open(int type) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppCleanDetailListActivity.class)
                .putExtra("extra_detail_list_type", type)
                .putExtra("extra_key_app_clean_package", "com.whatsapp");
        final ActivityController<AppCleanDetailListActivity> controller =
                Robolectric.buildActivity(AppCleanDetailListActivity.class, intent).setup();
        await(() -> controller.get().adapter != null);
        return controller;
    }

    @Test
    public void groupsByAgeAndDeletesTheTickedFilesAfterConfirm() throws Exception {
        ActivityController<AppCleanDetailListActivity> controller = open(130);
        final AppCleanDetailListActivity activity = controller.get();
        assertEquals("Files", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(3, activity.adapter.getGroupCount());
        assertEquals("Today", activity.groups.get(0).title);
        assertEquals("Within 30 days", activity.groups.get(1).title);
        assertEquals("More than half a year ago", activity.groups.get(2).title);

        activity.adapter.childClickListener.onChildCheck(0, 0, false);
        activity.adapter.childClickListener.onChildCheck(2, 0, false);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.adapter.getSelectedCount());
        assertEquals("Delete 500 B", ((TextView) activity.findViewById(R.id.app_clean_detail_btn_delete)).getText()
                .toString().replace("500B", "500 B"));

        activity.findViewById(R.id.app_clean_detail_btn_delete_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConfirmDialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(com.hermes.superb.oem.R.id.confirm_dialog_confirm).performClick();

        await(() -> !new File(docs, "today.pdf").exists() && activity.adapter.getGroupCount() == 1);
        assertFalse(new File(docs, "ancient.pdf").exists());
        assertTrue(new File(docs, "older.pdf").exists());
        assertEquals(500, activity.deletedSize);

        activity.finish();
        assertEquals(201, Shadows.shadowOf((Activity) activity).getResultCode());
        assertEquals(500L, Shadows.shadowOf((Activity) activity).getResultIntent().getLongExtra("extra_delete_size", 0));
    }

    @Test
    public void groupsKeepTheirFoldStateAfterADelete() throws Exception {
        final AppCleanDetailListActivity activity = open(130).get();
        ExpandableListView list = activity.findViewById(R.id.app_clean_detail_listview);
        list.collapseGroup(1);
        // nothing ticked: the delete area takes no tap
        assertFalse(activity.findViewById(R.id.app_clean_detail_btn_delete_layout).isClickable());
        activity.adapter.childClickListener.onChildCheck(0, 0, false);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.app_clean_detail_btn_delete_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.hermes.superb.oem.R.id.confirm_dialog_confirm).performClick();

        await(() -> activity.adapter.getGroupCount() == 2);
        assertFalse(list.isGroupExpanded(0));
        assertTrue(list.isGroupExpanded(1));
    }

    @Test
    public void cancelKeepsFilesAndSelectAllTicksEverything() throws Exception {
        final AppCleanDetailListActivity activity = open(130).get();
        activity.findViewById(R.id.app_clean_detail_select_all).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, activity.adapter.getSelectedCount());
        assertEquals(700, activity.adapter.selectedSize);

        activity.findViewById(R.id.app_clean_detail_btn_delete_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(com.hermes.superb.oem.R.id.confirm_dialog_cancel).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(3, docs.list().length);
        activity.finish();
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf((Activity) activity).getResultCode());
    }

    @Test
    public void picturesComeInGridRowsAndOpenThePreview() throws Exception {
        File images = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Images");
        images.mkdirs();
        for (int i = 0; i < 4; i++) {
            FileOutputStream out = new FileOutputStream(new File(images, "IMG-" + i + ".jpg"));
            out.write(new byte[10]);
            out.close();
        }
        AppCleanDetailListActivity activity = open(133).get();
        assertEquals(1, activity.adapter.getGroupCount());
        // three pictures to a row
        assertEquals(2, activity.adapter.getChildrenCount(0));
        activity.adapter.childClickListener.onChildItemClick(0, 1, 0);
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ImagePreviewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getIntExtra("extra_current_image_pos", -1));
    }

    @Test
    public void aGroupOfPictureRowsIsTickedOnlyWhenItsPicturesAre() {
        CleanResult.CleanItem picture = new CleanResult.CleanItem();
        picture.checkState = AppCleanGroup.UNCHECKED;
        ChildItemGroup row = new ChildItemGroup();
        row.items = new ArrayList<>(Collections.singletonList(picture));
        AppCleanGroup group = new AppCleanGroup(133);
        group.children = new ArrayList<ExpandableChild>(Collections.singletonList(row));
        group.prepare();
        assertFalse(group.checked);
    }

    @Test
    public void aTappedFileOpensInAnotherAppAsContent() throws Exception {
        // FileProvider keeps the folders it met first in the process; this test has folders of its own
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
        AppCleanDetailListActivity activity = open(130).get();
        activity.adapter.childClickListener.onChildClick(0, 0);
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("application/pdf", started.getType());
        assertEquals("content", started.getData().getScheme());
    }

    @Test
    public void emptyCategoryClosesItself() throws Exception {
        final AppCleanDetailListActivity activity = open(134).get();
        await(activity::isFinishing);
    }
}
