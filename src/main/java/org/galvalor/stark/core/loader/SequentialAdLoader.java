/*
 * Loads an ad unit's source groups one after another, each through a new ParallelAdLoaderWorker,
 * and moves to the next group only when the current one fails. The outcome reaches listener once:
 * the first group success, or the error from the last group.
 */
package org.galvalor.stark.core.loader;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.galvalor.stark.core.AdEventHandler;
import org.galvalor.stark.core.AdOptions;
import org.galvalor.stark.core.strategy.bean.AdSourceConfig;
import org.galvalor.stark.core.wrapperads.WrapperAd;

public abstract class SequentialAdLoader<AdOption extends AdOptions> extends LoaderWorker {

    WorkerListener listener;

    protected Context context;

    protected String placementId;

    protected String adUnitId;

    protected AdOption adOption;

    /**
     * groups of ad sources, loaded one group after another
     */
    List<List<AdSourceConfig>> groups;

    RequestParams requestParams;

    /**
     * Index of the group being tried; it advances on each group failure and picks the next group.
     */
    private int attemptIndex;

    boolean loading;

    ParallelAdLoaderWorker currentWorker;

    public SequentialAdLoader(Context context, AdOption adOption, RequestParams requestParams) {
        this.context = context;
        this.placementId = requestParams.placementId;
        this.adUnitId = requestParams.adUnitId;
        this.adOption = adOption;

        groups = new ArrayList<>(5);
        this.requestParams = requestParams;
    }

    public abstract ParallelAdLoaderWorker createWorker(Context context, RequestParams requestParams, AdOption adOption);

    /**
     * The worker's listener is set before loadAds runs, because loadAds can reply synchronously
     * from the cache or on invalid input.
     */
    final void loadGroup(final int groupIndex) {
        final List<AdSourceConfig> adRequests = this.groups.get(groupIndex);

        int networkNextIndex = -1;
        if (this.groups.size() > groupIndex) {
            networkNextIndex = groupIndex + 1;
        }
        this.requestParams.nextGroupIndex = networkNextIndex;


        this.currentWorker = createWorker(context, this.requestParams, adOption);
        this.currentWorker.listener = new WorkerListener() {
            @Override
            public final void onAdLoaded(WrapperAd ad) {
                loading = false;
                if (listener != null) {
                    listener.onAdLoaded(ad);
                    listener = null;
                }
            }

            @Override
            public final void onAdFail(AdEventHandler error) {
                // Cancelling stops the failed worker from delivering a late reply before the next
                // group starts.
                if (currentWorker != null) {
                    currentWorker.cancel();
                }
                attemptIndex++;
                int groupCount = groups.size();
                if (groupCount > attemptIndex) {
                    loadGroup(attemptIndex);
                    return;
                }

                loading = false;
                if (listener != null) {
                    listener.onAdFail(error);
                    listener = null;
                }
            }
        };

        // Set before loadAds so that a synchronous reply, which clears it, is not overwritten
        // afterwards.
        this.loading = true;
        this.currentWorker.loadAds(adRequests);
    }
}
