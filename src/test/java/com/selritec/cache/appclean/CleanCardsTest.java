package com.selritec.cache.appclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.renrenor.clean.model.CleanResult;
import com.selritec.cache.FileCleanerTest;
import com.selritec.cache.R;
import com.selritec.cache.scanner.AppCleanScanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The app cleaning cards: the junk card cleans in place, the video card opens the file list. */
@RunWith(RobolectricTestRunner.class)
public class CleanCardsTest {

    private final List<String> events = new ArrayList<>();

    private CleanCardBase.Host host() {
        return new CleanCardBase.Host() {
            @Override
            public String getPackageName() {
                return "com.whatsapp";
            }

            @Override
            public void onCleanProgress(boolean finished, long cleanedSize) {
                events.add(finished ? "done" : "cleaned:" + cleanedSize);
            }

            @Override
            public void openDetail(int position) {
                events.add("open");
            }
        };
    }

    @Test
    public void junkCardCleansItsFilesInPlace() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(FileCleanerTest.MediaStoreProvider.class, "media");
        File trash = new File(Environment.getExternalStorageDirectory(), "WhatsApp/.trash");
        trash.mkdirs();
        for (String name : new String[]{"a.tmp", "b.tmp"}) {
            FileOutputStream out = new FileOutputStream(new File(trash, name));
            out.write(new byte[64]);
            out.close();
        }
        View view = View.inflate(app, R.layout.layout_app_clean_item_default, null);
        JunkCleanHolder card = new JunkCleanHolder(app, view);
        card.host = host();
        CleanResult junk = AppCleanScanner.scan("com.whatsapp", 1);
        card.bind(junk);
        assertEquals("Junk files", ((TextView) view.findViewById(R.id.app_clean_card_title)).getText().toString());

        view.findViewById(R.id.app_clean_card_action).performClick();
        for (int i = 0; i < 200 && !events.contains("done"); i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(events.toString(), events.contains("done"));
        assertEquals(2, events.stream().filter(e -> e.equals("cleaned:64")).count());
        assertFalse(new File(trash, "a.tmp").exists());
        assertFalse(new File(trash, "b.tmp").exists());
    }

    @Test
    public void videoCardOpensTheFileList() {
        Application app = RuntimeEnvironment.getApplication();
        View view = View.inflate(app, R.layout.layout_app_clean_item_default, null);
        VideoCleanHolder card = new VideoCleanHolder(app, view);
        card.host = host();
        card.bind(AppCleanScanner.scan("com.whatsapp", 129));
        view.performClick();
        assertEquals("[open]", events.toString());
    }

    @Test
    public void pictureCardPreviewsTwoPicturesAndOpensTheFileList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File images = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Images");
        images.mkdirs();
        for (int i = 0; i < 2; i++) {
            FileOutputStream out = new FileOutputStream(new File(images, "IMG-" + i + ".jpg"));
            out.write(new byte[16]);
            out.close();
        }
        View view = View.inflate(app, R.layout.layout_app_clean_item_default, null);
        PictureCleanHolder card = new PictureCleanHolder(app, view);
        card.host = host();
        card.bind(AppCleanScanner.scan("com.whatsapp", 133));
        assertEquals(View.VISIBLE, view.findViewById(R.id.app_clean_card_preview).getVisibility());
        assertEquals("Pictures received and sent in chats",
                ((TextView) view.findViewById(R.id.app_clean_card_desc)).getText().toString());
        view.findViewById(R.id.app_clean_card_action).performClick();
        assertEquals("[open]", events.toString());
    }
}
