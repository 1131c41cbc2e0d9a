package com.lib.feedback.result;

/**
 * Answer to an image upload: the id the server gave the image.
 */
public class UploadResult extends BaseResult {
    public String imageId;

    public UploadResult(String body) {
        super(body);
        if (json != null) {
            imageId = json.optString("image_id", null);
        }
    }

    @Override
    public boolean isSuccess() {
        return super.isSuccess() && imageId != null;
    }
}
