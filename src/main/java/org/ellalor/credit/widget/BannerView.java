package org.ellalor.credit.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A row of goods pictures, scrolled sideways, loaded from their URLs in the background.
 */
public class BannerView extends HorizontalScrollView {
    private static final ExecutorService LOADER = Executors.newCachedThreadPool(new java.util.concurrent.ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "credit-banner");
            t.setDaemon(true);
            return t;
        }
    });
    private final LinearLayout row;

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setDatas(String[] urls) {
        row.removeAllViews();
        int width = getResources().getDisplayMetrics().widthPixels;
        for (final String url : urls) {
            final ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(image, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
            LOADER.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        InputStream in = new URL(url).openStream();
                        final Bitmap bitmap = BitmapFactory.decodeStream(in);
                        in.close();
                        image.post(new Runnable() {
                            @Override
                            public void run() {
                                image.setImageBitmap(bitmap);
                            }
                        });
                    } catch (Exception ignored) {
                    }
                }
            });
        }
    }
}
