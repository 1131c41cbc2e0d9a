package com.lib.appsmanager.largefiles.selection;

import static org.junit.Assert.assertEquals;

import com.renrenor.media.model.MediaFile;
import com.selritec.cache.scanner.ScanResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The large-file selection drops deleted files and the groups they empty. */
@RunWith(RobolectricTestRunner.class)
public class SelectionManagerTest {

    private static MediaFile file(String path, long size) {
        MediaFile f = new MediaFile();
        f.path = path;
        f.size = size;
        return f;
    }

    private static ScanResult.ScanGroup group(MediaFile... files) {
        ScanResult.ScanGroup g = new ScanResult.ScanGroup();
        for (MediaFile f : files) {
            g.files.add(f);
            g.size += f.size;
        }
        return g;
    }

    @Test
    public void removedFilesLeaveTheirGroupsAndEmptyGroupsGo() {
        SelectionManager.instance = null;
        SelectionManager manager = SelectionManager.getInstance(RuntimeEnvironment.getApplication());
        manager.groups = new ArrayList<>(Arrays.asList(
                group(file("/a.mp4", 100), file("/b.mp4", 50)),
                group(file("/c.zip", 70))));

        manager.removeItems(Arrays.asList(file("/b.mp4", 50), file("/c.zip", 70)));

        assertEquals(1, manager.groups.size());
        assertEquals(1, manager.groups.get(0).files.size());
        assertEquals(100, manager.groups.get(0).size);
    }
}
