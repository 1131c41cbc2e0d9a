/*
 * Loads a native ad and, when the wrapped ad's source is not "an", downloads its main and icon
 * images before announcing success. onLoadSuccess starts ImageDownloader with the non-empty image
 * URLs. The download callback attaches the returned materials to the static native ad, calls
 * reportLoadResult and reportFailedEvent with the outcome, then notifies the listener. cancel()
 * uses the nativeAd and imageLoading fields to report and drop a download that is still running.
 * Factory creates Loader workers, which build NativeAdImpl slots and keep wrapper ads in
 * WrapperAdCache.
 */
package org.galvalor.stark.core.loader;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.ArrayList;

import org.galvalor.stark.core.AdData;
import org.galvalor.stark.core.AdEventHandler;
import org.galvalor.stark.core.AdOptions;
import org.galvalor.stark.core.AdResult;
import org.galvalor.stark.core.ad.NativeAdImpl;
import org.galvalor.stark.core.cache.Cache;
import org.galvalor.stark.core.cache.WrapperAdCache;
import org.galvalor.stark.core.natives.BaseStaticNativeAd;
import org.galvalor.stark.core.event.AdEventReporter;
import org.galvalor.stark.core.event.bean.AdLoadEvent;
import org.galvalor.stark.core.strategy.bean.AdSourceConfig;
import org.galvalor.stark.core.wrapperads.WrapperAd;
import org.galvalor.stark.openapi.AdLoadParams;
import org.galvalor.stark.openapi.AdMaterial;
import org.galvalor.stark.openapi.AdPlacement;
import org.galvalor.stark.openapi.AdType;
import org.galvalor.stark.openapi.ImageDownloadListener;
import org.galvalor.stark.openapi.ImageDownloader;
import org.galvalor.stark.openapi.NativeAdData;

/**
 * 原生广告的Loader类
 */
public final class NativeAdLoader extends AbstractAdLoader {

    /**
     * 图片是否正在下载
     */
    boolean imageLoading;
    /**
     * Result object reused by convertAd, which stores the wrapper in it and returns the same
     * instance; it must be assigned before convertAd runs, or that call fails on null.
     */
    public NativeAdData cachedAd;
    /**
     * Params of the current image download; replaced by each new download and cleared by cancel.
     */
    private AdLoadParams nativeAd;
    /**
     * Elapsed-realtime mark taken when an image download starts; reportLoadResult measures the
     * duration from it.
     */
    private long loadStartTime;

    public NativeAdLoader(Context context, String placementId, String adUnitId, AdPlacement adOption) {
        super(context, placementId, adUnitId, adOption);
    }

    @Override
    public AdType getAdPlatform() {
        return AdType.TYPE_UNKNOW;
    }

    @Override
    public void configureRequest(RequestParams loadParams) {
        // Both flags are copied onto each NativeAdImpl slot in Loader.createAdSlot.
        loadParams.needPreloadImage = true;
        loadParams.needPreparePrivacy = true;
    }

    @Override
    public boolean isLoading() {
        // Stays busy after the base load finishes, until an image download callback or cancel
        // clears imageLoading.
        return super.isLoading() || imageLoading;
    }

    @Override
    public void cancel() {
        super.cancel();
        if (imageLoading) {
            // 图片下载中被取消，上报取消结果
            if (nativeAd != null) {
                reportLoadResult(nativeAd, AdEventHandler.LOADER_CANCEL);
                reportFailedEvent(AdEventHandler.LOADER_CANCEL);
            }
            // Clearing nativeAd makes the pending callback's identity check fail, so a late result
            // is dropped without a second report or listener call.
            imageLoading = false;
            nativeAd = null;
        }
    }

