/*
 * Keeps one shared selection state over scan groups: the total size, the selected count and the
 * group list. getInstance creates that state once and returns it on every later call. removeItems
 * takes given media files out of every group, lowering the group size, the total size and the
 * count for each removal, and drops groups that are null or empty either before or after the
 * removal.
 */
package com.lib.appsmanager.largefiles.selection;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.renrenor.media.model.MediaFile;
import com.selritec.cache.scanner.ScanResult.ScanGroup;

import java.util.List;

public class SelectionManager {
    
    public static SelectionManager instance;
    
    private long totalSize = 0;
    
    private int selectedCount = 0;
    private static int maxSelection = 9;
    
    public List<ScanGroup> groups = null;
    
    private List<Integer> pendingIndexes = null;
    
    public Context context;
    
    public SelectionListener listener;
    
    private Handler handler = new Handler(Looper.myLooper());
    
    private SelectionManager(Context context) {
        this.context = context;
    }
    
    /**
     * Builds the instance on the first call and keeps that call's context; later calls return the
     * same object and ignore their argument.
     */
    public static SelectionManager getInstance(Context context) {
        if (null == instance) {
            synchronized (SelectionManager.class) {
                if (null == instance) {
                    instance = new SelectionManager(context);
                }
            }
        }
        return instance;
    }
    
    private boolean changed = false;
    
    public interface SelectionListener {
        
    }
    
    public final void removeItems(List<MediaFile> items) {
        List<ScanGroup> topics = this.groups;
        if (topics == null || topics.size() == 0) {
            return;
        }
        // topics and this.groups are the same list, so after remove(i) the i-- makes the loop read
        // the element that slid into slot i; with groups [empty A, B], A goes at i=0 and B is read
        // next at i=0.
        for (int i = 0; i < this.groups.size(); i++) {
            ScanGroup topic = this.groups.get(i);
            if (topic == null || topic.files == null || topic.files.isEmpty()) {
                topics.remove(i);
                i--;
                continue;
            }
            List<MediaFile> itemList = topic.files;
            if (itemList == null || itemList.isEmpty()) {
                continue;
            }
            for (MediaFile item : items) {
                // indexOf uses MediaFile equality, so only the first equal entry is removed per
                // item; a file that is not in this group is skipped and changes no totals.
                int index = itemList.indexOf(item);
                if (index < 0) {
                    continue;
                }
                itemList.remove(index);
                topic.size -= item.size;
                this.totalSize -= item.size;
                selectedCount --;
            }
            // A group emptied by this pass is dropped the same way as one that was empty
            // beforehand.
            if (topic == null || topic.files == null || topic.files.isEmpty()) {
                topics.remove(i);
                i--;
            }
        }
    }
}
