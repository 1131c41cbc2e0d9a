/*
 * Counts impressions for views. It sits on top of a VisibilityTracker, which reports which
 * registered views are visible and which are not. Each visible view with a listener gets a
 * timestamp, and a view going invisible loses it. A check posted on the main looper then calls
 * onImpression for each timestamped entry it finds due. It also stops tracking that view, so each
 * registration yields at most one impression. The two maps are weak-keyed, so views that are no
 * longer referenced elsewhere can be garbage collected without being removed by hand.
 */
package org.galvalor.stark.core.natives.visibility;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class ImpressionTracker {

  /**
   * Registered listener per view; only views present here may receive timestamps.
   */
  public final Map<View, ImpressionListener> viewToAd;
  /**
   * When a visible view was first seen with its current listener; the entry is removed when the
   * view goes invisible or is removed.
   */
  public final Map<View, TimestampedValue<ImpressionListener>> viewTimes;
  public final Handler handler;
  public final VisibilityTracker tracker;
  private final VisibilityTracker.VisibilityChecker visibilityChecker;
  private final ImpressionChecker checkRunnable;
  private VisibilityTracker.VisibilityListener trackerListener;

  /**
   * Uses the main looper, so impression checks and onImpression calls run on the UI thread.
   */
  public ImpressionTracker(View rootView) {
    this(new WeakHashMap(), new WeakHashMap(), new VisibilityTracker.VisibilityChecker(),
        new VisibilityTracker(rootView),
        new Handler(Looper.getMainLooper()));
  }

  private ImpressionTracker(Map<View, ImpressionListener> paramMap,
      Map<View, TimestampedValue<ImpressionListener>> paramMap2,
      VisibilityTracker.VisibilityChecker paramVisibilityChecker,
      VisibilityTracker visibilityTracker,
      Handler paramHandler) {
    this.viewToAd = paramMap;
    this.viewTimes = paramMap2;
    this.visibilityChecker = paramVisibilityChecker;
    this.tracker = visibilityTracker;
    // Runs each time the visibility tracker finishes a pass. A visible view with no listener is
    // dropped from both trackers. A visible view keeps its existing timestamp as long as the
    // listener is unchanged, so time on screen adds up across passes. Any view reported invisible
    // loses its timestamp and has to start over.
    this.trackerListener =
        new VisibilityTracker.VisibilityListener() {

          @Override
          public void onVisibilityChanged(List<View> visibleViews,
              List<View> invisibleViews) {
            for (View vv : visibleViews) {
              ImpressionListener impressionListener = viewToAd.get(vv);
              if (impressionListener == null) {
                removeView(vv);
              } else {
                TimestampedValue t = viewTimes.get(vv);
                if (t == null || !impressionListener.equals(t.value)) {
                  viewTimes.put(vv, new TimestampedValue<>(impressionListener));
                }
              }
            }

            for (View vv : invisibleViews) {
              viewTimes.remove(vv);
            }

            scheduleCheck();
          }
        };

    // Hooking this listener into the tracker is what links visibility passes to impression
    // counting; without it no timestamps are ever set.
    tracker.listener = this.trackerListener;
    this.handler = paramHandler;
    this.checkRunnable = new ImpressionChecker();
  }

  /**
   * Registering the same listener instance again does nothing. A new listener first clears any old
   * timestamp and tracker state for the view, so time counted for the old listener does not carry
   * over. The view is passed twice because it is both the tracked key and the view whose parent is
   * checked.
   */
  public final void trackView(View view, ImpressionListener impressionListener) {

    if (this.viewToAd.get(view) != impressionListener) {
      removeView(view);
      this.viewToAd.put(view, impressionListener);
      this.tracker.updateView(view, view);
    }
  }

  /**
   * Removes the view from the listener map, the timestamp map and the visibility tracker, so no
   * later pass reports it.
   */
  public final void removeView(View view) {
    this.viewToAd.remove(view);
    removeTimestamp(view);
    this.tracker.removeView(view);
  }

  /**
   * A posted runnable is queued as a message with what 0. While a check is pending this returns
   * early, so only one check waits at a time.
   */
  final void scheduleCheck() {
    if (this.handler.hasMessages(0)) {
      return;
    }
    this.handler.postDelayed(this.checkRunnable, 250L);
  }

  private void removeTimestamp(View view) {
    this.viewTimes.remove(view);
  }

  /**
   * Posted 250 ms after visibility changes and reposted as long as any timestamps remain.
   */
  final class ImpressionChecker implements Runnable {
    /**
     * Reused across runs and cleared at the end of each run.
     */
    private final ArrayList<View> expiredViews = new ArrayList();

    @Override
    public final void run() {
      // Due views are first collected in a list, because removeView changes viewTimes and would
      // break this iteration.
      Iterator<Map.Entry<View, TimestampedValue<ImpressionListener>>> iterator =
          ImpressionTracker.this.viewTimes.entrySet().iterator();
      while (iterator.hasNext()) {
        Map.Entry<View, TimestampedValue<ImpressionListener>> entry =
            iterator.next();
        View view = entry.getKey();
        TimestampedValue<ImpressionListener> t = entry.getValue();
        long time = t.timestamp;
        boolean hasImpression = SystemClock.uptimeMillis() - time >= 0L;

        if (hasImpression) {
          ((ImpressionListener) t.value).onImpression();
          this.expiredViews.add(view);
        }
      }

      // Removing each notified view stops tracking it, so the same registration cannot fire
      // onImpression again.
      Iterator<View> iterator2 = this.expiredViews.iterator();
      while (iterator2.hasNext()) {
        View view = iterator2.next();
        ImpressionTracker.this.removeView(view);
      }

      this.expiredViews.clear();
      // Entries still waiting keep the check loop going; once the map is empty, polling stops
      // until the next visibility pass.
      if (!ImpressionTracker.this.viewTimes.isEmpty()) {
        ImpressionTracker.this.scheduleCheck();
      }
    }
  }
}
