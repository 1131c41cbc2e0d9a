/*
 * Strips click handling from a view and, depth-first, from every view below it. This keeps a whole
 * subtree from reacting to taps.
 */
package org.galvalor.stark.core.natives;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.galvalor.stark.common.SdkInitializer;

public final class ClickableViewDisabler {
  private final Context appContext;

  /**
   * The SDK is initialised with the given context before the application context is kept.
   */
  public ClickableViewDisabler(Context context) {
    SdkInitializer.init(context);
    this.appContext = context.getApplicationContext();
  }

  /**
   * A null view is ignored, so it is fine to pass a child that getChildAt did not find.
   */
  public final void disableClicks(View view) {
    if (view == null) {
      return;
    }

    // On Android, setOnClickListener marks the view clickable even when given null, so
    // setClickable(false) has to come after it.
    view.setOnClickListener(null);
    view.setClickable(false);

    if ((view instanceof ViewGroup)) {
      ViewGroup group = (ViewGroup) view;
      int i = 0;
      // The child count is read again on each pass; children are not added or removed here, so
      // each child is visited once.
      while (i < group.getChildCount()) {
        disableClicks(group.getChildAt(i));
        i++;
      }
    }
  }
}
