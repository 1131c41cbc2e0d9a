package org.ellalor.credit.invite.view;

import android.view.View;

/**
 * The invite page as its list sees it.
 */
public interface InviteView {
    /** Shows the floating invite hint over other apps (when allowed), e.g. after a share row tap. */
    void showFloatView(View view);
}
