/*
 * Downloads the two images of a push notification through Glide as bitmaps, and reports both
 * through one callback. The small icon is requested only after the large picture has arrived. Each
 * of the four outcomes (large fails, no small URL, small arrives, small fails) ends in one
 * onLoaded call, with null for each image that is not available.
 */
package com.peltevio.sdk.push.ui.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * 图片下载
 */

public final class ImageLoader {

    /**
     * Both requests are asynchronous, so the method returns at once. The callback is invoked later
     * from Glide's target callbacks, never from inside this call.
     */
    public static void load(final Context context, final String bigURL, final String littleURL,
                            final ImageLoadCallback callback) {
        Glide.with(context)
                .load(bigURL)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bigPicResponse, GlideAnimation<? super Bitmap> anim) {
                        // Held in a final local so the nested small-icon target can capture it and
                        // pass it along with whichever small result arrives.
                        final Bitmap tmpBigBm = bigPicResponse;
                        //   图片加载完成,小图片加载
                        if (TextUtils.isEmpty(littleURL)) {
                            // With no small URL the second request is skipped and the callback
                            // gets the large bitmap alone.
                            callback.onLoaded(tmpBigBm, null);
                            return;
                        }

                        // 要是 PUSH 是有小图
                        Glide.with(context)
                                .load(littleURL)
                                .asBitmap()
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap smallBitmapResponse, GlideAnimation<? super Bitmap> anim) {
                                        callback
                                                .onLoaded(tmpBigBm, smallBitmapResponse);
                                    }

                                    @Override
                                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                        // A failed small icon does not lose the large picture; it
                                        // is still delivered, with null for the small one.
                                        super.onLoadFailed(e, errorDrawable);
                                        //没有小Icon
                                        callback.onLoaded(tmpBigBm, null);
                                    }
                                });

                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // If the large picture fails, the small icon is never requested and both
                        // arguments are null.
                        super.onLoadFailed(e, errorDrawable);
                        // 加载大图失败
                        callback.onLoaded(null, null);
                    }
                });

    }

    /**
     * Receives the final result of load; either argument may be null, and the large one is null
     * whenever the small one is.
     */
    public interface ImageLoadCallback {

        /**
         * 图片加载完成
         *
         * @param bigBitmap   加载优先
         * @param smallBitmap 加载可选
         */
        void onLoaded(Bitmap bigBitmap, Bitmap smallBitmap);

    }
}
