package com.selritec.cache.appclean;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.commonlib.utils.FormatUtils;
import com.renrenor.clean.model.CleanResult;
import com.selritec.cache.R;

/**
 * A card for one kind of an app's files: icon, title, description, size, an action button and a
 * progress bar for cleaning in place. By default the action opens the files of the card.
 */
public abstract class CleanCardBase extends CardHolderBase {

    /** The screen that shows the cards. */
    public interface Host {
        String getPackageName();

        void onCleanProgress(boolean finished, long cleanedSize);

        /** Opens the file list of the card at that list position. */
        void openDetail(int position);
    }

    public Host host;
    protected CleanResult result;

    protected final ImageView iconView;
    protected final TextView titleView;
    protected final TextView descriptionView;
    protected final TextView sizeView;
    protected final TextView actionButton;
    protected final ImageView arrowView;
    protected final View previewView;
    protected final ImageView firstImage;
    protected final ImageView secondImage;
    protected final View extraView;
    protected final ProgressBar progressBar;

    public CleanCardBase(Context context, View itemView) {
        super(context, itemView);
        iconView = itemView.findViewById(R.id.app_clean_card_icon);
        titleView = itemView.findViewById(R.id.app_clean_card_title);
        descriptionView = itemView.findViewById(R.id.app_clean_card_desc);
        sizeView = itemView.findViewById(R.id.app_clean_card_size);
        actionButton = itemView.findViewById(R.id.app_clean_card_action);
        arrowView = itemView.findViewById(R.id.app_clean_card_arrow);
        previewView = itemView.findViewById(R.id.app_clean_card_preview);
        firstImage = itemView.findViewById(R.id.app_clean_card_first_image);
        secondImage = itemView.findViewById(R.id.app_clean_card_second_image);
        extraView = itemView.findViewById(R.id.app_clean_card_extra);
        progressBar = itemView.findViewById(R.id.app_clean_card_progress);
        View.OnClickListener action = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canClean()) {
                    startClean();
                }
            }
        };
        actionButton.setOnClickListener(action);
        itemView.setOnClickListener(action);
    }

    @Override
    public void bind(Object item) {
        if (!(item instanceof CleanResult)) {
            return;
        }
        result = (CleanResult) item;
        setTitle(getTitle());
        setDescription(getDescription());
        sizeView.setText(FormatUtils.formatSize(result.totalSize));
        actionButton.setText(getButtonText());
        applyButtonBackground();
        showArrow(true);
        showProgress(false);
    }

    public abstract String getTitle();

    public abstract String getDescription();

    public abstract String getButtonText();

    public boolean canClean() {
        return true;
    }

    /** Opens the card's files; cards that clean in place do the cleaning here instead. */
    protected void startClean() {
        if (host != null) {
            host.openDetail(getAdapterPosition());
        }
    }

    protected void onCleanStarted() {
        showProgress(true);
        setProgress(0);
    }

    protected void applyButtonBackground() {
        actionButton.setBackgroundResource(R.drawable.shape_bg_blue_corner_2dp);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setDescription(String description) {
        descriptionView.setText(description);
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    public void showArrow(boolean show) {
        arrowView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showPreview(boolean show) {
        previewView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setButtonEnabled(boolean enabled) {
        actionButton.setEnabled(enabled);
        actionButton.setAlpha(enabled ? 1f : 0.5f);
    }

    /** While cleaning the button reads the cleaned amount. */
    public void setCleaning(boolean cleaning) {
        if (!cleaning) {
            actionButton.setText(getButtonText());
        }
    }

    public void setCleanedSize(String text) {
        actionButton.setText(text);
    }

    public void showProgress(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setProgressMax(int max) {
        progressBar.setMax(max);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }
}
