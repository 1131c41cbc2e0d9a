/*
 * Loads one group of ad sources at the same time and settles on a single outcome for the group.
 * loadAds first tries to serve a valid cached ad. Otherwise it requests each source that lacks a
 * usable cached ad, arms a main-thread timeout when loadMode is above 0, and counts replies in
 * pendingCount. On each reply the worker uses currentKey, priority and the sorted
 * completedPriorities to decide whether to deliver now, keep waiting or fall back. The finished
 * flag blocks a second delivery, and listener is cleared after its one call.
 */
package org.galvalor.stark.core.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.galvalor.stark.common.StarkConfig;
import org.galvalor.stark.core.AdData;
import org.galvalor.stark.core.AdEventHandler;
import org.galvalor.stark.core.AdOptions;
import org.galvalor.stark.core.BaseAd;
import org.galvalor.stark.core.cache.Cache;
import org.galvalor.stark.core.source.AdSourceLoader;
import org.galvalor.stark.core.source.InterstitialWrapperCallback;
import org.galvalor.stark.core.source.NativeWrapperCallback;
import org.galvalor.stark.core.source.RewardWrapperCallback;
import org.galvalor.stark.core.strategy.bean.AdSourceConfig;
import org.galvalor.stark.core.wrapperads.WrapperAd;
import org.galvalor.stark.core.wrapperads.WrapperAdListener;
import org.galvalor.stark.openapi.AdType;
import org.galvalor.stark.openapi.StarkSdk;

public abstract class ParallelAdLoaderWorker<AdOption extends AdOptions> extends LoaderWorker {
    WorkerListener listener;

    protected Context context;

    protected String placementId;

    protected String adUnitId;

    protected AdOption adOption;

    private List<AdSourceConfig> adRequests;

    boolean loading;
    boolean finished;
    boolean timedOut;


    /**
     * The key of the current ad source request.
     */
    String currentKey;
    /**
     * Priority of the head pending source; tryLoadCached looks up the cache at this priority.
     */
    private int priority;

    private RequestParams requestParams;

    /**
     * priorities of ad source requests that give negative result, in ascending order
     */
    List<Integer> completedPriorities = new ArrayList<>();
    /**
     * Sources actually requested, in adRequests order. A slot's index here is the position checked
     * by the ranking rule in onAdLoaded.
     */
    List<PendingSlot> pendingSlots;

    /**
     * Priority limit for the cache lookup when all requests failed or timed out
     */
    private int priorityCeiling;

    public ParallelAdLoaderWorker(Context context, AdOption adOption, RequestParams requestParams) {
        this.context = context;
        this.placementId = requestParams.placementId;
        this.adUnitId = requestParams.adUnitId;
        this.adOption = adOption;
        this.requestParams = requestParams;
        this.adRequests = new ArrayList<>(5);
        this.pendingSlots = new ArrayList<>(5);
    }

    /**
     * Load the given ad sources in parallel. A valid cached ad is delivered
     * instead when there is one, and sources that already have a cached ad are
     * not requested again.
     */
    public final void loadAds(List<AdSourceConfig> adRequests) {
        // A worker serves one load; a second call while loading is ignored.
        if (loading) {
            Log.d("Stark.AbstractParallelAdLoderWorker", "load() just called for once");
            return;
        }
        if (adRequests == null || adRequests.isEmpty()) {
            if (listener != null) {
                listener.onAdFail(AdEventHandler.NETWORK_INVALID_PARAMETER);
                listener = null;
            }
            return;
        }
        this.adRequests.clear();
        this.adRequests.addAll(adRequests);

        // The head of the list sets the first key and priority. Both are reset further down, once
        // sources already covered by the cache are dropped.
        currentKey = adRequests.get(0).key;
        priority = adRequests.get(0).getPriority();
        if (requestParams.nextGroupIndex >= 0) {
            // Example: nextGroupIndex 1 gives a ceiling of 21 and 0 gives 1. A negative index
            // gives -1, which makes fallbackToCache use the lookup without a priority limit.
            priorityCeiling = requestParams.nextGroupIndex * 20 + 1;
        } else {
            priorityCeiling = -1;
        }

        // take the first valid cached ad within the current priority, else the one of the current key
        WrapperAd cachedAd = null;
        // The scan follows the map's insertion order and takes the first unexpired ad at or under
        // the head priority, removing it from the cache. If none qualifies, the entry for
        // currentKey is removed anyway and kept only if it is unexpired.
        LinkedHashMap<String, WrapperAd> unitAds = getCache().adMap.get(adUnitId);
        if (unitAds != null && !unitAds.isEmpty()) {
            String foundKey = null;
            Iterator<String> iterator = unitAds.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                WrapperAd ad = unitAds.get(key);
                if (ad != null && !ad.isExpired() && ad.getPriority() <= priority) {
                    foundKey = key;
                    cachedAd = ad;
                    break;
                }
            }
            if (foundKey != null) {
                unitAds.remove(foundKey);
            } else {
                cachedAd = unitAds.remove(currentKey);
                if (cachedAd != null && cachedAd.isExpired()) {
                    cachedAd = null;
                }
            }
        }

