package com.renrenor.tools.booster.widget.promo.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.commonlib.image.AppIconLoader;
import com.lib.ads.view.BigAdsViewBottomNew;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.widget.card.BigAdBottomNewHolder;
import com.renrenor.tools.booster.widget.card.CardBindable;
import com.renrenor.tools.booster.widget.card.CardViewHolder;
import com.renrenor.tools.booster.widget.promo.listener.CardClickListener;

/**
 * Creates the holder of a result-page card. The big ad card and the native ad card are each a
 * BigAdsViewBottomNew that BigAdBottomNewHolder binds to its ad; every other card type is shown by
 * one card view (image, title, summary, action button); the holder fills it from the card's own fields.
 */
public final class CardViewHolderFactory {

    public static RecyclerView.ViewHolder create(Context context, int viewType, LayoutInflater inflater,
                                                 ViewGroup parent) {
        if (viewType == AdCardItem.TYPE || viewType == NativeAdModel.TYPE) {
            BigAdsViewBottomNew adView = new BigAdsViewBottomNew(context);
            adView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new BigAdViewHolder(context, adView);
        }
        View view = inflater.inflate(R.layout.promo_card_item, parent, false);
        return new PromoViewHolder(context, view);
    }

    /**
     * The big ad card or the native ad card: BigAdBottomNewHolder binds the card's ad to the view,
     * reports its clicks under the card's ad category and shows its icon; the big card's click and
     * close listeners go with it (the native card has none, so it shows no close button).
     */
    static final class BigAdViewHolder extends CardViewHolder implements CardBindable {
        private final BigAdBottomNewHolder holder;

        BigAdViewHolder(Context context, BigAdsViewBottomNew view) {
            super(view);
            holder = new BigAdBottomNewHolder(context, view);
        }

        @Override
        public void bind(com.renrenor.tools.booster.widget.card.model.CardModel model) {
            com.renrenor.tools.booster.widget.card.model.AdCardItem item =
                    new com.renrenor.tools.booster.widget.card.model.AdCardItem();
            if (model instanceof NativeAdModel) {
                item.nativeAd = ((NativeAdModel) model).ad;
                item.reportKey = ((NativeAdModel) model).category;
            } else {
                AdCardItem m = (AdCardItem) model;
                item.nativeAd = m.ad;
                item.reportKey = m.reportKey;
                item.clickListener = m.clickListener;
                item.closeClickListener = m.closeListener;
            }
            holder.bind(item);
        }
    }

    static final class PromoViewHolder extends CardViewHolder implements CardBindable {
        private final Context context;
        private final ImageView image;
        private final TextView title;
        private final TextView summary;
        private final TextView button;

        PromoViewHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            image = itemView.findViewById(R.id.promo_card_image);
            title = itemView.findViewById(R.id.promo_card_title);
            summary = itemView.findViewById(R.id.promo_card_summary);
            button = itemView.findViewById(R.id.promo_card_button);
        }

        @Override
        public void bind(com.renrenor.tools.booster.widget.card.model.CardModel model) {
            image.setVisibility(View.GONE);
            button.setVisibility(View.GONE);
            itemView.setOnClickListener(null);
            button.setOnClickListener(null);
            if (model instanceof PromoCardModel) {
                PromoCardModel m = (PromoCardModel) model;
                show(m.title, m.summary, m.backgroundRes, null, null, m.clickListener, null);
            } else if (model instanceof JunkHeaderCard) {
                JunkHeaderCard m = (JunkHeaderCard) model;
                show(m.title, m.summary, m.backgroundRes, null, null, m.clickListener, null);
            } else if (model instanceof HeaderCardModel) {
                HeaderCardModel m = (HeaderCardModel) model;
                show(m.title, null, m.imageRes, null, null, m.clickListener, null);
            } else if (model instanceof BoostResultCard) {
                BoostResultCard m = (BoostResultCard) model;
                String apps = m.boostedApps == null ? null : TextUtils.join(", ", m.boostedApps);
                show(m.title, apps, 0, null, null, null, null);
                listen(m, m.listener);
            } else if (model instanceof EmergencyAdItem) {
                EmergencyAdItem m = (EmergencyAdItem) model;
                show(m.title, m.description, 0, m.bannerUrl, m.buttonText, m.cardClickListener,
                        m.buttonClickListener);
            } else if (model instanceof BigAdBottomNewModel) {
                BigAdBottomNewModel m = (BigAdBottomNewModel) model;
                show(m.title, m.summary, 0, m.bannerUrl, null, m.cardClickListener, m.buttonClickListener);
            } else if (model instanceof RateUsCardItem) {
                RateUsCardItem m = (RateUsCardItem) model;
                show(context.getString(R.string.rate_us_title), null, 0, null,
                        context.getString(R.string.rate_us_button), m.cardClickListener, m.buttonClickListener);
            } else if (model instanceof TurboBoostCard) {
                TurboBoostCard m = (TurboBoostCard) model;
                show(m.title, m.description, 0, null, m.buttonText, m.itemClickListener, m.buttonClickListener);
            } else if (model instanceof AccessibilityTipCard) {
                AccessibilityTipCard m = (AccessibilityTipCard) model;
                show(m.title, m.summary, 0, null, null, m.clickListener, null);
            } else if (model instanceof FeatureCardModel) {
                FeatureCardModel m = (FeatureCardModel) model;
                String apps = m.apps == null ? null : TextUtils.join(", ", m.apps);
                show(m.title != null ? m.title : context.getString(R.string.gdpr_applock_title), apps, 0,
                        null, null, null, null);
                listen(m, m.listener);
            } else if (model instanceof FeedbackCard) {
                FeedbackCard m = (FeedbackCard) model;
                show(m.title, m.content, m.showIcon ? m.iconRes : 0, null, m.showButton ? m.buttonText : null,
                        null, null);
                if (m.titleColor != 0) {
                    title.setTextColor(m.titleColor);
                }
                if (m.contentColor != 0) {
                    summary.setTextColor(m.contentColor);
                }
                listen(m, m.listener);
            } else if (model instanceof JunkGuideCard) {
                JunkGuideCard m = (JunkGuideCard) model;
                show(m.title, null, 0, null, null, null, null);
                listen(m, m.listener);
            } else if (model instanceof AppCleanCard) {
                AppCleanCard m = (AppCleanCard) model;
                show(m.packageName, m.junkSize > 0
                        ? android.text.format.Formatter.formatFileSize(context, m.junkSize) : null,
                        0, null, null, null, null);
                listen(m, m.listener);
            }
        }

        private void show(String t, String s, int imageRes, String imageUrl, String buttonText,
                          View.OnClickListener cardClick, final View.OnClickListener buttonClick) {
            title.setText(t);
            summary.setText(s);
            summary.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            if (imageRes != 0) {
                image.setImageResource(imageRes);
                image.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(imageUrl)) {
                image.setVisibility(View.VISIBLE);
                AppIconLoader.getInstance(context).loadImage(image, imageUrl);
            }
            itemView.setOnClickListener(cardClick);
            if (buttonClick != null) {
                if (!TextUtils.isEmpty(buttonText)) {
                    button.setText(buttonText);
                }
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(buttonClick);
            }
        }

        private void listen(final CardModel model, final CardClickListener listener) {
            if (listener == null) {
                return;
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCardClick(model);
                }
            });
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onActionClick(model);
                }
            });
        }
    }
}
