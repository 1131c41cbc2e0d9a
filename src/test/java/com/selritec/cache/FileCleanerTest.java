package com.selritec.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.renrenor.clean.model.CleanResult;
import com.renrenor.global.utils.FileUtils;
import com.selritec.cache.scanner.AppCleanScanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Scanning a messaging app's files of one kind and deleting the chosen ones. */
@RunWith(RobolectricTestRunner.class)
public class FileCleanerTest {

    private Context context;
    private File images;
    private final List<String> events = new ArrayList<>();

    /** The device's media store, as far as the cleaner uses it: rows removed by path. */
    public static class MediaStoreProvider extends ContentProvider {
        static final List<String> deleted = Collections.synchronizedList(new ArrayList<String>());
        /** When set, the user cancels this cleaner while its first file is being removed. */
        static volatile FileCleaner cancelDuringDelete;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            deleted.add(uri.getPathSegments().get(1) + ":" + new File(args[0]).getName());
            if (cancelDuringDelete != null) {
                cancelDuringDelete.cancelled = true;
            }
            return 1;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String s, String[] a) {
            return 0;
        }
    }

    /** A folder named "locked" refuses deletes, as a write-protected one does (root here would still delete). */
    @Implements(FileUtils.class)
    public static class ShadowLockedFolder {
        @Implementation
        public static boolean deleteFile(File file) {
            return !file.getParentFile().getName().equals("locked") && file.delete();
        }
    }

    @Before
    public void setUp() throws IOException {
        context = RuntimeEnvironment.getApplication();
        MediaStoreProvider.deleted.clear();
        MediaStoreProvider.cancelDuringDelete = null;
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        images = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Images");
        assertTrue(images.mkdirs() || images.isDirectory());
        write(new File(images, "IMG-1.jpg"), 300, System.currentTimeMillis() - 86_400_000L * 40);
        write(new File(images, "Sent/IMG-2.jpg"), 500, System.currentTimeMillis());
        write(new File(images, ".nomedia"), 0, System.currentTimeMillis());
    }

    private static void write(File f, int bytes, long mtime) throws IOException {
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[bytes]);
        out.close();
        f.setLastModified(mtime);
    }

    private FileCleaner.CleanCallback recorder() {
        return new FileCleaner.CleanCallback() {
            @Override
            public void onItemCleaned(CleanResult.CleanItem item, long deleteSize) {
                events.add(new File(item.path).getName() + ":" + deleteSize);
            }

            @Override
            public void onCancelled() {
                events.add("cancelled");
            }

            @Override
            public void onFinished() {
                events.add("finished");
            }
        };
    }

    private void awaitFinished() throws InterruptedException {
        for (int i = 0; i < 200 && !events.contains("finished"); i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(20);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scansNewestFirstAndDeletesTheChosenFiles() throws Exception {
        CleanResult result = AppCleanScanner.scan("com.whatsapp", 133);
        assertEquals(2, result.items.size());
        assertEquals(800, result.totalSize);
        assertEquals("IMG-2.jpg", new File(result.items.get(0).path).getName());

        // a folder given as "stuck/." cannot be removed (rmdir of "." fails, for root too)
        File stuck = new File(images, "stuck");
        assertTrue(stuck.mkdir());
        CleanResult.CleanItem kept = new CleanResult.CleanItem();
        kept.path = stuck.getPath() + "/.";
        kept.size = 70;
        List<CleanResult.CleanItem> chosen = new ArrayList<>(result.items.subList(0, 1));
        chosen.add(kept);
        FileCleaner.getInstance(context).cleanItems("com.whatsapp", 133, chosen, recorder());
        awaitFinished();

        // the file that stayed is reported with nothing freed, and not as deleted
        assertEquals("[IMG-2.jpg:500, .:0, finished]", events.toString());
        assertTrue(stuck.exists());
        assertFalse(kept.deleted);
        assertFalse(new File(images, "Sent/IMG-2.jpg").exists());
        assertTrue(new File(images, "IMG-1.jpg").exists());
        assertEquals("[images:IMG-2.jpg]", MediaStoreProvider.deleted.toString());
        // the kept result loses the deleted file
        assertEquals(1, result.items.size());
        assertEquals(300, result.totalSize);
    }

    @Test
    @Config(shadows = ShadowLockedFolder.class, instrumentedPackages = "com.renrenor.global.utils")
    public void aFileThatCannotBeDeletedKeepsItsDataAndListedSize() throws Exception {
        File locked = new File(images, "locked/IMG-3.jpg");
        write(locked, 90, System.currentTimeMillis() - 86_400_000L);
        CleanResult result = AppCleanScanner.scan("com.whatsapp", 133);
        FileCleaner.getInstance(context).cleanItems("com.whatsapp", 133, new ArrayList<>(result.items), recorder());
        awaitFinished();

        assertEquals("[IMG-2.jpg:500, IMG-3.jpg:0, IMG-1.jpg:300, finished]", events.toString());
        assertEquals(90, locked.length());
        assertEquals(1, result.items.size());
        assertEquals(90, result.totalSize);
    }

    @Test
    public void emptyOrCancelledCleanDeletesNothing() throws Exception {
        CleanResult result = AppCleanScanner.scan("com.whatsapp", 133);
        FileCleaner cleaner = FileCleaner.getInstance(context);
        cleaner.cleanItems("com.whatsapp", 133, Collections.<CleanResult.CleanItem>emptyList(), recorder());
        awaitFinished();
        assertEquals("[finished]", events.toString());

        events.clear();
        // the cancel lands while the first (newest) file is removed: the second stays
        MediaStoreProvider.cancelDuringDelete = cleaner;
        cleaner.cleanItems("com.whatsapp", 133, result.items, recorder());
        awaitFinished();
        assertEquals("[IMG-2.jpg:500, cancelled, finished]", events.toString());
        assertTrue(new File(images, "IMG-1.jpg").exists());
    }

    @Test
    public void otherKindsAndAppsHaveTheirOwnFolders() throws Exception {
        write(new File(Environment.getExternalStorageDirectory(), "tencent/MicroMsg/abc123/voice2/1.amr"), 7,
                System.currentTimeMillis());
        assertEquals(1, AppCleanScanner.scan("com.tencent.mm", 128).items.size());
        assertEquals(0, AppCleanScanner.scan("com.whatsapp", 128).items.size());
        assertEquals(0, AppCleanScanner.scan("com.facebook.katana", 133).items.size());
    }
}
