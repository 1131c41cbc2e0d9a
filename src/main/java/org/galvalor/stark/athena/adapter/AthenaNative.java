/*
 * Plugs a native ad source into the ad framework: loadAd checks the placement id, arms a timeout,
 * reports the request and starts an AthenaNativeLoader. The loader fetches offers on a background
 * thread and then, on the UI thread, turns the first non-null, unexpired AdResponse into an
 * AthenaNativeAd, binds it and reports the load. It then hands the ad to the callback, the ad
 * cache, or both. AthenaNativeAd fills its text and image fields from one randomly chosen item,
 * wires clicks and image loading when views are bound, and reports impressions through an
 * ImpressionTracker. The loader's timedOut flag and its callback field decide whether a finished
 * ad also goes into the ad cache.
 */
package org.galvalor.stark.athena.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import bolts.Continuation;
import bolts.Task;

import com.tools.athene.AdClickInfo;
import com.tools.athene.ClickHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.galvalor.stark.athena.AthenaDataConverter;
import org.galvalor.stark.athena.request.RequestBuilder;
import org.galvalor.stark.common.BytesUtils;
import org.galvalor.stark.core.AdData;
import org.galvalor.stark.core.AdEventHandler;
import org.galvalor.stark.core.BaseAd;
import org.galvalor.stark.core.BaseCustomNetWork;
import org.galvalor.stark.core.cache.AdCacheManager;
import org.galvalor.stark.core.natives.AbstractNativeAdLoader;
import org.galvalor.stark.core.natives.BaseStaticNativeAd;
import org.galvalor.stark.core.natives.NativeAdCallback;
import org.galvalor.stark.core.natives.NativeAdData;
import org.galvalor.stark.core.natives.NativeStaticViewHolder;
import org.galvalor.stark.core.natives.visibility.ImpressionListener;
import org.galvalor.stark.core.natives.visibility.ImpressionTracker;
import org.galvalor.stark.core.natives.visibility.VisibilityTracker;
import org.galvalor.stark.core.event.AdEventReporter;
import org.galvalor.stark.core.event.PlacementReleaser;
import org.galvalor.stark.core.report.BaseDataConverter;
import org.galvalor.stark.core.report.event.TrackingEvent;
import org.galvalor.stark.core.report.event.TrackingEventBuilder;
import org.galvalor.stark.core.source.AdSourceManager;
import org.galvalor.stark.core.source.model.AdItem;
import org.galvalor.stark.core.source.model.AdResponse;
import org.galvalor.stark.core.source.model.OfferResult;
import org.galvalor.stark.core.wrapperads.WrapperAd;
import org.galvalor.stark.openapi.AdIconView;
import org.galvalor.stark.openapi.AdMaterial;
import org.galvalor.stark.openapi.AdType;
import org.galvalor.stark.openapi.ImageDownloader;
import org.galvalor.stark.openapi.NativeMediaView;

/**
 * Registers under the tag "ath" as both source tag and parse tag, and always reports itself as
 * supported. It holds no state of its own, so destroy has nothing to release.
 */
public class AthenaNative extends BaseCustomNetWork {

    /**
     * A static native ad backed by one AdResponse. It stores the response, the loader's ad
     * position id and the response's source id, which the click and impression paths read later.
     */
    public static final class AthenaNativeAd extends BaseStaticNativeAd implements ImpressionListener {
        /**
         * Created lazily by the first onViewsPrepared call that has a main view; while it is null,
         * releaseResources does nothing.
         */
        private ImpressionTracker viewBinder;
        public AdResponse adData;
        String adPositionId;
        public String sourceId;

