package org.galvalor.stark.openapi;

/**
 * An image of an ad, by url.
 */
public class AdMaterial {
    public final String url;

    public AdMaterial(String url) {
        this.url = url;
    }
}
