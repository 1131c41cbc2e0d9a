/*
 * Applies a bitmap transformation to a wrapper that holds either a bitmap or a GIF resource,
 * picking the branch by which inner resource is present. GIF frames go through a
 * GifDrawableTransformation built from the same bitmap transformation.
 */
package com.bumptech.glide.load.resource.gifbitmap;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawableTransformation;

public final class GifBitmapWrapperTransformation implements Transformation<GifBitmapWrapper> {
    private final Transformation<Bitmap> bitmapTransformation;
    private final Transformation<GifDrawable> gifTransformation;

    public GifBitmapWrapperTransformation(BitmapPool bitmapPool, Transformation<Bitmap> bitmapTransformation) {
        // The GIF path wraps the same bitmap transformation and pool, so both branches resize and
        // crop in the same way.
        this(bitmapTransformation, new GifDrawableTransformation(bitmapTransformation, bitmapPool));
    }

    private GifBitmapWrapperTransformation(Transformation<Bitmap> wrapped, Transformation<GifDrawable> gifWrapped) {
        this.bitmapTransformation = wrapped;
        this.gifTransformation = gifWrapped;
    }

    @Override
    public final Resource<GifBitmapWrapper> transform(Resource<GifBitmapWrapper> resource, int outWidth, int outHeight) {
        Resource<Bitmap> bitmapResource = resource.get().bitmapResource;
        Resource<GifDrawable> gifResource = resource.get().gifResource;
        // When both inner resources are set, only the bitmap is transformed and the GIF is carried
        // over unchanged.
        if (!(bitmapResource == null || this.bitmapTransformation == null)) {
            Resource<Bitmap> transformed = this.bitmapTransformation.transform(bitmapResource, outWidth, outHeight);
            // If the transformation hands back the same resource, the input wrapper is returned as
            // is instead of being rewrapped.
            if (!bitmapResource.equals(transformed)) {
                resource = new GifBitmapWrapperResource(new GifBitmapWrapper(transformed, resource.get().gifResource));
            }
        } else if (!(gifResource == null || this.gifTransformation == null)) {
            Resource<GifDrawable> transformed = this.gifTransformation.transform(gifResource, outWidth, outHeight);
            if (!gifResource.equals(transformed)) {
                resource = new GifBitmapWrapperResource(new GifBitmapWrapper(resource.get().bitmapResource, transformed));
            }
        }
        return resource;
    }

    @Override
    public final String getId() {
        // Only the bitmap transformation's id is used, because the public constructor builds the
        // GIF transformation from it.
        return this.bitmapTransformation.getId();
    }
}
