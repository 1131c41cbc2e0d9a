/*
 * Runs the temporary-files clean for an app on its card. It follows the same flow as the junk card
 * but uses type argument 2, its own title and icon, and the TEMP_CLEAN stats key. startClean
 * records the item count and total size and passes the items to FileCleaner. Each cleaned item
 * raises a counter that progressAnimator animates toward. The card returns to idle when the
 * animation ends on the last file, or when the clean is cancelled.
 */
package com.selritec.cache.appclean;

import android.content.Context;
import android.view.View;

import com.android.commonlib.util.CountAnimator;
import com.android.commonlib.utils.FormatUtils;
import com.renrenor.clean.model.CleanResult;
import com.renrenor.launcher.stats.event.LauncherEventLogger;
import com.renrenor.launcher.stats.event.StatsKeys;
import com.selritec.cache.FileCleaner;
import com.selritec.cache.R;
import com.selritec.cache.stats.CleanStats;

public final class TempCleanHolder extends CleanCardBase {

    private long cleanedSize = 0;
    private long totalSize;
    private int cleanedCount = 0;
    private int fileCount;

    /**
     * Set in startClean and cleared in onCancelled; while it is true, canClean returns false and
     * bind leaves the base card state alone.
     */
    private boolean cleaning;

    private CountAnimator progressAnimator = new CountAnimator();

    public TempCleanHolder(Context context, View itemView) {
        super(context, itemView);

        progressAnimator.duration = 500;
        progressAnimator.listener = new CountAnimator.Listener() {
            @Override
            public void onEnd(long l) {
                // Intermediate ends are ignored. With 4 files, for example, only the end at 4
                // hides the progress, shows the cleaned total and reports (true, 0) to the host.
                if (l == fileCount) {
                    showProgress(false);
                    setDescription(getString(R.string.app_clean_h_c_d_d, FormatUtils.formatSize(totalSize)));
                    setButtonEnabled(true);
                    setCleaning(false);
                    if (host != null) {
                        host.onCleanProgress(true, 0);
                    }
                }
            }

            @Override
            public void onUpdate(long data) {
                setProgress((int) data);
            }
        };
    }

    @Override
    public void bind(Object item) {
        if (!cleaning) {
            super.bind(item);
        }
        showArrow(false);
        showPreview(false);
        extraView.setVisibility(View.GONE);
        setIcon(R.drawable.ic_temp);

        // If the result shows nothing left while cleaning, the card shows the title and the total
        // captured at the start of the run.
        if (cleaning && result.totalSize <= 0) {
            setTitle(getTitle());
            setDescription(getString(R.string.app_clean_h_c_d_d, FormatUtils.formatSize(totalSize)));
        }
    }

    @Override
    protected void applyButtonBackground() {
        actionButton.setBackgroundResource(R.drawable.shape_rectangle_bg_audio);
    }

    @Override
    public boolean canClean() {
        return !cleaning;
    }

    @Override
    public String getTitle() {
        return getString(R.string.string_app_clean_title_temporary);
    }

    @Override
    public String getDescription() {
        return getString(R.string.string_app_clean_description_temporary);
    }

    @Override
    public String getButtonText() {
        return getString(R.string.string_app_clean_btn_clean);
    }

    @Override
    protected void startClean() {
        if (result == null) {
            return;
        }

        // Nothing starts for a result with zero size or while a run is active, so repeated taps do
        // not start overlapping cleans.
        if (!cleaning && result.totalSize > 0) {
            CleanStats.logEvent(10188);
            cleaning = true;
            cleanedCount = 0;
            cleanedSize = 0;
            fileCount = result.items.size();
            // These values are kept apart from result so the progress end and the final message
            // use the values from when the run began.
            totalSize = result.totalSize;


            setProgressMax(fileCount);
            setButtonEnabled(false);
            setCleaning(true);

            onCleanStarted();
            FileCleaner.getInstance(context).cleanItems(result.packageName, 2, result.items, new FileCleaner.CleanCallback() {

                @Override
                public void onItemCleaned(CleanResult.CleanItem item, long cleanedSize) {
                    cleanedCount++;
                    // The field is qualified because the callback parameter has the same name. The
                    // field sums the bytes across items, so 2 MB and then 3 MB show as 5 MB.
                    TempCleanHolder.this.cleanedSize += cleanedSize;

                    String strCleaned = FormatUtils.formatSize(TempCleanHolder.this.cleanedSize);
                    setCleanedSize(strCleaned);

                    // Animating to the count, rather than setting it, lets onEnd decide completion
                    // once the counter reaches fileCount.
                    progressAnimator.animateTo(cleanedCount);

                    if (host != null) {
                        host.onCleanProgress(false, cleanedSize);
                    }
                }

                @Override
                public void onFinished() {
                    LauncherEventLogger.log(result.packageName, StatsKeys.TEMP_CLEAN, null);
                }

                @Override
                public void onCancelled() {
                    cleaning = false;
                    showProgress(false);
                    setButtonEnabled(true);
                    setCleaning(false);
                    if (host != null) {
                        host.onCleanProgress(true, 0);
                    }
                }
            });
        }
    }
}
