/*
 * Shows the picture card for an app. bind fills up to two preview thumbnails from the first items
 * of the bound result. Each valid path is loaded through Glide, and a slot is cleared when its
 * item is invalid or missing. The description text is chosen from the host app's package name, and
 * the button uses the shared handle label.
 */
package com.selritec.cache.appclean;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.android.commonlib.glidemodel.GlideHelper;
import com.android.commonlib.util.DisplayUtils;
import com.bumptech.glide.Glide;
import com.renrenor.clean.model.CleanResult;
import com.selritec.cache.R;
import com.selritec.utils.app.AppLabels;

import java.util.Locale;

public final class PictureCleanHolder extends CleanCardBase {

    public PictureCleanHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    public void bind(Object item) {
        super.bind(item);
        // The base bind runs before this null check, so a null item still reaches it.
        if (item == null) {
            return;
        }

        showPreview(true);
        extraView.setVisibility(View.GONE);
        setIcon(R.drawable.ic_picture);

        if (result != null && result.items != null) {
            if (result.items.size() >= 2) {

                CleanResult.CleanItem item1 = result.items.get(0);
                if (CleanResult.CleanItem.isValid(item1)) {
                    loadImage(firstImage, item1.path);
                } else {
                    // Resource id 0 clears the view, so the previous thumbnail does not stay
                    // visible for an invalid item.
                    firstImage.setImageResource(0);
                }

                CleanResult.CleanItem item2 = result.items.get(1);
                if (CleanResult.CleanItem.isValid(item2)) {
                    loadImage(secondImage, item2.path);
                } else {
                    secondImage.setImageResource(0);
                }
            } else if (result.items.size() == 1) {

                CleanResult.CleanItem item1 = result.items.get(0);
                if (CleanResult.CleanItem.isValid(item1)) {
                    loadImage(firstImage, item1.path);
                } else {
                    firstImage.setImageResource(0);
                }

                secondImage.setImageResource(0);
            } else {

                firstImage.setImageResource(0);
                secondImage.setImageResource(0);
            }
        }
    }

    private void loadImage(ImageView head, String url) {
        // Loading is skipped entirely when GlideHelper rejects the context, which leaves the
        // view's current image in place.
        if (GlideHelper.isValidContext(context)) {
            // Requests are sized to 60 dp converted to pixels by dip2px (for example 180 by 180 at
            // density 3) instead of loading the full image.
            final int pxSize = DisplayUtils.dip2px(context, 60f);
            Glide.with(context).load(url).override(pxSize, pxSize).into(head);
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.string_app_clean_title_image);
    }

    @Override
    public String getDescription() {
        String description = null;

        // Returns null when there is no host or when its package matches none of the three cases.
        if (host != null) {
            final String appPackage = host.getPackageName();
            switch (appPackage) {
                case "com.facebook.katana":
                    // Only this case inserts the app's label into a format string, and it formats
                    // with Locale.US.
                    description = String.format(Locale.US, getString(R.string.facebook_app_clean_photos_desc), AppLabels.getAppName(context, appPackage));
                    break;
                case "com.whatsapp":
                    description = getString(R.string.string_app_clean_description_image);
                    break;
                case "com.tencent.mm":
                    description = getString(R.string.string_clear_pic_des);
                    break;
            }
        }

        return description;
    }

    @Override
    public String getButtonText() {
        return getString(R.string.app_clean_handle);
    }

}
