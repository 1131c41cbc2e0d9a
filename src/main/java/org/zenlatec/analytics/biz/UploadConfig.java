package org.zenlatec.analytics.biz;

/**
 * Settings of the upload channels; options is the analytics server's base URL (ServerUrls).
 */
public final class UploadConfig {
    public String options;

    public UploadConfig(String options) {
        this.options = options;
    }
}