        if (cachedAd != null) {
            finished = true;
            if (listener != null) {
                listener.onAdLoaded(cachedAd);
                listener = null;
            }
            return;
        }

        // A source is skipped when its own key holds an unexpired ad, or when any unexpired ad in
        // the unit's cache has a priority at or under its own.
        int slotCount = this.adRequests.size();
        for (int slot = 0; slot < slotCount; slot++) {

            AdSourceConfig adSource = this.adRequests.get(slot);
            String key = adSource.key;
            int slotPriority = adSource.getPriority();

            boolean cached = false;
            LinkedHashMap<String, WrapperAd> ads = getCache().adMap.get(adUnitId);
            if (ads != null && !ads.isEmpty()) {
                WrapperAd ownAd = ads.get(key);
                if (ownAd != null && !ownAd.isExpired()) {
                    cached = true;
                } else {
                    Iterator<String> iterator = ads.keySet().iterator();
                    while (iterator.hasNext()) {
                        WrapperAd otherAd = ads.get(iterator.next());
                        if (!otherAd.isExpired() && otherAd.getPriority() <= slotPriority) {
                            cached = true;
                            break;
                        }
                    }
                }
            }
            if (!cached) {
                PendingSlot slotState = new PendingSlot();
                slotState.adSource = adSource;
                slotState.priority = slotPriority;
                slotState.key = key;

                pendingSlots.add(slotState);
            }
        }

        int pendingSlotCount = pendingSlots.size();

        // Counts outstanding replies; the reply that brings it to 0 is the last one.
        pendingCount = new AtomicInteger(pendingSlotCount);

        // reset
        currentKey = pendingSlots.get(0).adSource.key;
        priority = pendingSlots.get(0).adSource.getPriority();

        long timeout = requestParams.waitTimeout;

        // Mode 0 (one source per group) arms no timeout, so the group ends only when replies
        // decide it.
        if (requestParams.loadMode > 0) {
            timeoutHandler.sendEmptyMessageDelayed(0, timeout);
        }

        // Set before dispatch, because a closed SDK makes adapters fail synchronously inside this
        // loop.
        loading = true;