        @Override
        public final void bindData(Object obj) {
            try {
                AdItem adItem;
                AdResponse adResponse = (AdResponse) obj;
                // Binds nothing when the response is null or has no items. Otherwise it picks one
                // item at random: with 3 items, nextInt(3) yields index 0, 1 or 2, so binding the
                // same response twice may show different creatives.
                if (!(adResponse == null || adResponse.adItems == null || adResponse.adItems.size() == 0) && (adItem = adResponse.adItems.get(new Random().nextInt(adResponse.adItems.size()))) != null) {
                    BaseStaticNativeAd baseStaticNativeAd = this;
                    BaseStaticNativeAd.NativeContentBuilder.BuilderCompanion builderCompanion = BaseStaticNativeAd.NativeContentBuilder.BuilderCompanion;
                    BaseStaticNativeAd.NativeContentBuilder nativeContentBuilder = new BaseStaticNativeAd.NativeContentBuilder(baseStaticNativeAd);
                    String title = adItem.title;
                    nativeContentBuilder.baseAd.title = title;
                    String callToAction = adItem.callToAction;
                    nativeContentBuilder.baseAd.callToAction = callToAction;
                    String description = adItem.description;
                    nativeContentBuilder.baseAd.description = description;
                    String mainImageUrl = adItem.mainImageUrl;
                    nativeContentBuilder.baseAd.mainImageUrl = mainImageUrl;
                    nativeContentBuilder.baseAd.setMainImage(new AdMaterial(mainImageUrl));
                    String iconUrl = adItem.iconUrl();
                    nativeContentBuilder.baseAd.iconUrl = iconUrl;
                    nativeContentBuilder.baseAd.setIconImage(new AdMaterial(iconUrl));
                    // Marks the ad as non-banner, so the load report uses the native ad type. It
                    // also asks for image preloading, which the loader performs only when the
                    // cache key computed below is non-empty.
                    nativeContentBuilder.baseAd.isBanner = false;
                    nativeContentBuilder.typeAssigned = true;
                    nativeContentBuilder.baseAd.needsImagePreload = true;
                    nativeContentBuilder.typeAssigned = true;
                    // The loader's debug check reads this flag and throws when it is unset, so it
                    // must be set for every bound ad.
                    nativeContentBuilder.baseAd.setCached(true);
                    // The cache key is a digest of description, title, main image URL, icon URL
                    // and call to action, joined in that order with null fields as empty strings.
                    // For example, title "A" with every other field null digests just "A".
                    StringBuffer keyBuffer = new StringBuffer().append(nativeContentBuilder.baseAd.description != null ? nativeContentBuilder.baseAd.description : "").append(nativeContentBuilder.baseAd.title != null ? nativeContentBuilder.baseAd.title : "").append(nativeContentBuilder.baseAd.mainImageUrl != null ? nativeContentBuilder.baseAd.mainImageUrl : "").append(nativeContentBuilder.baseAd.iconUrl != null ? nativeContentBuilder.baseAd.iconUrl : "").append(nativeContentBuilder.baseAd.callToAction != null ? nativeContentBuilder.baseAd.callToAction : "");
                    String keySource = keyBuffer.toString();
                    nativeContentBuilder.baseAd.cacheKey = BytesUtils.digest(keySource);
                    if (!nativeContentBuilder.typeAssigned) {
                        throw new Exception("\nAd type assignment is incomplete");
                    }
                    // Each response-level URL list replaces the ad parameter's list only when it
                    // is non-empty, so a null or empty list keeps whatever the parameter already
                    // held. The mainImage list set here is the one that click handling later
                    // rewrites with the deep link suffix.
                    adSourceId = adResponse.sourceId;
                    List iconUrls = adResponse.iconUrls;
                    if (iconUrls != null && !iconUrls.isEmpty()) {
                        ((NativeAdData) baseAdParameter).iconImage = iconUrls;
                    }
                    List imageUrls = adResponse.imageUrls;
                    if (imageUrls != null && !imageUrls.isEmpty()) {
                        ((NativeAdData) baseAdParameter).mainImage = imageUrls;
                    }
                    List extraUrls = adResponse.extraUrls;
                    if (extraUrls != null && !extraUrls.isEmpty()) {
                        ((NativeAdData) baseAdParameter).extraUrls = extraUrls;
                    }
                }
            } catch (Throwable throwable) {
                // Any failure, checked or not, leaves bindData as an undeclared throw, so the
                // loader's continuation sees it as an error raised by bindData.
                throw sneakyThrow(throwable);
            }
        }

