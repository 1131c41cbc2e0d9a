/*
 * Runs on the main thread after each image upload and records the returned id. Once every selected
 * picture has an id, it submits the feedback; otherwise it uploads the next one. Any failure ends
 * the send as an error.
 */
package com.renrenor.tools.booster.feedback;

import com.lib.feedback.result.UploadResult;

import java.util.ArrayList;

final class FeedbackUploadResult implements Runnable {
    final UploadResult result;
    final FeedbackActivity outer;

    FeedbackUploadResult(FeedbackActivity activity, UploadResult uploadResult) {
        outer = activity;
        this.result = uploadResult;
    }

    @Override
    public final void run() {
        if (result != null &&
                result.isSuccess()) {
            if (outer.uploadedImageIds == null) {
                outer.uploadedImageIds = new ArrayList<String>();
            }
            outer.uploadedImageIds.add(result.imageId);

            outer.uploadIndex = outer.uploadIndex + 1;
            // Example: with two pictures, the first success makes uploadIndex 1 and uploads again;
            // the second makes it 2 and submits.
            if (outer.uploadIndex == outer.selectedImages.size()) {
                outer.submitFeedback();
            } else {
                outer.uploadImages();
            }
        } else {
            outer.handleSubmitResult(false);//传参, 用false, 而不用error对象
        }
    }
}