        for (int slot = 0; slot < pendingSlotCount; slot++) {
            final PendingSlot pending = pendingSlots.get(slot);
            if (pending == null) {
                continue;
            }

            RequestParams requestParams = this.requestParams;
            AdData adSlot = createAdSlot(requestParams, pending.adSource);

            // fall back to the ad type of the ad source
            if (adSlot.adType == null) {
                adSlot.adType = pending.adSource.adType;
            }

            Context context = this.context;

            WrapperAdListener slotListener = new WrapperAdListener() {
                @Override
                public final void onAdLoaded(WrapperAd ad) {

                    // Decremented before the finished check, so late replies still count down.
                    int lastReplyCount = pendingCount.decrementAndGet();

                    // Stored even after the group has ended, so late successes stay cached for
                    // later loads.
                    getCache().putAd(adUnitId, pending.key, ad);

                    if (finished || timedOut) {
                        return;
                    }

                    // This was the last outstanding reply, so the group ends through
                    // fallbackToCache.
                    if (lastReplyCount <= 0) {
                        fallbackToCache();
                        return;
                    }
                    // A success from a source other than currentKey is delivered directly only
                    // when the count of failed priorities at or under its own matches this slot's
                    // position. Otherwise the cache is tried at the current priority, and the
                    // worker keeps waiting if nothing qualifies.
                    if (!TextUtils.equals(pending.key, currentKey)) {
                        // Example: pending priorities are 1, 2, 3 and slot 0 has failed, so
                        // completedPriorities is [1]. A success on slot 1 (priority 2) gets index
                        // 1, equal to its position, and is delivered. A success on slot 2 also
                        // gets index 1 and goes to the cache check.
                        int size = completedPriorities.size();
                        int index = size;
                        for (int n = 0; n < size; n++) {
                            if (completedPriorities.get(n) > pending.priority) {
                                index = n;
                                break;
                            }
                        }
                        boolean isPendingAd = index != -1 && pendingSlots.indexOf(pending) == index;
                        if (!isPendingAd) {
                            tryLoadCached();
                            return;
                        }
                    }

                    loading = false;
                    finished = true;

                    timeoutHandler.removeCallbacksAndMessages(null);

                    // Delivers what the cache returns for the unit, where the ad was stored above,
                    // rather than the ad object itself.
                    WrapperAd wrapperAd = getCache().getAd(adUnitId);
                    if (wrapperAd != null) {
                        if (listener != null) {
                            listener.onAdLoaded(wrapperAd);
                            listener = null;
                        }
                    }
                }

                @Override
                public final void onAdFail(AdEventHandler error) {
                    // Only finished is checked here; a timeout also sets finished through
                    // fallbackToCache.
                    int lastReplyCount = pendingCount.decrementAndGet();

                    if (finished) {
                        return;
                    }

                    // Kept sorted ascending so onAdLoaded can count the failed priorities at or
                    // under a slot's own.
                    completedPriorities.add(pending.priority);
                    Collections.sort(completedPriorities);

                    // A failure may make a cached ad at the current priority eligible. If none is
                    // found and this was the last reply, the group falls back.
                    boolean reportedResult = tryLoadCached();
                    if (lastReplyCount <= 0) {
                        if (!reportedResult) {
                            fallbackToCache();
                        }
                    }
                }
            };

            AdType adType = adSlot.adType;
            WrapperAd wrapperAd = new WrapperAd();
            BaseAd adapter;

            // Each display type gets the callback class that fits its source interface, and each
            // one reports to slotListener with the new WrapperAd.
            switch (adType) {
                case TYPE_NATIVE:
                case TYPE_BANNER_300X250:
                case TYPE_NATIVE_BANNER:
                case TYPE_BANNER_320X50:
                    adapter = new NativeWrapperCallback(wrapperAd, slotListener, adSlot);
                    break;
                case TYPE_INTERSTITIAL:
                    adapter = new InterstitialWrapperCallback(wrapperAd, slotListener, adSlot);
                    break;
                case TYPE_REWARD:
                    adapter = new RewardWrapperCallback(wrapperAd, slotListener, adSlot);
                    break;
                default:
                    adapter = null;
                    break;
            }

            // When the SDK is closed outside debug mode, no source is requested. The adapter fails
            // at once with STARK_CLOSED, running slotListener.onAdFail inside this loop.
            if (StarkSdk.isDebugMode() || StarkConfig.isEnabled()) {
                AdSourceLoader.load(context, adSlot, adapter);
            } else if (adapter != null) {
                adapter.onAdFail(AdEventHandler.STARK_CLOSED);
            }
        }
    }

    public abstract AdData createAdSlot(RequestParams requestParams, AdSourceConfig adSource);

    public abstract Cache<WrapperAd> getCache();

    /**
     * Delivers a cached ad at the current priority and ends the group. The return value tells the
     * caller whether a result went out.
     */
    final boolean tryLoadCached() {

        final WrapperAd cachedAd = getCache().getAd(adUnitId, priority);

        if (cachedAd != null) {
            loading = false;
            finished = true;

            timeoutHandler.removeCallbacksAndMessages(null);

            if (listener != null) {
                listener.onAdLoaded(cachedAd);
                listener = null;
            }

            return true;
        }

        return false;
    }

    /**
     * Only stops delivery. Outstanding source requests keep running, and their replies are cached
     * but ignored because finished is set.
     */
    public final void cancel() {
        loading = false;
        finished = true;
        completedPriorities.clear();
        listener = null;

        timeoutHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Called when all requests were failed or timed out
     * <p>
     * Delivers a cached ad if there is one, or else reports
     * {@link AdEventHandler#NETWORK_NO_FILL} to {@link WorkerListener#onAdFail}
     */
    final void fallbackToCache() {
        loading = false;
        finished = true;

        timeoutHandler.removeCallbacksAndMessages(null);

        WrapperAd cachedAd;
        // A positive priorityCeiling limits the lookup; otherwise any cached ad for the unit is
        // taken.
        if (priorityCeiling > 0) {
            cachedAd = getCache().getAd(adUnitId,
                    priorityCeiling);
        } else {
            cachedAd = getCache().getAd(adUnitId);
        }

        if (cachedAd != null) {
            if (listener != null) {
                listener.onAdLoaded(cachedAd);
                listener = null;
            }
        } else {
            if (listener != null) {
                listener.onAdFail(AdEventHandler.NETWORK_NO_FILL);
                listener = null;
            }
        }
    }

    /**
     * Runs on the main looper, so timeouts are handled on the main thread. It sets timedOut so
     * late successes are only cached, then ends the group through fallbackToCache.
     */
    final class TimeoutHandler extends Handler {

        public TimeoutHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public final void handleMessage(Message msg) {
            timedOut = true;
            fallbackToCache();
        }
    }

    AtomicInteger pendingCount;
    TimeoutHandler timeoutHandler = new TimeoutHandler();
}
