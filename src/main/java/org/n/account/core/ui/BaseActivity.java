package org.n.account.core.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Base of the account screens: reads the intent in onCreate, looks up views once the layout is
 * set, and shows a loading dialog and toasts.
 */
public class BaseActivity extends Activity {
    private ProgressDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            readIntentData(getIntent());
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initViews();
        bindListeners();
        loadData();
    }

    public void readIntentData(Intent intent) {
    }

    public void initViews() {
    }

    public void bindListeners() {
    }

    public void loadData() {
    }

    /**
     * Whether the screen draws under a translucent status bar (its title bar then leaves room).
     */
    public boolean useTranslucentStatus() {
        return false;
    }

    public void showLoading(String message) {
        showLoading(message, false);
    }

    public void showLoading(String message, boolean cancelable) {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
        }
        loadingDialog.setMessage(message);
        loadingDialog.setCancelable(cancelable);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showToast(String message) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        super.onDestroy();
    }
}
