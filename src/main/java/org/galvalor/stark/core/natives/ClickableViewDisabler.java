package org.galvalor.stark.core.natives;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.galvalor.stark.common.SdkInitializer;

/**
 * Recursively makes a view tree unclickable.
 */
public final class ClickableViewDisabler {
  private final Context appContext;

  public ClickableViewDisabler(Context paramContext) {
    SdkInitializer.init(paramContext);
    this.appContext = paramContext.getApplicationContext();
  }

  public final void disableClicks(View paramView) {
    if (paramView == null) {
      return;
    }

    // On Android, setting a click listener makes a view clickable, so setClickable(false) has to
    // come after this call.
    paramView.setOnClickListener(null);
    paramView.setClickable(false);

    // Depth-first recursion through all descendants. Very deep trees recurse that deep.
    if ((paramView instanceof ViewGroup)) {
      ViewGroup localViewGroup = (ViewGroup) paramView;
      int i = 0;
      while (i < localViewGroup.getChildCount()) {
        disableClicks(localViewGroup.getChildAt(i));
        i++;
      }
    }
  }
}
