/*
 * Shows a feature promotion card: the model's title over a fixed illustration, with the subtitle
 * always hidden. Clicking the background container hands the model to its CardAction.
 */
package com.renrenor.tools.booster.widget.card;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.widget.card.action.CardAction;
import com.renrenor.tools.booster.widget.card.model.CardModel;
import com.renrenor.tools.booster.widget.card.model.FeatureCardModel;

public final class FeatureCardHolder extends CardViewHolder implements View.OnClickListener {

    private ImageView bannerImage;
    private TextView titleText;
    private TextView subtitleText;
    private LinearLayout bgContainer;

    /**
     * Set by bind and read by onClick, so a click always acts on the last bound model.
     */
    FeatureCardModel featureModel;

    public FeatureCardHolder(View itemView) {
        super(itemView);
        bannerImage = itemView.findViewById(R.id.iv_banner);
        titleText = itemView.findViewById(R.id.tv_title);
        subtitleText = itemView.findViewById(R.id.tv_subtitle);
        bgContainer = itemView.findViewById(R.id.id_result_card_feature_bg);
    }

    @Override
    public final void bind(CardModel model) {
        if (model == null) {
            return;
        }

        // Cast without a type check, so a model that is not a FeatureCardModel throws
        // ClassCastException.
        featureModel = (FeatureCardModel) model;

        if (featureModel == null) {
            return;
        }

        bgContainer.setOnClickListener(this);
        titleText.setText(featureModel.title);
        // Hidden on every bind whatever the model holds, and the banner is always the same
        // drawable.
        subtitleText.setVisibility(View.GONE);
        bannerImage.setImageResource(R.drawable.applock_stay_illustration_applock);
    }

    /**
     * Does nothing unless both the model and its action exist. The action is read into a local
     * before getAdapterPosition() runs.
     */
    @Override
    public final void onClick(View v) {
        if (featureModel != null && featureModel.action != null) {
            CardAction action = featureModel.action;
            getAdapterPosition();
            // The action receives the whole model, not only its title.
            action.performAction(featureModel);
        }
    }
}
