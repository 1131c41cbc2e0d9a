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

    private static AppCleanActivity open(String pkg) throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AppCleanActivity.startForResult(caller, 201, pkg);
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivityForResult().intent;
        AppCleanActivity activity = Robolectric.buildActivity(AppCleanActivity.class, intent).setup().get();
        for (int i = 0; i < 300 && activity.cardData == null; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        activity.list.measure(1080, 5000);
        activity.list.layout(0, 0, 1080, 5000);
        return activity;
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void eachCardShowsOnlyTheFilesItIsTitledFor() throws Exception {
        write("WhatsApp/Media/WhatsApp Voice Notes/PTT-1.opus", 50);
        write("WhatsApp/Media/WhatsApp Video/VID-1.mp4", 70);
        write("WhatsApp/Media/WhatsApp Documents/a.pdf", 200);
        write("WhatsApp/Media/WhatsApp Documents/b.pdf", 100);
        write("WhatsApp/.Shared/share.tmp", 30);
        AppCleanActivity activity = open("com.whatsapp");
        RecyclerView list = activity.list;
        // cards 1, 133, 129, 134, 130, 132; no video card, so the video is not counted
        assertEquals("Voice notes", text(list, 2, R.id.app_clean_card_title));
        assertEquals("50B", text(list, 2, R.id.app_clean_card_size));
        assertEquals("Temporary files", text(list, 4, R.id.app_clean_card_title));
        assertEquals("30B", text(list, 4, R.id.app_clean_card_size));
        assertEquals("Files", text(list, 5, R.id.app_clean_card_title));
        assertEquals("300B", text(list, 5, R.id.app_clean_card_size));
        assertEquals(380, activity.leftSize);

        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(132, Shadows.shadowOf(activity).getNextStartedActivityForResult().intent
                .getIntExtra("extra_detail_list_type", 0));
        list.findViewHolderForAdapterPosition(5).itemView.performClick();
        assertEquals(130, Shadows.shadowOf(activity).getNextStartedActivityForResult().intent
                .getIntExtra("extra_detail_list_type", 0));

        // one tap on the temporary card cleans the temporary folder only: the documents stay
        list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.app_clean_card_action).performClick();
        for (int i = 0; i < 300 && activity.leftSize != 350; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(350, activity.leftSize);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Documents/a.pdf").exists());
    }

    @Test
    public void headerCardCountsUpToTheTotalOfTheCards() throws Exception {
        write("tencent/MicroMsg/.tmp/t1", 1024);
        write("tencent/MicroMsg/Download/a.doc", 2048);
        AppCleanActivity activity = open("com.tencent.mm");
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // cards 1, 2 (header), 4, 135, 128, 130
        assertEquals("3", text(activity.list, 1, R.id.app_clean_layout_up_textview_size));
        assertEquals("KB", text(activity.list, 1, R.id.app_clean_layout_up_textview_unit));
        assertEquals(3072, activity.leftSize);
    }

    @Test
    public void cardsCleanJunkInPlaceAndOpenPictures() throws Exception {
        Robolectric.setupContentProvider(FileCleanerTest.MediaStoreProvider.class, "media");
        write("WhatsApp/.trash/tmp1", 100);
        write("WhatsApp/Media/WhatsApp Images/IMG-1.jpg", 300);
        AppCleanActivity activity = open("com.whatsapp");
        RecyclerView list = activity.list;
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals(400, activity.leftSize);

        // junk (first card) cleans in place
        RecyclerView.ViewHolder junk = list.findViewHolderForAdapterPosition(0);
        assertEquals("Junk files", ((TextView) junk.itemView.findViewById(R.id.app_clean_card_title)).getText().toString());
        junk.itemView.findViewById(R.id.app_clean_card_action).performClick();
        File tmp = new File(Environment.getExternalStorageDirectory(), "WhatsApp/.trash/tmp1");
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
