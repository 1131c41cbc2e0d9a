package org.n.account.core.contract;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads a profile picture into a view.
 */
public final class PictureLoader {
    public static void load(Context context, ImageView view, String url, Drawable placeholder) {
        if (placeholder != null) {
            Glide.with(context).load(url).placeholder(placeholder).into(view);
        } else {
            Glide.with(context).load(url).into(view);
        }
    }
}
