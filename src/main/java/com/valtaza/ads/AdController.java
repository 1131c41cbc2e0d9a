package com.valtaza.ads;

import android.content.Context;

import com.lib.ads.AdsListener;

import org.galvalor.stark.openapi.AdLoadParams;
import org.obvabex.common.XalContext;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The ads of one placement id: load() fetches them, listeners hear the outcome, getAds() gives the
 * loaded ads not yet expired. A controller is expired (and AdFactory makes a new one) once it is
 * older than EXPIRE_MS and holds no live ad.
 */
public abstract class AdController {
    static final long EXPIRE_MS = 30L * 60 * 1000;

    protected final Context context;
    protected final int adId;
    private final long createdTime = System.currentTimeMillis();
    private final List<AdsListener> listeners = new CopyOnWriteArrayList<>();
    private final List<AdLoadParams> ads = new ArrayList<>();
    protected volatile boolean loading;

    protected AdController(Context context, int adId) {
        this.context = context.getApplicationContext();
        this.adId = adId;
    }

    /**
     * Style of the ad cards, cloud attribute "ad_card_style" (0 by default).
     */
    public static int getAdStyle() {
        try {
            return Integer.parseInt(XalContext.getCloudAttribute("ad_card_style", "0"));
        } catch (Exception e) {
            return 0;
        }
    }

    public void addListener(AdsListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AdsListener listener) {
        listeners.remove(listener);
    }

    public synchronized List<AdLoadParams> getAds() {
        List<AdLoadParams> live = new ArrayList<>();
        for (AdLoadParams ad : ads) {
            if (!ad.nativeAd.isExpired()) {
                live.add(ad);
            }
        }
        return live;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() - createdTime > EXPIRE_MS && getAds().isEmpty();
    }

    public abstract void load();

    protected final void onAdLoaded(AdLoadParams ad) {
        synchronized (this) {
            ads.add(ad);
        }
        loading = false;
        for (AdsListener listener : listeners) {
            listener.onLoaded();
            listener.onResult(true);
        }
    }

    protected final void onAdFailed() {
        loading = false;
        for (AdsListener listener : listeners) {
            listener.onResult(false);
        }
    }
}
