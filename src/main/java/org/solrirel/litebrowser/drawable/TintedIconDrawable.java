package org.solrirel.litebrowser.drawable;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

/**
 * An icon tinted with one colour normally and another while pressed.
 */
public class TintedIconDrawable extends DrawableWrapper {
    public TintedIconDrawable(Drawable drawable, int normalColor, int pressedColor) {
        super(drawable.mutate());
        setTintList(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_pressed}, new int[0]},
                new int[]{pressedColor, normalColor}));
    }
}
