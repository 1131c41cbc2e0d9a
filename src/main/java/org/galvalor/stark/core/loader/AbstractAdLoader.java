/*
 * Drives one ad load for an ad unit in two stages: a strategy fetch, then loading the strategy's
 * source groups one after another through a SequentialAdLoader built by the subclass. load()
 * checks preconditions and runs StrategyFetcher off the main thread. The installed callback copies
 * the strategy's groups into the worker and starts group 0. Results come back through
 * WorkerListener to onLoadSuccess or onLoadFailed, which report an event and notify adListener
 * once. The loading flags of the fetcher and the worker drive isLoading() and cancel().
 */
package org.galvalor.stark.core.loader;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import bolts.Task;

import java.util.List;

import org.galvalor.stark.common.StarkConfig;
import org.galvalor.stark.core.AdEventHandler;
import org.galvalor.stark.core.AdOptions;
import org.galvalor.stark.core.AdResult;
import org.galvalor.stark.core.LoadListener;
import org.galvalor.stark.core.SdkContext;
import org.galvalor.stark.core.event.AdEventReporter;
import org.galvalor.stark.core.event.bean.AdLoadEvent;
import org.galvalor.stark.core.event.bean.LoadResultEvent;
import org.galvalor.stark.core.strategy.bean.StrategyResponse;
import org.galvalor.stark.openapi.AdType;
import org.galvalor.stark.openapi.StarkSdk;
import org.galvalor.stark.util.NetworkUtils;

public abstract class AbstractAdLoader<AdOption extends AdOptions, WrapperAd extends AdResult> {

    protected Context context;
    protected LoadListener adListener;

    protected String placementId;

    protected String adUnitId;

    protected AdOption adOption;

    private StrategyFetcher fetcher;

    protected RequestParams requestParams;
    private long startTime;

    SequentialAdLoader wrapperLoader;

    long requestTime;

    /**
     * Builds RequestParams before the worker exists. A wait or load timeout of 0 in the options is
     * replaced by the NetworkUtils default for this ad unit. configureRequest then runs, so
     * createWorker sees the subclass's changes. adOption must be non-null, because getExtras is
     * called on it directly.
     */
    public AbstractAdLoader(Context context, String placementId, String adUnitId, AdOption adOption) {
        this.context = context;
        if (context != null) {
            // Stores the application context in the static SdkContext.appContext; a null context
            // leaves it unchanged.
            SdkContext.appContext = context.getApplicationContext();
        }

        this.placementId = placementId;
        this.adUnitId = adUnitId;
        this.adOption = adOption;

        this.fetcher = new StrategyFetcher(this.context);

        this.requestParams = new RequestParams();
        this.requestParams.placementId = this.placementId;
        this.requestParams.adUnitId = this.adUnitId;

        this.requestParams.extras = adOption.getExtras();

        long ttlTimeWaitValue = adOption.getWaitTimeout();
        if (ttlTimeWaitValue == 0) {
            ttlTimeWaitValue = NetworkUtils.getDefaultTimeout(this.adUnitId);
        }
        this.requestParams.waitTimeout = ttlTimeWaitValue;

        long ttlTimeLoadValue = adOption.getLoadTimeout();
        if (ttlTimeLoadValue == 0) {
            ttlTimeLoadValue = NetworkUtils.getDefaultTimeout(this.adUnitId);
        }
        this.requestParams.loadTimeout = ttlTimeLoadValue;

        // let subclasses adjust the request parameters
        this.configureRequest(this.requestParams);

        this.wrapperLoader = createWorker(this.context, adOption, this.requestParams);
    }

