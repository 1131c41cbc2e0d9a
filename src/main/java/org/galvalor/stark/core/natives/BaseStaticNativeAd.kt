/*
 * Wraps one loaded native ad of type T for a static layout. The constructor copies expiry, cache
 * time, source and strategy values from the loader's ad data. A caller then binds a view holder,
 * which rearranges tagged views and hands off to subclass hooks. Recording an impression or click
 * fires tracking URLs and reports an event only on the first call, then always defers to the base
 * class. destroy2 tears the ad down, and many members cast baseAdParameter to NativeAdData, so the
 * loader's data must be of that type.
 */
package org.galvalor.stark.core.natives

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import org.galvalor.stark.core.AdData
import org.galvalor.stark.core.event.AdEventReporter
import org.galvalor.stark.core.event.PlacementReleaser
import org.galvalor.stark.core.offer.OfferUploader
import org.galvalor.stark.core.reporting.event.ClickTrackingEvent
import org.galvalor.stark.core.reporting.event.ImpressionTrackingEvent
import org.galvalor.stark.core.tracking.TrackingDispatcher
import org.galvalor.stark.openapi.AdMaterial
import org.galvalor.stark.openapi.AdType

abstract class BaseStaticNativeAd<T>(context: Context, adLoader: AbstractNativeAdLoader<T>, data: T) : BaseNativeAd() {
    class NativeContentBuilder(baseStaticNativeAd: BaseStaticNativeAd<*>) {

        private val logTag = "Stark.NativeContentBuilder"

        var reusable = false
        @JvmField var baseAd: BaseStaticNativeAd<*> = baseStaticNativeAd
        @JvmField var typeAssigned = false

        companion object BuilderCompanion
    }

    /**
     * Set on the first recordClick, so later calls skip the tracking URLs and the click event.
     */
    var clickRecorded = false

    var placementId: String? = null

    var cached = false
    /**
     * Set on the first recordImpression, so tracking, reporting and the offer upload happen once.
     */
    var recordedImpression = false

    var data: T

    @JvmField var context: Context
    var adLoader: AbstractNativeAdLoader<T>

    private var preloaded = false
    private var viewable = false
    var mainImage: AdMaterial? = null
    var iconImage: AdMaterial? = null
    var adTitle: String? = null
    var adBody: String? = null
    private val extras = Bundle()
    private var viewHolder: NativeStaticViewHolder? = null
    private var viewTracker: ClickableViewDisabler? = null
    var destroyed = false
    abstract fun bindData(data: T)
    protected abstract fun releaseResources()
    open fun onViewsPrepared(staticNativeViewHolder: NativeStaticViewHolder, views: List<View>?) {}
    private var debugEnabled = false
    private val logTag = "Stark.BaseStaticNativeAd"

    /**
     * Clicks on the new main view are disabled through the tracker before rearranging. onViewBound
     * runs before onViewsPrepared, so the prepare hook sees an already bound holder.
     */
    fun bindViewHolder(nativeStaticViewHolder: NativeStaticViewHolder, views: List<View>?) {
        viewHolder = nativeStaticViewHolder

        if (null != viewTracker) {
            viewTracker!!.disableClicks(nativeStaticViewHolder.getMainView())
        }

        // Any exception during the rearrangement is swallowed, so binding still reaches both
        // subclass hooks.
        try {

            val mView = nativeStaticViewHolder.getMainView()

            if (mView != null && mView is ViewGroup) {

                // Detach the tagged container and put its tagged close view in its place.
                val iconView = ((mView as? ViewGroup)?.findViewWithTag<View>("8002"))

                if (iconView != null) {
                    // The index is read before removal so the close view takes the container's
                    // slot, e.g. a container at index 2 is replaced by the close view at index 2.
                    val index = (mView as? ViewGroup)!!.indexOfChild(iconView)
                    (mView as? ViewGroup)!!.removeView(iconView)

                    // The Int tag no longer equals the String tag, so a later findViewWithTag
                    // lookup will not match this container.
                    iconView.tag = -1

                    val closeView = iconView.findViewWithTag<View>("9002")

                    // The close view is removed from its current parent first, because addView
                    // rejects a view that already has a parent.
                    if (closeView != null) {
                        (closeView.parent as? ViewGroup)?.removeView(closeView)
                        (mView as? ViewGroup)!!.addView(closeView, index)
                    }
                }
            }
        } catch (e: Exception) {
        }

        this.onViewBound(nativeStaticViewHolder)
        this.onViewsPrepared(nativeStaticViewHolder, views)
    }

    /**
     * Falls back to "UNKNOWN" when no NativeAdData is set.
     */
    val adPositionId: String
        get() = (baseAdParameter as NativeAdData?)?.adPositionId ?: "UNKNOWN"

    override fun isExpired(): Boolean {
        val currentTime = System.currentTimeMillis()
        // Expired if the clock is earlier than cacheTime or the age exceeds expireTime. With
        // cacheTime 1000 and expireTime 500, now 1400 is fresh, 1600 is expired, and 900 is
        // expired.
        return if ((currentTime < cacheTime || (currentTime - cacheTime) > expireTime)) true else false
    }

