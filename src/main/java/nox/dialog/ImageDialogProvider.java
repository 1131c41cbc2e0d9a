/*
 * Fills the custom DialogLayout with a title, a message and one positive button. It then asks the
 * host's image loader, if there is one, to fetch a picture, and shows the image view once it
 * arrives. The outcome of the image load is logged with the provider's creation time: 1 for
 * loaded, 0 for failed.
 */
package nox.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.miralor.ImageLoader;
import com.miralor.core.UpdateReceiver;
import com.miralor.info.AppInfo;

import nox.install2.Analytics;
import nox.install2.EventBundles;

/**
 * 有图片的弹窗
 */
public final class ImageDialogProvider extends DialogProvider {

    @Override
    protected Dialog buildDialog(final Activity activity, final AppInfo info) {
        final Context context = activity.getApplicationContext();
        DialogLayout dialog = new DialogLayout(activity);

        // Fields are used as they stand: md5 for the title, category for the message, tagLabel for
        // the button text and changelog for the image address.
        CharSequence title = info.md5;
        dialog.titleView.setVisibility(View.VISIBLE);
        dialog.titleView.setText(title);
        CharSequence message = info.category;
        dialog.contentView.setText(message);
        CharSequence posLabel = info.tagLabel;
        android.content.DialogInterface.OnClickListener posListener = positiveListener(context);
        dialog.positiveButton.setVisibility(View.VISIBLE);
        dialog.positiveButton.setText(posLabel);
        dialog.positiveButton.setTextColor(dialog.accentColor);
        // A click runs the positive callback through positiveListener and then dismisses the
        // dialog.
        dialog.positiveButton.setOnClickListener(new ButtonClickListener(dialog, posListener));

        final ImageView imageView = dialog.imageView;
        UpdateReceiver.getInstance();
        ImageLoader imageLoader = UpdateReceiver.getInstance().callback.getImageLoader();
        // Without a loader the image view stays hidden and no image event is logged.
        if (imageLoader != null) {
            final String imgUrl = info.changelog;
            imageLoader.load(activity, imgUrl, new ImageLoader.ImageLoadCallback() {
                @Override
                public void onLoaded(final Bitmap bitmap) {
                    // The loader may call back off the main thread, so the view update is posted
                    // to the UI thread. Until then the image view stays GONE, even while the
                    // dialog is showing.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Analytics.logEvent(67305333, EventBundles.imageLoadEventBundle(createdTime, imgUrl, 1), true);
                            imageView.setImageBitmap(bitmap);
                            imageView.setVisibility(View.VISIBLE);
                        }
                    });
                }

                @Override
                public void onFailed(String reason) {
                    // A failure is only logged, and the image view stays hidden.
                    Analytics.logEvent(67305333, EventBundles.imageLoadEventBundle(createdTime, imgUrl, 0), true);
                }
            });
        }
        return dialog;
    }
}
