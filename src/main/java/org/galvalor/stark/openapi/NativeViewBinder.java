package org.galvalor.stark.openapi;

import android.view.View;

/**
 * The views of a card an ad is shown in: the root and the ids of its title, text, icon, media,
 * call-to-action and ad-choice views.
 */
public final class NativeViewBinder {
    public final View rootView;
    public final int titleId;
    public final int textId;
    public final int iconId;
    public final int mediaViewId;
    public final int callToActionId;
    public final int adChoiceId;

    NativeViewBinder(Builder builder) {
        rootView = builder.rootView;
        titleId = builder.titleId;
        textId = builder.textId;
        iconId = builder.iconId;
        mediaViewId = builder.mediaViewId;
        callToActionId = builder.callToActionId;
        adChoiceId = builder.adChoiceId;
    }

    public static final class Builder {
        final View rootView;
        public int titleId;
        public int textId;
        public int iconId;
        public int mediaViewId;
        public int callToActionId;
        public int adChoiceId;

        public Builder(View rootView) {
            this.rootView = rootView;
        }

        public NativeViewBinder build() {
            return new NativeViewBinder(this);
        }
    }
}
