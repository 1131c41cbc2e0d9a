/*
 * Builds a list of zero or one blog card from the blog_config.prop settings. The banner, link,
 * title and summary are copied into one model, and its card and button both open the link. The
 * model is returned only when the link and banner are non-empty and the configured position
 * bitmask shares a bit with the caller's scene.
 */
package com.renrenor.tools.booster.widget.promo;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.config.prop.file.PropConfig;
import com.renrenor.global.utils.UrlUtils;
import com.renrenor.tools.booster.widget.promo.card.BigAdBottomNewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 博客卡片工厂
 */
public final class BlogCardFactory {
    public static List<BigAdBottomNewModel> buildBlogCards(final Context context, int bulletinScene) {
        List<BigAdBottomNewModel> blogCards = new ArrayList<>();

        String bannerUrl = PropConfig.getString(context, "blog_config.prop", "blog_banner_url", "");
        String dest = PropConfig.getString(context, "blog_config.prop", "blog_url", "");
        String title = PropConfig.getString(context, "blog_config.prop", "blog_title", "");
        String blogContent = PropConfig.getString(context, "blog_config.prop", "blog_summary", "");
        // The default of -1 sets every bit, so a missing position key matches any nonzero scene.
        int bulletinPosition = PropConfig.getInt(context, "blog_config.prop", "blog_position", -1);
        BigAdBottomNewModel blogAdModel = new BigAdBottomNewModel();
        blogAdModel.bannerUrl = bannerUrl;
        blogAdModel.linkUrl = dest;
        blogAdModel.title = title;
        blogAdModel.summary = blogContent;

        boolean possibleValid = false;

        try {
            Uri.parse(blogAdModel.bannerUrl);
            Uri.parse(blogAdModel.linkUrl);
            possibleValid = true;
        } catch (Exception ignored) {
        }

        final String blogUrl = blogAdModel.linkUrl;

        View.OnClickListener adClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UrlUtils.openUrl(context, blogUrl);
            }
        };
        // This is combined with the parse result through &=, so the card needs both steps to pass.
        possibleValid &= !TextUtils.isEmpty(blogAdModel.linkUrl)
                && !TextUtils.isEmpty(blogAdModel.bannerUrl);

        blogAdModel.buttonClickListener = blogAdModel.cardClickListener = adClickListener;

        if (possibleValid) {
            // Example: position 6 (binary 110) with scene 2 gives 2, so the card is added; with
            // scene 1 it gives 0 and the list stays empty.
            if ((bulletinPosition & bulletinScene) != 0) {
                blogCards.add(blogAdModel);
            }
        }

        return blogCards;
    }
}
