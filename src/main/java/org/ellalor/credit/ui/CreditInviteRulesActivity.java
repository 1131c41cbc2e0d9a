/*
 * Shows a static invite rules layout with a title bar whose back button finishes the page. It
 * first runs the same launch guard and core status check as the other credit pages.
 */
package org.ellalor.credit.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.ellalor.credit.ui.R;

import org.ellalor.account.core.util.AccountUtils;
import org.ellalor.credit.widget.Titlebar;
import com.zalrelin.core.CoreState;
import com.zalrelin.manager.PluginLaunchGuard;

public class CreditInviteRulesActivity extends BaseCreditActivity {

    private boolean bailedOut;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        boolean isInHostApp = PluginLaunchGuard.isHostApp(getApplicationContext());

        boolean verificationPassed = PluginLaunchGuard.verifyLaunch(this, getIntent(), isInHostApp, getClass().getName());
        // Either early return still calls super.onCreate, as Android requires, but sets no layout
        // and no listener.
        if (!verificationPassed) {
            bailedOut = true;
            super.onCreate(savedInstanceState);
            return;
        }

        getIntent();
        PluginLaunchGuard.onLaunched(isInHostApp, getClass().getName());

        // Finish right away when the core status is not ok
        if (CoreState.getStatus() != 0) {
            bailedOut = true;
            super.onCreate(savedInstanceState);
            super.finish();
            return;
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.cd_aty_invite_rules);

        // Looked up only after setContentView, because before it the title bar does not exist in
        // the view tree.
        Titlebar title = (Titlebar) AccountUtils.findView(this, R.id.credit_title_bar);
        title.setOnBackImgClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public final String getPageName() {
        return this.getClass().getSimpleName();
    }
}
