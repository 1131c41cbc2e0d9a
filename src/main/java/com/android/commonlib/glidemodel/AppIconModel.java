package com.android.commonlib.glidemodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Glide model of an installed app's icon; register() teaches Glide to load it (the icon as PNG).
 */
public final class AppIconModel {
    public final String packageName;

    public AppIconModel(String packageName) {
        this.packageName = packageName;
    }

    private static boolean registered;

    public static synchronized void register(Context context) {
        if (registered) {
            return;
        }
        registered = true;
        final Context appContext = context.getApplicationContext();
        Glide.get(appContext).register(AppIconModel.class, InputStream.class, new ModelLoaderFactory<AppIconModel, InputStream>() {
            @Override
            public ModelLoader<AppIconModel, InputStream> build(Context ctx, GenericLoaderFactory factories) {
                return new StreamModelLoader<AppIconModel>() {
                    @Override
                    public DataFetcher<InputStream> getResourceFetcher(final AppIconModel model, int width, int height) {
                        return new DataFetcher<InputStream>() {
                            @Override
                            public InputStream loadData(Priority priority) throws Exception {
                                Drawable icon = appContext.getPackageManager().getApplicationIcon(model.packageName);
                                Bitmap bitmap;
                                if (icon instanceof BitmapDrawable && ((BitmapDrawable) icon).getBitmap() != null) {
                                    bitmap = ((BitmapDrawable) icon).getBitmap();
                                } else {
                                    int w = Math.max(1, icon.getIntrinsicWidth());
                                    int h = Math.max(1, icon.getIntrinsicHeight());
                                    bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                                    Canvas canvas = new Canvas(bitmap);
                                    icon.setBounds(0, 0, w, h);
                                    icon.draw(canvas);
                                }
                                ByteArrayOutputStream out = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                                return new ByteArrayInputStream(out.toByteArray());
                            }

                            @Override
                            public void cleanup() {
                            }

                            @Override
                            public String getId() {
                                return "app_icon:" + model.packageName;
                            }

                            @Override
                            public void cancel() {
                            }
                        };
                    }
                };
            }

            @Override
            public void teardown() {
            }
        });
    }
}
