/*
 * Sorts registered views into visible and invisible groups and reports both lists to a single
 * listener. A pre-draw hook on the root view, plus each new registration, posts a check 100 ms
 * later; a flag stops checks from piling up. Each check measures how much of every registered view
 * is shown on screen against its thresholds. An update counter drops views that have not been
 * updated within the last 50 updates. Views, the root and the tracker itself are held weakly where
 * possible, so tracking does not keep a screen alive.
 */
package org.galvalor.stark.core.natives.visibility;

import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class VisibilityTracker {
  /**
   * True while a check is posted and has not yet started; run clears it.
   */
  public boolean scheduled;
  /**
   * Counts calls to updateView; each view state records the count at its last update.
   */
  private long sequence = 0L;
  /**
   * Weak-keyed by tracked view, so views that are no longer referenced drop out without an
   * explicit removal.
   */
  public final Map<View, ViewState> viewStates = new WeakHashMap<>(10);
  final VisibilityChecker checker = new VisibilityChecker();
  /**
   * Tied to the looper of the constructing thread, so the tracker must be built on a thread that
   * has a looper.
   */
  public final Handler handler = new Handler();

  private final VisibilityCheckRunnable checkRunnable = new VisibilityCheckRunnable();

  /**
   * Scratch list for stale views, reused and cleared on each cleanup.
   */
  private final ArrayList<View> pendingViews = new ArrayList(50);
  WeakReference<View> rootView;
  VisibilityListener listener;
  ViewTreeObserver.OnPreDrawListener preDrawListener;

  public VisibilityTracker(final View mainView) {
    // A failure while hooking the root view is swallowed. The tracker is still created but gets no
    // pre-draw triggers.
    try {
      rootView = new WeakReference<>(mainView);
      ViewTreeObserver viewTreeObserver = mainView.getViewTreeObserver();
      if (viewTreeObserver.isAlive()) {
        // The listener holds the tracker only weakly, so the view tree does not keep the tracker
        // alive.
        preDrawListener = createPreDrawListener(new WeakReference<>(this), rootView);

        viewTreeObserver.addOnPreDrawListener(preDrawListener);
      }
    } catch (Exception e) {
      ;
    }
  }

  private static ViewTreeObserver.OnPreDrawListener createPreDrawListener(
      final WeakReference<VisibilityTracker> trackerRef, final WeakReference<View> viewRef) {
    return new ViewTreeObserver.OnPreDrawListener() {
      @Override
      public boolean onPreDraw() {
        VisibilityTracker tracker = trackerRef.get();
        if (tracker != null) {
          tracker.scheduleCheck();
          // Returning true lets the frame draw; this hook only schedules a check and never blocks
          // drawing.
          return true;
        }
        // The tracker is gone, so this listener takes itself off the root view.
        View view = viewRef.get();
        if (view != null) {
          ViewTreeObserver observer = view.getViewTreeObserver();
          if (observer.isAlive()) {
            observer.removeOnPreDrawListener(this);
          }
        }
        return true;
      }
    };
  }

  /**
   * A first-time view gets a new state and triggers a check. Later calls only refresh the stored
   * view, its thresholds and its last-seen count.
   */
  final void updateView(View currentView, View trackedView) {
    ViewState viewState;
    viewState = this.viewStates.get(trackedView);
    if (viewState == null) {
      viewState = new ViewState();
      this.viewStates.put(trackedView, viewState);
      scheduleCheck();
    }

    // Both thresholds come out as 0, so in run a view counts as visible once any positive
    // on-screen area is measured, and invisible otherwise.
    int minThreshold = Math.min(0, 0);
    viewState.view = currentView;
    viewState.visibleThreshold = 0;
    viewState.fullThreshold = minThreshold;
    // The state records the counter value before the increment, and then the counter advances by
    // one. For example, with sequence 7, lastSeen becomes 7 and sequence becomes 8.
    this.sequence = (viewState.lastSeen = this.sequence) + 1L;


    // every 50 updates, drop views that have not been updated since
    if (this.sequence % 50L == 0L) {
      // At sequence 100 this removes views whose lastSeen is below 50, meaning views not updated
      // in the last 50 updates. At sequence 50 the cutoff is 0, so nothing is removed.
      removeStaleViews(this.sequence - 50L);
    }
  }

  /**
   * Removal is done in two passes, because removing while iterating over viewStates would break
   * the iterator.
   */
  private void removeStaleViews(long minLastSeen) {
    Iterator<Map.Entry<View, ViewState>> entryIterator = this.viewStates.entrySet().iterator();

    while (entryIterator.hasNext()) {
      Map.Entry<View, ViewState> entry =
          entryIterator.next();

      if (entry.getValue().lastSeen < minLastSeen) {
        this.pendingViews.add(entry.getKey());
      }
    }

    Iterator<View> iterator = this.pendingViews.iterator();
    while (iterator.hasNext()) {
      View view = iterator.next();
      removeView(view);
    }

    this.pendingViews.clear();
  }

  final void removeView(View view) {
    this.viewStates.remove(view);
  }

  /**
   * Posts at most one check at a time. Calls made while a check is pending are absorbed, since
   * that check will see the latest state.
   */
  final void scheduleCheck() {
    if (this.scheduled) {
      return;
    }

    this.scheduled = true;
    this.handler.postDelayed(this.checkRunnable, 100L);
  }

  /**
   * Gets one call per check, listing the views judged visible and invisible in that pass.
   */
  public interface VisibilityListener {

    void onVisibilityChanged(List<View> visibleViews, List<View> invisibleViews);
  }

  /**
   * Reuses one Rect across calls, so it must only be used from the handler's thread.
   */
  static final class VisibilityChecker {
    private final Rect visibleRect = new Rect();


    /**
     * Percentage of the area of rootView that is on screen, compared with minPercent. The view must
     * still be attached to a parent.
     */
    final boolean isVisible(View view, View rootView, int minPercent) {
      if ((rootView != null) && (rootView.getVisibility() == View.VISIBLE)

          && (view.getParent() != null)) {
        Rect rect = this.visibleRect;
        if (!rootView.getGlobalVisibleRect(rect)) {
          return false;
        }
        // Areas are computed as long so large views cannot overflow the int product.
        long visibleArea = (long) rect.height() * rect.width();
        long rootArea = (long) rootView.getHeight() * rootView.getWidth();
        // A zero-size view would divide by zero, so it is reported as not visible.
        if (rootArea <= 0L) {
          return false;
        }
        // Integer percent, rounded down. For example, a 100 by 200 view with a 100 by 50 visible
        // rect gives 5000 times 100 divided by 20000, which is 25, and passes any minPercent up to
        // 25.
        int visibleRate = (int) (visibleArea * 100L / rootArea);
        return visibleRate >= minPercent;
      }

      return false;
    }
  }

  final class VisibilityCheckRunnable implements Runnable {
    private final ArrayList<View> invisible = new ArrayList();
    private final ArrayList<View> visible = new ArrayList();

    @Override
    public final void run() {
      // The flag is cleared first, so a check scheduled during this pass or by the listener is
      // posted again and not lost.
      VisibilityTracker.this.scheduled = false;
      Iterator<Map.Entry<View, ViewState>> iterator =
          VisibilityTracker.this.viewStates.entrySet().iterator();
      while (iterator.hasNext()) {
        Map.Entry<View, ViewState> entry =
            iterator.next();
        View view = entry.getKey();
        int visibleThreshold = entry.getValue().visibleThreshold;
        int fullThreshold = entry.getValue().fullThreshold;
        View adView = entry.getValue().view;
        // The map key is the view being measured, and the stored view is only checked for having a
        // parent. A view that fails the visible threshold is reported invisible only if it also
        // fails the full threshold.
        if (VisibilityTracker.this.checker.isVisible(adView, view, visibleThreshold)) {
          this.visible.add(view);
        } else if (!VisibilityTracker.this.checker.isVisible(adView, view, fullThreshold)) {
          this.invisible.add(view);
        }
      }

      // No listener means the pass is computed and thrown away.
      if (VisibilityTracker.this.listener != null) {
        VisibilityTracker.this.listener.onVisibilityChanged(this.visible, this.invisible);
      }
      // Both lists are reused, so the listener must copy them if it needs them after returning.
      this.visible.clear();
      this.invisible.clear();
    }
  }

  /**
   * Per-view state: the last-seen count for stale cleanup, the two visibility percentages, and the
   * view whose parent is checked.
   */
  static final class ViewState {
    long lastSeen;
    int visibleThreshold;
    int fullThreshold;
    View view;
  }
}