    init {
        this.context = context
        this.adLoader = adLoader
        this.data = data

        // The loader's data must be an AdData, or the cast throws. The fields are copied only when
        // it is also non-null.
        baseAdParameter = this.adLoader.adData as AdData
        val nativeAdData = baseAdParameter as NativeAdData?

        if (nativeAdData != null) {
            expireTime = nativeAdData.expireTime
            cacheTime = nativeAdData.cacheTime
            adSource = nativeAdData.adSource
            viewable = nativeAdData.viewable
            preloaded = nativeAdData.preloaded
            adStrategy = nativeAdData.adStrategy
            adCategory = nativeAdData.adCategory
            extraInfo = nativeAdData.extraInfo
        }
        viewTracker = ClickableViewDisabler(context)
    }

    final override fun recordClick() {
        if (!clickRecorded) {
            clickRecorded = true

            if (debugEnabled) Log.d("AnalyzeLog ", "recordClick")

            if (debugEnabled) Log.d("AnalyzeLog ", "trackingClick")

            val clickTrackers = (baseAdParameter as NativeAdData).clickTrackingUrls

            // URLs are dispatched only when the list is non-empty, but the click event below is
            // reported either way.
            if (clickTrackers != null && (clickTrackers as ArrayList<String>).isNotEmpty()) {
                TrackingDispatcher.dispatch(clickTrackers, context, TrackingDispatcher.clickType())
            }

            // The reported type is the 300x250 banner type when isBanner is true, otherwise
            // native.
            AdEventReporter.report(context, ClickTrackingEvent((baseAdParameter as NativeAdData).getPlacementKey()).withAd(this).withClickInfo(this).withAdType(if (isBanner) AdType.TYPE_BANNER_300X250 else AdType.TYPE_NATIVE))
        }
        // Runs on every call, including repeats, so the base class sees each click.
        super.recordClick()
    }

    final override fun recordImpression() {
        if (!recordedImpression) {
            recordedImpression = true

            if (debugEnabled) Log.d("AnalyzeLog ", "recordImp")

            if (debugEnabled) {
                Log.d("AnalyzeLog ", "trackingImpression")
                Log.d("AnalyzeLog ", "mBaseAdParameter.impressionTacking = " + (baseAdParameter as NativeAdData).impressionTrackingUrls)
            }

            val impressionTrackers = (baseAdParameter as NativeAdData).impressionTrackingUrls

            if (impressionTrackers != null && (impressionTrackers as ArrayList<String>).isNotEmpty()) {
                TrackingDispatcher.dispatch(impressionTrackers, context, TrackingDispatcher.impressionType())
            }

            // The impression event uses the same banner-or-native choice, and the offer is
            // uploaded alongside it.
            AdEventReporter.report(context, ImpressionTrackingEvent((baseAdParameter as NativeAdData).getPlacementKey()).withAd(this).withAdType(if (isBanner) AdType.TYPE_BANNER_300X250 else AdType.TYPE_NATIVE))
            // The seen offer is kept for upload.
            OfferUploader.uploadOffer(this)
        }

        // Like recordClick, the base class is notified on every call, not just the first.
        super.recordImpression()
    }

    /**
     * The view may be null, as when destroy2 calls this. The holder is dropped either way.
     */
    fun unbindView(view: View?) {
        if (viewTracker != null) {
            viewTracker!!.disableClicks(view)
        }
        viewHolder = null
    }

    protected abstract fun onViewBound(viewHolder: NativeStaticViewHolder)

    /**
     * Order: mark destroyed, unbind, let the subclass free its resources, clear pending loader
     * handler work, and finally release the placement by its key.
     */
    fun destroy2() {
        destroyed = true
        unbindView(null)
        releaseResources()
        // Stop sending background messages.
        adLoader.handler.removeCallbacksAndMessages(null)
        PlacementReleaser.release((baseAdParameter as NativeAdData).getPlacementKey())
    }

    override fun toString(): String {
        // Builds a debug dump of the ad's state. It calls isExpired, so the output depends on the
        // current clock.
        return this.adLoader.adData.toString() + super.toString() + "\n" +
                "  method ------" + "\n" +
                " isRecordedImpression = " + recordedImpression + "\n" +
                " isRecordedClicked = " + clickRecorded + "\n" +
                " isDestroyed = " + destroyed + "\n" +
                " isExpired = " + isExpired() + "\n" +
                " PlacementId = " + placementId + "\n" +
                " getWeight = " + getWeight() + "\n" +
                " getUnitId = " + ((baseAdParameter as NativeAdData?)?.unitId
                ?: "UNKNOWN") + "\n" +
                " getAdPositionId = " + adPositionId + "\n" +
                " getOfferClass = " + ((baseAdParameter as NativeAdData?)?.offerClass
                ?: "UNKNOWN")
    }
}
