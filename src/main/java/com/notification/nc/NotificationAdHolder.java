/*
 * Holds three ad-load callbacks for one page and a single optional listener. The creator sets the
 * public context and listener fields after construction.
 */
package com.notification.nc;

import android.content.Context;

import com.lib.ads.AdsListener;

/**
 * 三个广告回调在有结果时都会通知同一个监听器
 */
public final class NotificationAdHolder {

    public Context context;
    public AdActionListener listener;

    /**
     * onResult notifies the listener whether success is true or false; with a null listener the
     * result is dropped. onLoaded does nothing. The two callbacks below behave the same way.
     */
    public AdsListener firstAdCallback = new AdsListener() {
        @Override
        public final void onResult(boolean success) {
            if (listener != null) {
                listener.onAction();
            }
        }

        @Override
        public final void onLoaded() {

        }
    };

    public AdsListener secondAdCallback = new AdsListener() {
        @Override
        public final void onResult(boolean b) {
            if (listener != null) {
                listener.onAction();
            }
        }

        @Override
        public final void onLoaded() {

        }
    };

    public AdsListener thirdAdCallback = new AdsListener() {
        @Override
        public final void onResult(boolean success) {
            if (listener != null) {
                listener.onAction();
            }
        }

        @Override
        public final void onLoaded() {

        }
    };

    public interface AdActionListener {
        void onAction();
    }
}
