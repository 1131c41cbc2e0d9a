package org.ellalor.account.core.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the credit pages: reads the intent in onCreate; once the layout is set it looks up the
 * views, binds the listeners and loads the data through the hooks below; shows a loading dialog.
 */
public class BaseActivity extends FragmentActivity {
    protected String fromSource;
    protected Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            fromSource = intent.getStringExtra("from_source");
            handleIntent(intent);
            parseIntent(intent);
            readIntent(intent);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initViews();
        findViews();
        initListeners();
        bindListeners();
        initData();
        loadData();
        loadActivities();
        refreshPoints();
    }

    protected void handleIntent(Intent intent) {
    }

    protected void parseIntent(Intent intent) {
    }

    protected void readIntent(Intent intent) {
    }

    protected void initViews() {
    }

    protected void findViews() {
    }

    protected void initListeners() {
    }

    protected void bindListeners() {
    }

    protected void initData() {
    }

    protected void loadData() {
    }

    protected void loadActivities() {
    }

    protected void refreshPoints() {
    }

    /** True when the page draws below a translucent status bar. */
    protected boolean isTranslucentStatusBar() {
        return (getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
    }

    public void showLoadingDialog(String message, boolean cancelable) {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
        }
        if (loadingDialog instanceof ProgressDialog) {
            ((ProgressDialog) loadingDialog).setMessage(message);
        }
        loadingDialog.setCancelable(cancelable);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void showLoading(String message) {
        showLoadingDialog(message, true);
    }

    public void showProgress(String message, boolean cancelable) {
        showLoadingDialog(message, cancelable);
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void hideLoading() {
        dismissLoading();
    }

    public void hideProgress() {
        dismissLoading();
    }

    @Override
    protected void onDestroy() {
        dismissLoading();
        super.onDestroy();
    }
}
