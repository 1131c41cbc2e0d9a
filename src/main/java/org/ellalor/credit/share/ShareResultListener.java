/*
 * Handles share results for a ShareActivity. On success, fromType 2 reports the share to
 * CreditModel with a reward callback, and every other type broadcasts a success action carrying
 * from_type; both paths then toast and close the activity. A failure shows a toast only for the
 * two checked package names, and only when that package is installed.
 */
package org.ellalor.credit.share;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.ellalor.credit.ui.R;

import org.obvabex.common.utils.PackageInfoUtil;
import org.ellalor.credit.net.ShareRewardCallback;
import org.ellalor.credit.model.CreditModel;
import org.ellalor.share.ShareListener;

final class ShareResultListener implements ShareListener {
    final ShareActivity activity;

    ShareResultListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onShareSuccess(String shareType) {
        if (activity.fromType == 2) {
            // The share data and a ShareRewardCallback bound to the activity go to the credit
            // report.
            CreditModel.getInstance(activity.getApplicationContext()).reportShareSuccess(activity.shareData, new ShareRewardCallback(activity));
        } else {
            //分享到fb,twitter等上面
            Intent intent = new Intent("org.ellalor.credit.ui.share.success");
            intent.putExtra("from_type", activity.fromType);
            activity.sendBroadcast(intent);
        }
        // Runs on both success branches, after the report or broadcast has started.
        Toast.makeText(activity, R.string.cu_share_success_prompt, Toast.LENGTH_SHORT).show();
        activity.finish();
    }

    @Override
    public final void onShareFailed(Context context, String name) {
        // Other names, or these names when the package is missing, fail without any toast.
        if (("com.facebook.katana".equals(name) && PackageInfoUtil.isInstalled(context, "com.facebook.katana"))
                || ("com.facebook.orca".equals(name) && PackageInfoUtil.isInstalled(context, "com.facebook.orca"))) {
            Toast.makeText(activity, R.string.cu_share_failed_prompt, Toast.LENGTH_SHORT).show();
        }
    }
}
