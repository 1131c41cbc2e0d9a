/*
 * Renders an in-house promotion card from an InnerAdModel: a banner, an optional logo, a title, an
 * optional summary and an action button. Images come from a URL through the shared AppIconLoader
 * when one is given, and otherwise from a resource id. The model supplies separate click listeners
 * for the button and for the rest of the card.
 */
package com.renrenor.tools.booster.widget.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.widget.card.model.CardModel;
import com.renrenor.tools.booster.widget.card.model.InnerAdModel;

public final class InnerAdHolder extends CardViewHolder implements CardBindable {
    private Context context;

    private ImageView bannerImage;
    private TextView actionButton;
    private View mainContainer;
    private ImageView logoImage;
    private TextView titleText;
    private TextView summaryText;
    /**
     * A shared loader obtained from getInstance with the item view's context.
     */
    private com.android.commonlib.image.AppIconLoader imageLoader;

    public InnerAdHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();

        bannerImage = itemView.findViewById(R.id.inner_ad_banner);
        actionButton = itemView.findViewById(R.id.inner_ad_action_button);
        mainContainer = itemView.findViewById(R.id.inner_ad_main_container);

        logoImage = itemView.findViewById(R.id.inner_ad_logo);
        titleText = itemView.findViewById(R.id.inner_ad_title);
        summaryText = itemView.findViewById(R.id.inner_ad_summary);

        imageLoader = com.android.commonlib.image.AppIconLoader.getInstance(context);
    }

    @Override
    public final void bind(CardModel model) {
        if (model == null) {
            return;
        }

        InnerAdModel innerAdModel = (InnerAdModel) model;

        // A URL wins over bannerResId and loads with default_banner as the placeholder; a resource
        // id is applied as the background, not as the image. With neither, the banner keeps what a
        // previous bind left on it.
        if (!TextUtils.isEmpty(innerAdModel.bannerUrl)) {
            imageLoader.loadImage(bannerImage, innerAdModel.bannerUrl, R.drawable.default_banner);
        } else if (innerAdModel.bannerResId != 0) {
            bannerImage.setBackgroundResource(innerAdModel.bannerResId);
        }

        // The logo follows the same order of preference, but with neither source it is set to GONE
        // instead of being left as it was.
        if (!TextUtils.isEmpty(innerAdModel.logoUrl)) {
            imageLoader.loadImage(logoImage, innerAdModel.logoUrl, R.drawable.default_apk_icon);
            logoImage.setVisibility(View.VISIBLE);
        } else if (innerAdModel.logoResId != 0) {
            logoImage.setBackgroundResource(innerAdModel.logoResId);
            logoImage.setVisibility(View.VISIBLE);
        } else {
            logoImage.setVisibility(View.GONE);
        }

        titleText.setText(innerAdModel.title);
        actionButton.setText(innerAdModel.actionText);
        // An empty or null summary collapses the line with GONE, so it takes no space.
        if (TextUtils.isEmpty(innerAdModel.summary)) {
            summaryText.setVisibility(View.GONE);
        } else {
            summaryText.setText(innerAdModel.summary);
            summaryText.setVisibility(View.VISIBLE);
        }
        // Both listeners are reassigned on every bind, so a recycled holder never keeps the
        // previous card's handlers.
        actionButton.setOnClickListener(innerAdModel.actionClickListener);
        mainContainer.setOnClickListener(innerAdModel.mainClickListener);
    }
}
