package com.android.commonlib.glidemodel;

import com.bumptech.glide.load.model.GlideUrl;

/**
 * An image addressed by URL, loaded by Glide's URL loader.
 */
public class UrlImageModel extends GlideUrl {
    public UrlImageModel(String url) {
        super(url);
    }
}
