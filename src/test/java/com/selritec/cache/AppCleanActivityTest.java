package com.selritec.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** One app's cleaning cards: junk is cleaned in place, pictures open the file list. */
@RunWith(RobolectricTestRunner.class)
public class AppCleanActivityTest {

    private static void write(String path, int bytes) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[bytes]);
        out.close();
    }

    @Test
    public void cardsCleanJunkInPlaceAndOpenPictures() throws Exception {
        Robolectric.setupContentProvider(FileCleanerTest.MediaStoreProvider.class, "media");
        write("WhatsApp/.Shared/tmp1", 100);
        write("WhatsApp/Media/WhatsApp Images/IMG-1.jpg", 300);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AppCleanActivity.startForResult(caller, 201, "com.whatsapp");
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivityForResult().intent;
        AppCleanActivity activity = Robolectric.buildActivity(AppCleanActivity.class, intent).setup().get();
        for (int i = 0; i < 300 && activity.cardData == null; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        RecyclerView list = activity.list;
        list.measure(1080, 5000);
        list.layout(0, 0, 1080, 5000);
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals(400, activity.leftSize);

        // junk (first card) cleans in place
        RecyclerView.ViewHolder junk = list.findViewHolderForAdapterPosition(0);
        assertEquals("Junk files", ((TextView) junk.itemView.findViewById(R.id.app_clean_card_title)).getText().toString());
        junk.itemView.findViewById(R.id.app_clean_card_action).performClick();
        File tmp = new File(Environment.getExternalStorageDirectory(), "WhatsApp/.Shared/tmp1");
        for (int i = 0; i < 300 && (tmp.exists() || activity.leftSize != 300); i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertFalse(tmp.exists());
        assertEquals(300, activity.leftSize);

        // pictures (second card) open their file list
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowActivity.IntentForResult detail = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AppCleanDetailListActivity.class.getName(), detail.intent.getComponent().getClassName());
        assertEquals(133, detail.intent.getIntExtra("extra_detail_list_type", 0));

        activity.finish();
        Intent result = Shadows.shadowOf((Activity) activity).getResultIntent();
        assertEquals(204, Shadows.shadowOf((Activity) activity).getResultCode());
        assertEquals("com.whatsapp", result.getStringExtra("TAR_PKGNAME"));
        assertEquals(100L, result.getLongExtra("DELETE_SIZE_LONG", 0));
        assertTrue(result.getLongExtra("LEFT_SIZE_LONG", -1) == 300L);
    }
}
