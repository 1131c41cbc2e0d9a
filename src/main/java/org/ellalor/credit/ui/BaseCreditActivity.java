/*
 * Shared base for the credit pages. It keeps every created page on a global activity stack and
 * forwards resume, pause and destroy to an optional page helper, which it looks up by page name.
 */
package org.ellalor.credit.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.ellalor.account.core.ui.BaseActivity;
import org.ellalor.credit.model.CreditSdk;
import org.ellalor.credit.util.ActivityStack;

public abstract class BaseCreditActivity extends BaseActivity {
    protected CreditSdk.PageHelper pageHelper;
    protected Bundle pageArguments;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pushed here and removed in onDestroy, so subclasses that return early after calling
        // super.onCreate are still tracked and later removed.
        ActivityStack.ActivityStackHolder.instance.activities.push(this);

        CreditSdk sdk = CreditSdk.CreditSdkHolder.instance;
        String pageName = getPageName();
        // Runs during onCreate, so getPageName must not depend on later state. With no pages map,
        // or no entry for the name, pageHelper stays null and every hook below does nothing.
        pageHelper = sdk.pages == null ? null : sdk.pages.get(pageName);

        if (getIntent() != null) {
            getIntent().getIntExtra("sta_key_p_log", -1);
        }
    }

    @Override
    protected void onDestroy() {
        ActivityStack stack = ActivityStack.ActivityStackHolder.instance;
        if (!stack.activities.isEmpty()) {
            stack.activities.removeElement(this);
        }
        super.onDestroy();
        if (pageHelper == null) return;
        pageHelper.onPageDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pageHelper == null) return;
        // Hands over whatever setPageArguments last stored, or null if it was never called.
        pageHelper.onPageResume(this, pageArguments);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (pageHelper == null) return;
        pageHelper.onPagePause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /** Arguments handed to the page helper on resume. **/
    public final void setPageArguments(Bundle extras) {
        pageArguments = extras;
    }

    public abstract String getPageName();

    @Override
    public void finish() {
        super.finish();
    }
}