    /**
     * Set the callback for ad loading.
     */
    public final void setAdListener(LoadListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Every early exit notifies adListener at most once and then clears it. An empty adUnitId
     * fails without reporting anything. An uninitialized SDK, or a disabled config outside debug
     * mode, fails and reports a load-result event. A call while either stage is loading returns
     * silently and keeps the current listener.
     */
    public final void load() {
        // startTime is the origin for the duration reported by reportLoadResultEvent.
        startTime = SystemClock.elapsedRealtime();

        if (TextUtils.isEmpty(adUnitId)) {
            if (adListener != null) {
                adListener.onFailed();
                adListener = null;
            }
            return;
        }

        if (!StarkSdk.isInitialized()) {
            if (adListener != null) {
                adListener.onFailed();
                adListener = null;
            }
            reportLoadResultEvent(null, AdEventHandler.STARK_SDK_NOT_INIT);
            return;
        }

        if (!StarkSdk.isDebugMode()) {
            AdType adType = getAdPlatform();
            if (!StarkConfig.isEnabled()) {
                if (adListener != null) {
                    adListener.onFailed();
                    adListener = null;
                }
                reportLoadResultEvent(null, AdEventHandler.STARK_CLOSED);
                return;
            }
        }

        if (isLoading()) {
            return;
        }

        // The callback is replaced on every load, so only the latest load's handlers receive the
        // strategy.
        fetcher.callback = new StrategyFetcher.Callback() {
            @Override
            public final void onStrategyLoaded(StrategyResult result) {

                if (result == null || result.strategy == null) {
                    onStrategyFailed(AdEventHandler.UPDATE_STRATEGY_FAIL);
                    return;
                }

                StrategyResponse strategyResponse = result.strategy;

                // Because result is non-null here, the reported codes come from result rather than
                // from RESULT_0K.
                reportLoadResultEvent(result, AdEventHandler.RESULT_0K);

                requestParams.requestId = strategyResponse.requestId;

                wrapperLoader.listener = new WorkerListener() {
                    @Override
                    public final void onAdLoaded(org.galvalor.stark.core.wrapperads.WrapperAd result) {
                        onLoadSuccess(convertAd(result));
                    }

                    @Override
                    public final void onAdFail(AdEventHandler error) {
                        onLoadFailed(error);
                    }
                };

                // requestTime is the origin for the durations in reportFailedEvent, so it is set
                // just before source loading starts.
                requestTime = SystemClock.elapsedRealtime();

                SequentialAdLoader loader = wrapperLoader;
                // If a group load is already in progress, it keeps running and this strategy is
                // dropped after the report above.
                if (loader.loading) {
                    return;
                }
                if (strategyResponse.groups != null && !strategyResponse.groups.isEmpty()) {
                    loader.requestParams.strategyId = strategyResponse.strategyId;
                    loader.groups.clear();
                    loader.groups.addAll(strategyResponse.groups);

                    // 1: a single group, 2: some group holds several sources, 0: one source per group
                    int groupCount = loader.groups.size();
                    // Example: a single group of three sources gives mode 1, three single-source
                    // groups give mode 0, and groups of sizes 1 and 2 give mode 2.
                    if (groupCount == 1) {
                        loader.requestParams.loadMode = 1;
                    } else {
                        int loadMode = 0;
                        for (int index = 0; index < groupCount; index++) {
                            if (((List) loader.groups.get(index)).size() > 1) {
                                loadMode = 2;
                                break;
                            }
                        }
                        loader.requestParams.loadMode = loadMode;
                    }

                    loader.loadGroup(0);
                } else if (loader.listener != null) {
                    // A missing or empty group list fails through the worker listener installed
                    // above, which ends in onLoadFailed.
                    loader.listener.onAdFail(AdEventHandler.NETWORK_INVALID_PARAMETER);
                    loader.listener = null;
                }
            }

            @Override
            public final void onStrategyFailed(AdEventHandler error) {
                reportLoadResultEvent(null, error);
                if (adListener != null) {
                    adListener.onFailed();
                    adListener = null;
                }
            }
        };
        StrategyFetcher fetcher = this.fetcher;
        // The fetch task runs on the background executor and StrategyFetchContinuation on the UI
        // thread executor.
        Task.call(new StrategyFetchTask(fetcher, adUnitId, adOption.getStrategyTag()), Task.BACKGROUND_EXECUTOR)
                .continueWith(new StrategyFetchContinuation(fetcher), Task.UI_THREAD_EXECUTOR)
                .makeVoid();
    }

    /**
     * Overridable success path. It reports RESULT_0K through the same AdLoadEvent used for
     * failures, then passes the converted ad to adListener once.
     */
    protected void onLoadSuccess(WrapperAd ad) {
        reportFailedEvent(AdEventHandler.RESULT_0K);
        if (adListener != null) {
            adListener.onLoaded(ad);
            adListener = null;
        }
    }

    protected final void onLoadFailed(AdEventHandler error) {
        reportFailedEvent(error);
        if (adListener != null) {
            adListener.onFailed();
            adListener = null;
        }
    }

    /**
     * @return whether the loader is currently loading ads.
     */
    public boolean isLoading() {
        // True while either the strategy fetch or the group loading is in flight.
        return fetcher.loading || wrapperLoader.loading;
    }

    /**
     * Cancel the current ad loading.
     */
    public void cancel() {
        // Clearing the listener first means late results from either stage reach no caller. A
        // cancellation event is reported only for the stage that was loading, and the running
        // ParallelAdLoaderWorker is cancelled so it stops delivering.
        adListener = null;
        if (fetcher.loading) {
            reportLoadResultEvent(null, AdEventHandler.LOADER_CANCEL);
        }
        fetcher.loading = false;
        fetcher.callback = null;
        if (wrapperLoader.loading) {
            reportFailedEvent(AdEventHandler.LOADER_CANCEL);
        }
        wrapperLoader.loading = false;
        wrapperLoader.listener = null;
        if (wrapperLoader.currentWorker != null) {
            wrapperLoader.currentWorker.cancel();
        }
    }

    /**
     * 广告请求结果上报
     *
     * @param result    Server Response
     * @param loadEvent 结果
     */
    private void reportLoadResultEvent(StrategyResult result, AdEventHandler loadEvent) {

        // Duration counts from startTime set in load(). With a result, both codes come from it.
        // Without one, strategyCode is fixed at UPDATE_STRATEGY_FAIL and resultCode carries
        // loadEvent, which separates precondition, fetch and cancel failures.
        LoadResultEvent.Params loadResult = new LoadResultEvent.Params();
        loadResult.placementId = placementId;
        loadResult.adUnitId = adUnitId;
        loadResult.duration = SystemClock.elapsedRealtime() - startTime;
        if (result != null) {
            if (result.strategy != null) {
                // 更新策略成功
                loadResult.strategyId = result.strategy.strategyId;
                loadResult.requestId = result.strategy.requestId;
            }
            // 广告请求结果
            loadResult.resultCode = result.resultEvent.code;
            // 更新策略结果
            loadResult.strategyCode = result.strategyEvent.code;
        } else {
            // 更新策略失败
            loadResult.strategyCode = AdEventHandler.UPDATE_STRATEGY_FAIL.code;
            loadResult.resultCode = loadEvent.code;
        }
        LoadResultEvent event = new LoadResultEvent();
        event.setParams(loadResult);
        AdEventReporter.report(context, event);
    }

    /**
     * 广告加载结果上报，结果见{@link AdEventHandler}
     *
     * @param loadEvent 结果
     */
    protected final void reportFailedEvent(AdEventHandler loadEvent) {

        AdLoadEvent event = new AdLoadEvent();

        // Measured from requestTime, which is set when the strategy arrives.
        long loadTime = SystemClock.elapsedRealtime() - requestTime;

        event.setRequestParams(this.requestParams).setDuration(loadTime).setResult(loadEvent);

        AdEventReporter.report(this.context, event);
    }

    /**
     * Called once from the constructor, after configureRequest, with this loader's RequestParams.
     */
    public abstract SequentialAdLoader createWorker(Context context, AdOption adOption, RequestParams requestParams);

    public abstract void configureRequest(RequestParams requestParams);

    /**
     * @return the ad type of this loader.
     */
    public abstract AdType getAdPlatform();

    public abstract WrapperAd convertAd(org.galvalor.stark.core.wrapperads.WrapperAd wrapperAd);
}