        /**
         * The loader must already carry adData, because the ad position id is read from it. The
         * response must be non-null, because its sourceId is read here.
         */
        AthenaNativeAd(Context context, AbstractNativeAdLoader<AdResponse> abstractNativeAdLoader, AdResponse adResponse) {
            super(context, abstractNativeAdLoader, adResponse);
            this.adData = adResponse;
            this.adPositionId = abstractNativeAdLoader.adData.adPositionId;
            this.sourceId = adResponse.sourceId;
        }

        @Override
        public final void onViewBound(NativeStaticViewHolder nativeStaticViewHolder) {
            // The main view is appended to the holder's own list, so the list is changed in place.
            // Every view in it then shares the single click listener built below.
            List<View> views = nativeStaticViewHolder.getViews();
            views.add(nativeStaticViewHolder.getMainView());
            if (views.size() != 0) {
                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // Each click builds a fresh AdClickInfo, and RequestBuilder runs it
                        // through the click handler's preparation before returning it.
                        AdClickInfo clickInfo = RequestBuilder.buildRequest(AthenaNativeAd.this.context, AthenaNativeAd.this);
                        AthenaNativeAd athenaNativeAd = AthenaNativeAd.this;
                        Context context = athenaNativeAd.context;
                        String deeplinkParam = "&isdeeplink=0";
                        // Only click type 4 tries a deep link. The suffix stays "&isdeeplink=0"
                        // unless tryDeepLink returns true.
                        if (4 == clickInfo.clickType) {
                            if (ClickHandler.tryDeepLink(context, clickInfo)) {
                                deeplinkParam = "&isdeeplink=1";
                            }
                            // Tag every URL of the list with the deep link outcome.
                            if (((NativeAdData) athenaNativeAd.baseAdParameter).mainImage != null && ((NativeAdData) athenaNativeAd.baseAdParameter).mainImage.size() != 0) {
                                ArrayList arrayList = new ArrayList();
                                Iterator it = ((NativeAdData) athenaNativeAd.baseAdParameter).mainImage.iterator();
                                while (it.hasNext()) {
                                    String url = (String) it.next();
                                    // Both suffixes are 13 characters long, so cutting off
                                    // deeplinkParam's length removes an earlier tag. For example,
                                    // "u&isdeeplink=0" becomes "u", then "u&isdeeplink=1" after a
                                    // successful deep link, so repeated clicks never stack
                                    // suffixes.
                                    if (url.endsWith("&isdeeplink=0") || url.endsWith("&isdeeplink=1")) {
                                        url = url.substring(0, url.length() - deeplinkParam.length());
                                    }
                                    arrayList.add(url + deeplinkParam);
                                }
                                // The rewritten list replaces the stored one only when it holds
                                // one entry for each original URL.
                                if (arrayList.size() == ((NativeAdData) athenaNativeAd.baseAdParameter).mainImage.size()) {
                                    ((NativeAdData) athenaNativeAd.baseAdParameter).mainImage = arrayList;
                                }
                            }
                        }
                        // The click is recorded after any deep link attempt, whatever the click
                        // type.
                        AthenaNativeAd.this.recordClick();
                    }
                };
                for (View view : views) {
                    view.setOnClickListener(clickListener);
                }
            }
            // No image is loaded at all without a main view. The main image goes to the media view
            // when there is one, otherwise to the main image view, and the icon is handled
            // separately.
            if (nativeStaticViewHolder.getMainView() != null) {
                if (!TextUtils.isEmpty(this.mainImageUrl)) {
                    if (nativeStaticViewHolder.getMediaView() != null) {
                        NativeMediaView mediaView = nativeStaticViewHolder.getMediaView();
                        String imageUrl = this.mainImageUrl;
                        if (!(nativeStaticViewHolder == null || nativeStaticViewHolder.getMediaView() == null)) {
                            // Earlier children are removed, so rebinding leaves exactly one
                            // ImageView. The -1 values are MATCH_PARENT, so the image fills the
                            // media view and FIT_CENTER shows it whole.
                            nativeStaticViewHolder.getMediaView().removeAllViews();
                            mediaView.imageView = new ImageView(nativeStaticViewHolder.getMediaView().getContext());
                            mediaView.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            mediaView.imageView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                            nativeStaticViewHolder.getMediaView().addView(mediaView.imageView);
                            if (!TextUtils.isEmpty(imageUrl)) {
                                ImageDownloader.loadImage(mediaView.imageView, imageUrl);
                            }
                        }
                    } else if (nativeStaticViewHolder.getMainImageView() != null) {
                        ImageDownloader.loadImage(nativeStaticViewHolder.getMainImageView(), this.mainImageUrl);
                    }
                }
                if (nativeStaticViewHolder.getAdIconView() != null) {
                    AdIconView adIconView = nativeStaticViewHolder.getAdIconView();
                    String iconImageUrl = this.iconUrl;
                    if (!(nativeStaticViewHolder == null || nativeStaticViewHolder.getAdIconView() == null)) {
                        // The icon gets the same fresh ImageView that fills its parent, but
                        // CENTER_CROP fills the icon area and may trim edges. Nothing is
                        // downloaded when the icon URL is empty.
                        nativeStaticViewHolder.getAdIconView().removeAllViews();
                        adIconView.imageView = new ImageView(nativeStaticViewHolder.getAdIconView().getContext());
                        adIconView.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        adIconView.imageView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                        nativeStaticViewHolder.getAdIconView().addView(adIconView.imageView);
                        if (!TextUtils.isEmpty(iconImageUrl)) {
                            ImageDownloader.loadImage(adIconView.imageView, iconImageUrl);
                        }
                    }
                }
            }
        }

        @Override
        public final void onViewsPrepared(NativeStaticViewHolder nativeStaticViewHolder, List list) {
            // The base class handles the views first; impression tracking starts only when a main
            // view exists.
            super.onViewsPrepared(nativeStaticViewHolder, list);
            if (nativeStaticViewHolder.getMainView() != null) {
                // The tracker is reused across calls, so it stays rooted at the first main view it
                // was created with.
                if (this.viewBinder == null) {
                    this.viewBinder = new ImpressionTracker(nativeStaticViewHolder.getMainView());
                }
                // Tracks the first available of media view, main image view, title view and main
                // view. This ad is the listener, so the tracker calls onImpression.
                if (nativeStaticViewHolder.getMediaView() != null) {
                    this.viewBinder.trackView(nativeStaticViewHolder.getMediaView(), this);
                } else if (nativeStaticViewHolder.getMainImageView() != null) {
                    this.viewBinder.trackView(nativeStaticViewHolder.getMainImageView(), this);
                } else if (nativeStaticViewHolder.getTitleView() != null) {
                    this.viewBinder.trackView(nativeStaticViewHolder.getTitleView(), this);
                } else {
                    this.viewBinder.trackView(nativeStaticViewHolder.getMainView(), this);
                }
            }
        }

        @Override
        public final boolean isExpired() {
            // Expiry follows the stored response, which is the same check the loader applies
            // before building the ad.
            return this.adData.isExpired();
        }

        @Override
        public final void releaseResources() {
            if (this.viewBinder != null) {
                // Clears the tracker's view maps and the visibility tracker's view states, resets
                // its scheduled flag, and removes messages with what 0 from both handlers, so no
                // queued check runs against the cleared maps.
                this.viewBinder.viewToAd.clear();
                this.viewBinder.viewTimes.clear();
                final VisibilityTracker visibilityTracker = this.viewBinder.tracker;
                visibilityTracker.viewStates.clear();
                visibilityTracker.handler.removeMessages(0);
                visibilityTracker.scheduled = false;
                this.viewBinder.handler.removeMessages(0);
            }
        }

        @Override
        public final void onImpression() {
            // The base class records the impression on the calling thread. The source manager's
            // recorder and counter are then updated on a background executor, keyed by context, ad
            // position id and source id.
            recordImpression();
            Task.call(new Callable() {
                @Override
                public final Object call() {
                    AdSourceManager adSourceManager = AdSourceManager.getInstance();
                    Context context = AthenaNativeAd.this.context;
                    String adPositionId = AthenaNativeAd.this.adPositionId;
                    String sourceId = AthenaNativeAd.this.sourceId;
                    adSourceManager.impressionRecorder.recordImpression(context, adPositionId, sourceId);
                    adSourceManager.impressionCounter.recordImpression(context, adPositionId, sourceId);
                    return null;
                }
            }, Task.BACKGROUND_EXECUTOR);
        }

        // Rethrows a checked exception without declaring it.
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Loads one native ad per request. It keeps its own references to the context and the request
     * data because the callbacks below read the position id, session id and skipCache from them.
     */
    static final class AthenaNativeLoader extends AbstractNativeAdLoader {
        private Context context;
        private NativeAdData requestParams;

        AthenaNativeLoader(Context context, NativeAdData nativeAdData, NativeAdCallback nativeAdCallback) {
            super(context, nativeAdData, nativeAdCallback);
            this.requestParams = nativeAdData;
            this.context = context;
        }

        @Override
        public final BaseStaticNativeAd createNativeAd(Object obj) {
            // Each usable response becomes a new AthenaNativeAd tied to this loader.
            return new AthenaNativeAd(this.context, this, (AdResponse) obj);
        }

        @Override
        public final void startRequest() {
            Task.call(new Callable() {
                @Override
                public final Object call() {
                    // Offers are fetched off the UI thread, with the session id from the request
                    // data. The cache may be used only when skipCache is false.
                    return AdSourceManager.getInstance().requestOffers(AthenaNativeLoader.this.context, "15", AthenaNativeLoader.this.requestParams.adPositionId, AthenaNativeLoader.this.requestParams.sessionId, "", !AthenaNativeLoader.this.requestParams.skipCache);
                }
            }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<OfferResult, Object>() {
                @Override
                public final Object then(Task<OfferResult> task) {
                    try {
                        OfferResult offerResult = task.getResult();
                        if (offerResult == null) {
                            AthenaNativeLoader.this.loadFailed(AdEventHandler.UPDATE_OFFER_FAIL);
                            return null;
                        }
                        if (!offerResult.isSuccess(true)) {
                            if (offerResult.error != null) {
                                AthenaNativeLoader.this.loadFailed(offerResult.error.toResultCode());
                            } else {
                                AthenaNativeLoader.this.loadFailed(AdEventHandler.UPDATE_OFFER_FAIL_INVALID);
                            }
                            return null;
                        }
                        // Scans the offer lists in order and uses only the first non-null,
                        // unexpired response. Null or empty lists and expired responses are
                        // skipped, and if nothing qualifies, control falls through to the failure
                        // branch after the loop.
                        for (List<AdResponse> offers : offerResult.offers) {
                            if (offers != null && offers.size() != 0) {
                                for (AdResponse adResponse : offers) {
                                    if (adResponse != null && !adResponse.isExpired()) {
                                        AbstractNativeAdLoader abstractNativeAdLoader = AthenaNativeLoader.this;
                                        // Removing all handler callbacks cancels the timeout
                                        // runnable that loadAd posted, so a success inside the
                                        // timeout window stops it from firing.
                                        abstractNativeAdLoader.handler.removeCallbacksAndMessages(null);
                                        if (AbstractNativeAdLoader.DEBUG) {
                                            Log.d("Stark.AbstractNativeAdLoader", "internalLoadSucceed");
                                        }
                                        long currentTimeMillis = System.currentTimeMillis();
                                        abstractNativeAdLoader.adData.loadSucceedTime = currentTimeMillis;
                                        BaseStaticNativeAd createNativeAd = abstractNativeAdLoader.createNativeAd(adResponse);
                                        createNativeAd.setPlacementId(abstractNativeAdLoader.placementId);
                                        // The placement id is set before bindData fills the
                                        // fields. Images are preloaded only if bindData requested
                                        // it and produced a non-empty cache key, which requires a
                                        // response with at least one item.
                                        createNativeAd.bindData(adResponse);
                                        if (createNativeAd.needsImagePreload && !TextUtils.isEmpty(createNativeAd.cacheKey)) {
                                            AbstractNativeAdLoader.preloadImages(createNativeAd);
                                        }
                                        // In debug builds, an ad whose bindData bound no item
                                        // still has cached unset, and this throw leaves through
                                        // the catch below.
                                        if (!createNativeAd.getCached() && AbstractNativeAdLoader.DEBUG) {
                                            throw new Exception("\nAd parameter assignment is not Build");
                                        }
                                        String resultCode = null;
                                        AdEventHandler adEventHandler = AdEventHandler.RESULT_0K;
                                        if (AbstractNativeAdLoader.DEBUG) {
                                            Log.d("AnalyzeLog ", "logSourceSucceedEvent");
                                        }
                                        // A load finishing after the timeout is reported as a timeout.
                                        if (abstractNativeAdLoader.timedOut) {
                                            // After a timeout, the event becomes NETWORK_TIMEOUT
                                            // and the RESULT_0K code is passed as the extra result
                                            // code. Without a timeout, the event stays RESULT_0K
                                            // and resultCode stays null.
                                            AdEventHandler timeoutEvent = AdEventHandler.NETWORK_TIMEOUT;
                                            resultCode = adEventHandler.resultCode;
                                            adEventHandler = timeoutEvent;
                                        }
                                        // Only requests of the native ad type release their
                                        // placement key.
                                        if (abstractNativeAdLoader.adData.adType == AdType.TYPE_NATIVE) {
                                            PlacementReleaser.release(abstractNativeAdLoader.adData.getPlacementKey());
                                        }
                                        // One load event is reported with count 1. Its ad type is
                                        // banner 300x250 only when isBanner is set, and bindData
                                        // clears that flag.
                                        AdEventReporter.report(abstractNativeAdLoader.appContext, (TrackingEvent) new TrackingEventBuilder(abstractNativeAdLoader.adData.getEventKey()).setLoadResult(createNativeAd, (AdData) abstractNativeAdLoader.adData, adEventHandler, resultCode).setCount(1).setAdType(createNativeAd.isBanner ? AdType.TYPE_BANNER_300X250 : AdType.TYPE_NATIVE));
                                        // A load that timed out, or one with no callback left, is
                                        // wrapped and stored in the ad cache under the position id
                                        // and placement id. A callback that is still present is
                                        // served as well.
                                        if (abstractNativeAdLoader.timedOut || abstractNativeAdLoader.callback == null) {
                                            if (AbstractNativeAdLoader.DEBUG) {
                                                Log.d("Stark.AbstractNativeAdLoader", "add NativeAd to Cache");
                                            }
                                            WrapperAd wrapperAd = new WrapperAd();
                                            wrapperAd.nativeAd = createNativeAd;
                                            AdCacheManager.getInstance().put(abstractNativeAdLoader.adData.adPositionId, createNativeAd.getPlacementId(), wrapperAd);
                                        }
                                        // A callback that is still present receives the ad. The
                                        // field is then nulled, so a later result on this loader
                                        // cannot reach it.
                                        NativeAdCallback nativeAdCallback = abstractNativeAdLoader.callback;
                                        if (nativeAdCallback != null) {
                                            nativeAdCallback.setNativeAd(createNativeAd);
                                        }
                                        abstractNativeAdLoader.callback = null;
                                        if (AbstractNativeAdLoader.DEBUG) {
                                            Log.d("Stark.AbstractNativeAdLoader", "loadAdSucceed : SessionId : " + abstractNativeAdLoader.adData.sessionId);
                                            Log.d("Stark.AbstractNativeAdLoader", "loadAdSucceed : baseStaticNativeAd.toString : " + createNativeAd.toString());
                                        }
                                        return null;
                                    }
                                }
                            }
                        }
                        // Reached only when no usable response was found: the offer error's code
                        // is used if there is one, otherwise UPDATE_OFFER_FAIL_EXPIRED.
                        if (offerResult.error != null) {
                            AthenaNativeLoader.this.loadFailed(offerResult.error.toResultCode());
                        } else {
                            AthenaNativeLoader.this.loadFailed(AdEventHandler.UPDATE_OFFER_FAIL_EXPIRED);
                        }
                        return null;
                    } catch (Throwable throwable) {
                        // Anything thrown above, including the debug check, leaves then()
                        // unchecked instead of being turned into a load failure.
                        throw sneakyThrow(throwable);
                    }
                }

                // Rethrows a checked exception without declaring it.
                private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                    throw (T) thrown;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }
    }

    @Override
    public void destroy() {
    }

    @Override
    public String getSourceParseTag() {
        return "ath";
    }

    @Override
    public String getSourceTag() {
        return "ath";
    }

    @Override
    public boolean isSupport() {
        return true;
    }

    @Override
    public void loadAd(Context context, AdData adData, BaseAd baseAd) throws JSONException {
        // The casts expect the framework to pass NativeAdData and a NativeAdCallback for this
        // source.
        AthenaNativeLoader athenaNativeLoader = new AthenaNativeLoader(context, (NativeAdData) adData, (NativeAdCallback) baseAd);
        String classData = athenaNativeLoader.adData.classData;
        // The placement id is parsed from the ad data's classData. A null or empty id fails with
        // NETWORK_INVALID_PARAMETER, and no timeout, report or request is started.
        athenaNativeLoader.placementId = AbstractNativeAdLoader.parsePlacementId(classData);
        if (athenaNativeLoader.placementId == null || (athenaNativeLoader.placementId != null && athenaNativeLoader.placementId.length() == 0)) {
            athenaNativeLoader.loadFailed(AdEventHandler.NETWORK_INVALID_PARAMETER);
            if (AbstractNativeAdLoader.DEBUG) {
                Log.d("Stark.AbstractNativeAdLoader", "PlacementId 为 NULL");
                return;
            }
            return;
        }
        if (AbstractNativeAdLoader.DEBUG) {
            Log.d("Stark.AbstractNativeAdLoader", "原生广告请求日志：  广告源: " + athenaNativeLoader.adData.adSource + " ; 超时时间 ： " + athenaNativeLoader.adData.timeout + " ; 权重： " + athenaNativeLoader.adData.weight + " ;  AdPositionId : " + athenaNativeLoader.adData.adPositionId + " ; PlacementId" + athenaNativeLoader.adData.getPlacementId() + " ; SessionId : " + athenaNativeLoader.adData.sessionId);
        }
        if (AbstractNativeAdLoader.DEBUG) {
            Log.d("Stark.AbstractNativeAdLoader", "start Waiting Timeout: SessionId : " + athenaNativeLoader.adData.sessionId);
        }
        // Order matters: pending messages are cleared, the timeout runnable is posted with the ad
        // data's timeout as its delay, the request is reported, and only then does the fetch
        // start. This way the timeout is armed before any result can arrive.
        athenaNativeLoader.handler.removeCallbacksAndMessages(null);
        athenaNativeLoader.handler.postDelayed(new AbstractNativeAdLoader.TimeoutRunnable(athenaNativeLoader), athenaNativeLoader.adData.timeout);
        TrackingEventBuilder.reportRequest((AdData) athenaNativeLoader.adData);
        athenaNativeLoader.startRequest();
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // After base initialization, AthenaDataConverter is registered in the shared converter map
        // under the key "AthenaNative".
        BaseDataConverter.converters.put("AthenaNative", AthenaDataConverter.class);
    }
}
