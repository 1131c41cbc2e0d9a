/*
 * Shows a promotion card from a BigAdBottomNewModel: a banner loaded from imageUrl, an optional
 * title and summary, and a pressed-state view that carries the model's click listener.
 */
package com.renrenor.tools.booster.widget.card;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.widget.card.model.BigAdBottomNewModel;
import com.renrenor.tools.booster.widget.card.model.CardModel;

public final class PromoCardHolder extends CardViewHolder implements CardBindable {
    private ImageView bannerImage;
    private TextView titleText;
    private TextView summaryText;
    private View pressedView;

    private com.android.commonlib.image.AppIconLoader imageLoader;

    public PromoCardHolder(View itemView) {
        super(itemView);
        pressedView = itemView.findViewById(R.id.action_pressed_view);

        bannerImage = itemView.findViewById(R.id.banner);

        titleText = itemView.findViewById(R.id.title);

        summaryText = itemView.findViewById(R.id.summary);

        imageLoader = com.android.commonlib.image.AppIconLoader.getInstance(itemView.getContext());
    }

    @Override
    public final void bind(CardModel model) {
        // There is no null check here, unlike in the other holders. A null model passes the cast
        // and throws NullPointerException at the first field read, and any other type throws
        // ClassCastException.
        BigAdBottomNewModel adModel = (BigAdBottomNewModel) model;

        pressedView.setOnClickListener(adModel.clickListener);

        // Loaded with no placeholder image.
        imageLoader.loadImage(bannerImage, adModel.imageUrl);

        // An empty title or summary is hidden with GONE so the card shrinks; each is shown again
        // when a later model has text.
        if (!TextUtils.isEmpty(adModel.title)) {
            titleText.setText(adModel.title);
            titleText.setVisibility(View.VISIBLE);
        } else {
            titleText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(adModel.summary)) {
            summaryText.setText(adModel.summary);
            summaryText.setVisibility(View.VISIBLE);
        } else {
            summaryText.setVisibility(View.GONE);
        }
    }
}