    @Override
    protected void onLoadSuccess(AdResult ad) {
        // The result must be a NativeAdData; any other AdResult throws ClassCastException here.
        final NativeAdData ndata = (NativeAdData) ad;
        final WrapperAd wad = ndata.wrapperAd;
        if (wad != null && wad.nativeAd != null) {
            String refer = "";
            if (wad.nativeAd != null) {
                refer = wad.nativeAd.source;
            } else if (wad.secondaryAd != null) {
                refer = wad.secondaryAd.source;
            } else if (wad.fallbackAd != null) {
                refer = wad.fallbackAd.source;
            }
            // TextUtils.equals treats a null source as different from "an", so such ads also go
            // through the image download.
            if (!TextUtils.equals(refer, "an")) {
                // 非"an"来源的广告需先下载图片
                final ArrayList<String> imageUrls = new ArrayList<>();

                final BaseStaticNativeAd ecsNativeAd = ndata.wrapperAd.nativeAd;
                // The ad is stored in the field so cancel can reach it. It is also kept in a final
                // local so the callback can tell whether this download is still the current one.
                final AdLoadParams loadingAd = nativeAd = new AdLoadParams(ecsNativeAd);
                final String mainUrl = ecsNativeAd.mainImageUrl;
                if (!TextUtils.isEmpty(mainUrl)) {
                    imageUrls.add(mainUrl);
                }
                loadStartTime = SystemClock.elapsedRealtime();
                final String iconUrl = ecsNativeAd.iconImageUrl;
                if (!TextUtils.isEmpty(iconUrl)) {
                    imageUrls.add(iconUrl);
                }
                // With neither URL set, the listener is told of failure at once; no load event is
                // reported and imageLoading stays false, so cancel reports nothing for this ad.
                if (imageUrls.isEmpty()) {
                    if (adListener != null) {
                        adListener.onFailed();
                    }
                } else {
                    // Set before the download starts so that isLoading and cancel treat the loader
                    // as busy until a callback clears it.
                    imageLoading = true;
                    ImageDownloader.download(context, imageUrls, new ImageDownloadListener.Callback() {
                        @Override
                        public void onSuccess(ArrayList<AdMaterial> data) {
                            // Ignores a result that arrives after cancel or after a newer download
                            // has replaced nativeAd.
                            if (nativeAd != loadingAd) {
                                return;
                            }
                            imageLoading = false;
                            if (data != null && !data.isEmpty()) {
                                // Each material is matched by URL, main image first: if the main
                                // and icon URLs are both "u", a material with url "u" only becomes
                                // the main image. Materials with other URLs are skipped, and a
                                // non-empty list counts as success even if none matched.
                                for (int i = 0, t = data.size(); i < t; i++) {
                                    final AdMaterial image = data.get(i);
                                    if (image != null) {
                                        String url = image.url;
                                        if (!TextUtils.isEmpty(url) && url.equals(mainUrl)) {
                                            ecsNativeAd.setMainImage(image);
                                        } else if (!TextUtils.isEmpty(url) && url.equals(iconUrl)) {
                                            ecsNativeAd.setIconImage(image);
                                        }
                                    }
                                }
                                reportLoadResult(loadingAd, AdEventHandler.RESULT_0K);
                                reportFailedEvent(AdEventHandler.RESULT_0K);
                                if (adListener != null) {
                                    adListener.onLoaded(ndata);
                                }
                            } else {
                                // A null or empty list is handled as a failure; nativeAd is
                                // unchanged, so onFailure passes its identity check.
                                onFailure();
                            }
                        }

                        @Override
                        public void onFailure() {
                            if (nativeAd != loadingAd) {
                                return;
                            }
                            imageLoading = false;
                            reportLoadResult(loadingAd, AdEventHandler.IMAGE_DOWNLOAD_FAILURE);
                            reportFailedEvent(AdEventHandler.IMAGE_DOWNLOAD_FAILURE);
                            if (adListener != null) {
                                adListener.onFailed();
                            }
                        }
                    });
                }
                // Skipping super.onLoadSuccess keeps the listener from hearing of success before
                // the images arrive; the callbacks notify it instead.
                return;
            }
        }
        // Ads from "an", or without a static native ad, complete through the base class without
        // any image download.
        super.onLoadSuccess(ndata);
    }

    /**
     * 上报图片下载结果及耗时
     *
     * @param ad 正在下载图片的广告
     */
    void reportLoadResult(AdLoadParams ad, AdEventHandler result) {
        // Duration uses the monotonic clock. For example, a start at 10000 ms and now at 12500 ms
        // gives 2500 ms.
        final long now = SystemClock.elapsedRealtime();
        final long diff = now - loadStartTime;
        AdEventReporter.report(context, new AdLoadEvent().setRequestParams(requestParams).setResult(result)
                .setDuration(diff));
    }

    @Override
    public AdResult convertAd(WrapperAd wad) {
        // Reuses cachedAd rather than creating a result, so repeated calls return the same object
        // carrying the latest wrapper.
        NativeAdData ad = cachedAd;
        ad.wrapperAd = wad;
        return ad;
    }

    /**
     * Parallel worker that turns each strategy source into a NativeAdImpl slot and keeps loaded
     * wrapper ads in the shared WrapperAdCache singleton.
     */
    public static final class Loader extends ParallelAdLoaderWorker<AdPlacement> {

        public Loader(Context context, AdPlacement param, RequestParams loadParams) {
            super(context, param, loadParams);
        }

        @Override
        public Cache<WrapperAd> getCache() {

            return WrapperAdCache.getInstance();
        }

        @Override
        public AdData createAdSlot(RequestParams loadParams, AdSourceConfig rsp) {
            final NativeAdImpl adslot = new NativeAdImpl();
            adslot.placementId = loadParams.placementId;
            adslot.unitId = loadParams.adUnitId;
            adslot.needPreloadImage = loadParams.needPreloadImage;
            adslot.needPreparePrivacy = loadParams.needPreparePrivacy;
            adslot.requestId = loadParams.requestId;
            adslot.adPositionId = loadParams.placementId;
            adslot.adStrategy = loadParams.strategyId;
            // The source's key, type and priority from the strategy.
            adslot.adSource = rsp.key;
            adslot.classData = rsp.classData;
            adslot.adType = rsp.adType;
            // The source's priority becomes the slot's weight, while the timeout comes from the
            // request.
            adslot.weight = rsp.getPriority();
            adslot.timeout = loadParams.loadTimeout;
            return adslot;
        }
    }

    /**
     * Sequential loader whose workers are Loader instances; the AdOptions passed to createWorker
     * must be an AdPlacement, or the cast throws.
     */
    public static final class Factory extends SequentialAdLoader {

        public Factory(Context context, AdPlacement param,
                       RequestParams loadParams) {
            super(context, param, loadParams);
        }

        @Override
        public ParallelAdLoaderWorker createWorker(Context context,
                                                   RequestParams loadParams, AdOptions param) {

            return new Loader(context, (AdPlacement) param, loadParams);
        }
    }

    @Override
    public SequentialAdLoader createWorker(Context context, AdOptions adPlacement, RequestParams loadParam) {
        return new Factory(context, (AdPlacement) adPlacement, loadParam);
    }
}
