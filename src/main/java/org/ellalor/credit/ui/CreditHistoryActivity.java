/*
 * Shows the user's point history by hosting a CreditHistoryFragment under a title bar whose back
 * button finishes the page. onCreate applies the launch guard and core status check used by the
 * other credit pages before it sets the layout. initViews looks for a fragment already restored in
 * the content container. It adds a new one, with the intent extras as its arguments, only when
 * none exists.
 */
package org.ellalor.credit.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import android.view.View;

import com.ellalor.credit.ui.R;

import org.ellalor.account.core.util.AccountUtils;
import org.ellalor.credit.widget.Titlebar;
import com.zalrelin.core.CoreState;
import com.zalrelin.manager.PluginLaunchGuard;

/**
 * User credit point history list.
 */
public class CreditHistoryActivity extends BaseCreditActivity {

    FragmentManager fragmentManager;

    CreditHistoryFragment historyFragment;

    private Titlebar titleBar;

    private boolean bailedOut;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        boolean isInHostApp = PluginLaunchGuard.isHostApp(getApplicationContext());

        boolean verificationPassed = PluginLaunchGuard.verifyLaunch(this, getIntent(), isInHostApp, getClass().getName());
        // super.onCreate still runs on each early return because Android requires it; the layout
        // is not set on these paths.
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
        setContentView(R.layout.aty_credit_logs);
    }

    @Override
    protected final void handleIntent(Intent intent) {
        super.handleIntent(intent);
    }

    @Override
    protected final void initViews() {
        super.initViews();
        titleBar = (Titlebar) AccountUtils.findView(this, R.id.credit_title_bar);

        // 拿到Fragment的管理者
        fragmentManager = getSupportFragmentManager();
        // 开启一个事务
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();

        // 创建Fragment
        historyFragment = (CreditHistoryFragment) fragmentManager.findFragmentById(R.id.credit_fag_content);
        // A restored fragment is reused; creating one unconditionally would add a second fragment
        // to the container after a recreation.
        if (historyFragment == null) {
            historyFragment = new CreditHistoryFragment();
            // The page's intent extras become the fragment's arguments, so whatever the caller
            // passed reaches the fragment; null extras give null arguments.
            historyFragment.setArguments(getIntent().getExtras());
            // 添加Fragment
            transaction.add(R.id.credit_fag_content, historyFragment)
                    .commit();
        }
    }

    @Override
    protected final void initListeners() {
        super.initListeners();
        titleBar.setOnBackImgClickListener(new View.OnClickListener() {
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
