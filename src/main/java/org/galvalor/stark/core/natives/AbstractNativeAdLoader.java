package org.galvalor.stark.core.natives;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.galvalor.stark.core.AdEventHandler;
import org.galvalor.stark.openapi.ImageDownloadListener;
import org.galvalor.stark.openapi.AdMaterial;
import org.galvalor.stark.openapi.ImageDownloader;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads one native ad from an ad network for one request (adData): the network adapter arms
 * TimeoutRunnable on handler, startRequest asks the network, createNativeAd turns its answer into
 * a BaseStaticNativeAd for the callback; loadFailed hands an error to the callback, once.
 */
public abstract class AbstractNativeAdLoader<T> {
    public static boolean DEBUG = false;

    public final Context appContext;
    public final NativeAdData adData;
    public String placementId;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public NativeAdCallback callback;
    public boolean timedOut;

    public AbstractNativeAdLoader(Context context, NativeAdData adData, NativeAdCallback callback) {
        this.appContext = context.getApplicationContext();
        this.adData = adData;
        this.callback = callback;
    }

    public abstract void startRequest();

    public abstract BaseStaticNativeAd<T> createNativeAd(Object data);

    /**
     * The source's placement id from its class data: the "placementId" of a JSON object, else the
     * text itself; null when there is none.
     */
    public static String parsePlacementId(String classData) {
        if (TextUtils.isEmpty(classData)) {
            return null;
        }
        String text = classData.trim();
        if (text.startsWith("{")) {
            try {
                return new JSONObject(text).optString("placementId", null);
            } catch (Exception e) {
                return null;
            }
        }
        return text;
    }

    /**
     * Fetches the ad's main image and icon in the background, so they show at once later.
     */
    public static void preloadImages(BaseStaticNativeAd<?> ad) {
        List<String> urls = new ArrayList<>();
        if (!TextUtils.isEmpty(ad.mainImageUrl)) {
            urls.add(ad.mainImageUrl);
        }
        if (!TextUtils.isEmpty(ad.iconUrl)) {
            urls.add(ad.iconUrl);
        }
        if (urls.isEmpty()) {
            return;
        }
        ImageDownloader.download(ad.context, urls, new ImageDownloadListener.Callback() {
            @Override
            public void onSuccess(ArrayList<AdMaterial> images) {
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * Hands the error to the callback and lets the callback go, so nothing is delivered later.
     */
    public final void loadFailed(AdEventHandler error) {
        handler.removeCallbacksAndMessages(null);
        NativeAdCallback cb = callback;
        callback = null;
        if (cb != null) {
            cb.onAdFail(error);
        }
    }

    /**
     * Fails the request with NETWORK_TIMEOUT when its time is up; a later answer is then kept in
     * the cache instead.
     */
    public static final class TimeoutRunnable implements Runnable {
        private final AbstractNativeAdLoader<?> loader;

        public TimeoutRunnable(AbstractNativeAdLoader<?> loader) {
            this.loader = loader;
        }

        @Override
        public void run() {
            loader.timedOut = true;
            loader.loadFailed(AdEventHandler.NETWORK_TIMEOUT);
        }
    }
}
