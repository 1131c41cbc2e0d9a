package org.galvalor.stark.core.natives;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.galvalor.stark.core.AdEventHandler;

/**
 * Loads one native ad from an ad network: startRequest asks the network; the subclass turns the
 * answer into a BaseStaticNativeAd with createNativeAd, and the callback gets it, or
 * loadFailed's error. A request not answered within the data's timeout fails with
 * NETWORK_TIMEOUT.
 */
public abstract class AbstractNativeAdLoader<T> {
    public static boolean DEBUG = false;

    public final Context appContext;
    public final NativeAdData baseAdParameter;
    public final String placementId;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public NativeAdCallback callback;
    public boolean timedOut;
    private boolean finished;

    public AbstractNativeAdLoader(Context context, NativeAdData adData, NativeAdCallback callback) {
        this.appContext = context.getApplicationContext();
        this.baseAdParameter = adData;
        this.placementId = adData == null ? null : adData.placementId;
        this.callback = callback;
    }

    /**
     * Starts the request and arms the timeout.
     */
    public final void load() {
        long timeout = baseAdParameter == null ? 0 : baseAdParameter.timeout;
        if (timeout > 0) {
            handler.postDelayed(new TimeoutRunnable(this), timeout);
        }
        startRequest();
    }

    protected abstract void startRequest();

    protected abstract BaseStaticNativeAd<T> createNativeAd(T data);

    /**
     * Hands the network's answer on as a native ad, once.
     */
    protected final void loadSucceeded(T data) {
        if (finished || timedOut) {
            return;
        }
        finished = true;
        handler.removeCallbacksAndMessages(null);
        BaseStaticNativeAd<T> ad = createNativeAd(data);
        if (callback != null) {
            callback.setNativeAd(ad);
        }
    }

    public final void loadFailed(AdEventHandler error) {
        if (finished) {
            return;
        }
        finished = true;
        handler.removeCallbacksAndMessages(null);
        if (callback != null) {
            callback.onAdFail(error);
        }
    }

    public static final class TimeoutRunnable implements Runnable {
        private final AbstractNativeAdLoader<?> loader;

        public TimeoutRunnable(AbstractNativeAdLoader<?> loader) {
            this.loader = loader;
        }

        @Override
        public void run() {
            loader.loadFailed(AdEventHandler.NETWORK_TIMEOUT);
            loader.timedOut = true;
        }
    }
}
