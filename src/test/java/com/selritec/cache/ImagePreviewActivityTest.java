package com.selritec.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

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
import java.util.concurrent.Callable;

/** The picture preview: swipe through a category and delete the shown picture after a confirm. */
@RunWith(RobolectricTestRunner.class)
public class ImagePreviewActivityTest {

    private File images;

    @Before
    public void setUp() throws IOException {
        Robolectric.setupContentProvider(FileCleanerTest.MediaStoreProvider.class, "media");
        images = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Images");
        images.mkdirs();
        long now = System.currentTimeMillis();
        for (int i = 0; i < 2; i++) {
            File f = new File(images, "IMG-" + i + ".jpg");
            FileOutputStream out = new FileOutputStream(f);
            out.write(new byte[1000 + i]);
            out.close();
            f.setLastModified(now - i * 60_000L);
        }
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue("timed out", condition.call());
    }

    private ImagePreviewActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePreviewActivity.class)
                .putExtra("extra_current_image_pos", 0)
                .putExtra(ImagePreviewActivity.EXTRA_KEY_APP_CLEAN_PACKAGE, "com.whatsapp")
                .putExtra(ImagePreviewActivity.EXTRA_KEY_APP_CLEAN_TYPE, 133);
        return Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
    }

    @Test
    public void deletesTheShownPictureAfterConfirm() throws Exception {
        final ImagePreviewActivity activity = open();
        final TextView count = activity.findViewById(R.id.wa_image_preview_count);
        assertEquals("1/2", count.getText().toString());

        activity.findViewById(R.id.wa_image_preview_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConfirmDialog);
        dialog.findViewById(com.hermes.superb.oem.R.id.confirm_dialog_confirm).performClick();

        await(() -> "1/1".equals(count.getText().toString()));
        assertFalse(new File(images, "IMG-0.jpg").exists());
        assertTrue(new File(images, "IMG-1.jpg").exists());

        activity.finish();
        assertEquals(201, Shadows.shadowOf((Activity) activity).getResultCode());
        Intent result = Shadows.shadowOf((Activity) activity).getResultIntent();
        assertEquals(1000L, result.getLongExtra("extra_delete_size", 0));
        assertEquals(new File(images, "IMG-0.jpg").getAbsolutePath(),
                result.getStringArrayListExtra("deletePathList").get(0));
    }

    @Test
    public void cancelKeepsThePictureAndTapHidesTheOverlay() throws Exception {
        final ImagePreviewActivity activity = open();
        activity.findViewById(R.id.wa_image_preview_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.hermes.superb.oem.R.id.confirm_dialog_cancel).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(images, "IMG-0.jpg").exists());

        activity.toggleOverlay();
        await(() -> activity.findViewById(R.id.wa_image_preview_title_layout).getVisibility() == View.GONE);
        activity.finish();
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf((Activity) activity).getResultCode());
    }
}
