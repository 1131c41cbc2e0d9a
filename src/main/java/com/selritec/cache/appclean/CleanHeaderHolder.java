/*
 * Shows the total reclaimable size at the top of the clean screen. bind takes a CleanResult and
 * animates a counter toward its totalSize. Every animation tick and the final value go through
 * updateSizeText, which writes the number and the unit into two separate TextViews. The animator
 * is built on the first bind and reused afterwards. Header height and the text and unit size
 * bounds are read from dimension resources in the constructor.
 */
package com.selritec.cache.appclean;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.commonlib.util.CountAnimator;
import com.android.commonlib.utils.FormatUtils;
import com.renrenor.clean.model.CleanResult;
import com.selritec.cache.R;

public final class CleanHeaderHolder extends CardHolderBase {

    public TextView sizeText;
    public TextView unitText;
    public TextView totalText;

    /**
     * This field is static, so every construction overwrites one value shared by all instances; it
     * holds the header height in pixels, truncated to int.
     */
    public static int headerHeight;
    public int halfHeight;

    public int maxTextSize;
    public int minTextSize;

    public int maxUnitSize;
    public int minUnitSize;

    /**
     * Starts at -1, but the constructor sets it to headerHeight, so after construction it holds
     * the full height.
     */
    public int currentHeight = -1;

    public int lastTotal;

    public int iconSize;

    /**
     * Created lazily in bind and then kept, so later binds call animateTo on the same instance
     * instead of creating another.
     */
    private CountAnimator animator;

    CleanResult item;

    public Listener listener;

    public CleanHeaderHolder(Context context, View itemView) {
        super(context, itemView);
        sizeText = itemView.findViewById(R.id.app_clean_layout_up_textview_size);
        unitText = itemView.findViewById(R.id.app_clean_layout_up_textview_unit);
        totalText = itemView.findViewById(R.id.app_clean_layout_up_textview_total);

        // getDimension returns pixels as a float; this cast and the ones below drop the fraction,
        // so 180.75 becomes 180.
        headerHeight = (int)context.getResources().getDimension(R.dimen.dimen_app_clean_header_height);
        halfHeight = headerHeight / 2;

        currentHeight = headerHeight;


        maxTextSize = (int)context.getResources().getDimension(R.dimen.dimen_app_clean_header_max_text_size);
        minTextSize = (int)context.getResources().getDimension(R.dimen.dimen_app_clean_header_min_text_size);

        maxUnitSize = (int)context.getResources().getDimension(R.dimen.dimen_app_clean_header_max_unit_size);
        minUnitSize = (int)context.getResources().getDimension(R.dimen.dimen_app_clean_header_min_unit_size);
    }

    @Override
    public void bind(Object item) {
        // A null item leaves the previous result and text untouched; a non-null item that is not a
        // CleanResult throws ClassCastException at the cast.
        if (item == null) {
            return;
        }
        this.item = (CleanResult)item;
        if (this.item != null && sizeText != null && unitText != null) {
            if (animator == null) {
                animator = new CountAnimator();
                animator.duration = 500;
                animator.listener = new CountAnimator.Listener() {

                    @Override
                    public void onEnd(long value) {
                        updateSizeText(value);

                        if (listener != null && CleanHeaderHolder.this.item != null) {
                            Listener currentListener = listener;
                            CleanResult currentItem = CleanHeaderHolder.this.item;
                        }
                    }

                    @Override
                    public void onUpdate(long value) {
                        updateSizeText(value);
                    }
                };
            }
            // Both onUpdate and onEnd feed updateSizeText, so the text follows the counter on
            // every step up to totalSize.
            animator.animateTo(this.item.totalSize);
        }
    }

    // Splits a byte count into a display value and a unit (KB, MB or GB).
    private void updateSizeText(long size) {
        if (sizeText != null && unitText != null) {
            String[] sizeAndUnit = new String[2];
            if (size < 1048576L) {
                float kiloBytes = size / 1024.0F;
                // Sizes of 1 to 10 bytes give at most 0.01 KB (5 / 1024 is about 0.0049) and are
                // shown as 0.01, so a non-zero size never reads as zero; a size of 0 still goes
                // through formatDecimal.
                if (size > 0L && kiloBytes <= 0.01) {
                    sizeAndUnit[0] = "0.01";
                } else {
                    sizeAndUnit[0] = FormatUtils.formatDecimal(kiloBytes);
                }
                sizeAndUnit[1] = "KB";
            } else if (size < 1048576000L) {
                sizeAndUnit[0] = FormatUtils.formatDecimal(size / 1048576.0F);
                sizeAndUnit[1] = "MB";
            } else {
                sizeAndUnit[0] = FormatUtils.formatDecimal(size / 1073741824.0F);
                sizeAndUnit[1] = "GB";
            }
            sizeText.setText(sizeAndUnit[0]);
            unitText.setText(sizeAndUnit[1]);
        }
    }


    public interface Listener {
    }
}
