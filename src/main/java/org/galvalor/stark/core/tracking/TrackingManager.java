/*
 * Lazily created process-wide singleton that replays tracking entries on its own background
 * thread. Any message sent to its handler loads the stored entries and merges them into the
 * config's shared entry map. Each entry then has its retry count raised, and its URL is handed to
 * TrackingDispatcher with a delay that depends on that count. Callers trigger a pass by sending
 * any message to the public handler.
 */
package org.galvalor.stark.core.tracking;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.galvalor.stark.core.base.sync.CoreLock;
import org.galvalor.stark.core.tracking.storage.TrackingStore;

public final class TrackingManager {

  public Handler handler;
  Context context;
  private static TrackingManager instance;
  private HandlerThread thread;

  /**
   * Only the application context is kept, so the singleton does not keep the caller's activity
   * alive. The lock is taken only when no instance exists yet.
   */
  public static TrackingManager getInstance(Context context) {
    if (instance == null) {
      synchronized (CoreLock.class) {
        if (instance == null) {
          instance = new TrackingManager(context.getApplicationContext());
        }
      }
    }

    return instance;
  }

  private TrackingManager(Context appContext) {
    this.context = appContext;
    // Each instance starts one handler thread, and the singleton means at most one of these is
    // started per process.
    this.thread = new HandlerThread("Tracking_Init");
    this.thread.start();
    this.handler = new Handler(this.thread.getLooper()) {
      @Override
      public final void handleMessage(Message msg) {
        // The message's contents are ignored; each message runs a full pass over all entries.
        super.handleMessage(msg);
        TrackingStore trackingStore;
        HashMap<String, TrackingEntry> trackingMap;
        ConcurrentHashMap<String, TrackingEntry> configMap;
        ArrayList<String> waitingList;
        trackingStore = TrackingStore.TrackingStoreHolder.getInstance(context);
        trackingMap = trackingStore.getAll();
        configMap = TrackingConfig.TrackingConfigHolder.getInstance(context).entries;
        // Stored entries replace config entries with the same key. The merged entries stay in the
        // shared config map for later passes.
        configMap.putAll(trackingMap);
        if (!configMap.isEmpty()) {
          Map.Entry<String, TrackingEntry> entry;
          int interval;
          Iterator<Map.Entry<String, TrackingEntry>> iterator = configMap.entrySet().iterator();
          while (iterator.hasNext()) {
            entry = iterator.next();
            TrackingEntry trackingEntry = entry.getValue();
            // Each URL is sent as its own one-item list, paired with that entry's data and delay.
            waitingList = new ArrayList<>();
            waitingList.add(trackingEntry.url);
            // The count is raised before the delay is picked and is kept in the shared entry, so
            // later passes move up the schedule.
            trackingEntry.retryCount++;
            // the delay grows with each attempt
            switch (trackingEntry.retryCount) {
              case 1:
                interval = 10000;
                break;
              case 2:
                interval = 60000;
                break;
              case 3:
                interval = 300000;
                break;
              // A count above 3 drops back to the 10-second delay. For example, an entry at 3
              // becomes 4 and gets 10000 ms, while one at 1 becomes 2 and gets 60000 ms.
              default:
                interval = 10000;
                break;
            }

            TrackingDispatcher.dispatch(waitingList,
                TrackingManager.this.context, trackingEntry.data, interval);
          }
        }
      }
    };
  }
}
