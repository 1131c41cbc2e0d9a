/*
 * Shows the credit store as a two-column grid of goods fetched from the network, with the user's
 * points in the title bar. onCreate runs the launch and core-state guards, sets the layout and
 * registers pointsReceiver. initViews configures PullRecyclerLayout with the parser, URL, request
 * parameters and method, and adds a spacer header to the adapter. Points come from CreditPrefs in
 * refreshPoints and onRestart, or from the receiver when a new score is broadcast; onDestroy
 * unregisters the receiver only when onCreate ran fully.
 */
package org.ellalor.credit.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import com.zalrelin.core.CoreState;
import com.zalrelin.manager.PluginLaunchGuard;
import com.ellalor.credit.ui.R;

import java.util.List;

import org.ellalor.account.core.util.AccountUtils;
import org.ellalor.credit.adapter.GoodsAdapter;
import org.ellalor.credit.core.CreditDynamicReceiver;
import org.ellalor.credit.net.CreditApis;
import org.ellalor.credit.net.GoodsDataParser;
import org.ellalor.credit.util.CreditNavigator;
import org.ellalor.credit.util.LinkHelper;
import org.ellalor.credit.entity.GoodsModel;
import org.ellalor.credit.model.CreditPrefs;
import org.ellalor.credit.widget.MoreRecyclerView;
import org.ellalor.credit.widget.PullRecyclerLayout;
import org.ellalor.credit.widget.Titlebar;

public class StoreListActivity extends BaseCreditActivity {
    Titlebar titlebar;
    PullRecyclerLayout<List<GoodsModel>> listLayout;
    GoodsAdapter adapter;
    private TextView pointsView;
    /**
     * 46dp converted to pixels for the current screen, e.g. 92 px at a density of 2.0.
     */
    private int headerHeight;

    /**
     * 是否跳过onCreate方法的代码块执行
     */
    private boolean skipCreate;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        //启动的有效性检查
        boolean isPluginMode = PluginLaunchGuard.isReady(getApplicationContext());
        // A failed launch check still calls super.onCreate but sets no layout and registers no
        // receiver.
        if (!PluginLaunchGuard.checkLaunch(this, getIntent(), isPluginMode, getClass().getName())) {
            skipCreate = true;
            super.onCreate(savedInstanceState);
            return;
        }
        getIntent();
        PluginLaunchGuard.recordLaunch(isPluginMode, getClass().getName());

        //核心状态检查
        if (CoreState.getState() != 0) {
            skipCreate = true;
            super.onCreate(savedInstanceState);
            super.finish();
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_store_list);
        // Registered only on this full path, matching onDestroy, which unregisters only when
        // skipCreate is false.
        CreditDynamicReceiver.register(this, pointsReceiver);
    }

    @Override
    protected final void initViews() {
        super.initViews();
        titlebar = (Titlebar) AccountUtils.findView(this, R.id.credit_title_bar);
        listLayout = (PullRecyclerLayout) AccountUtils.findView(this, R.id.credit_page_layout);
        pointsView = (TextView) AccountUtils.findView(this, R.id.titlebar_point_tv);
        MoreRecyclerView listView = listLayout.getRecyclerView();
        // Two spans per row; the span lookup below decides which items use both.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        listView.setLayoutManager(layoutManager);
        listLayout.setNetDataParser(new GoodsDataParser(this));
        listLayout.setUrl(CreditApis.StoreEndpoints.getStoreUrl(this));
        listLayout.setRequestParams(LinkHelper.buildLink(CreditApis.RequestParams.build(this)));
        listLayout.setHttpMethod(17);
        // With autoLoad set, the layout loads its first page on its own.
        listLayout.autoLoad = true;
        adapter = new GoodsAdapter(this, listView);
        headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, getResources().getDisplayMetrics());
        // Blank header of headerHeight added as the adapter's first item.
        Space header = new Space(this);
        header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
        adapter.addHeaderView(header);
        // View types -1, 18 and -2 take both spans and fill the row; every other item takes one,
        // so goods sit two per row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int itemViewType = adapter.getItemViewType(position);
                return itemViewType == -1
                        || itemViewType == 18
                        || itemViewType == -2 ? 2 : 1;
            }
        });
        listLayout.setAdapter(adapter);
    }

    @Override
    protected final void refreshPoints() {
        super.refreshPoints();
        listLayout.refresh();
        pointsView.setText(String.valueOf(CreditPrefs.getPoints(this)));
    }

    @Override
    protected final void bindListeners() {
        super.bindListeners();
        titlebar.setOnBackImgClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titlebar.getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreditNavigator.openCreditDetail(StoreListActivity.this);
            }
        });
    }

    @Override
    public final String getPageName() {
        return getClass().getSimpleName();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        pointsView.setText(String.valueOf(CreditPrefs.getPoints(this)));
    }

    @Override
    protected void onDestroy() {
        // A skipped create never registered pointsReceiver, so there is nothing to unregister.
        if (skipCreate) {
            super.onDestroy();
            return;
        }
        super.onDestroy();
        CreditDynamicReceiver.unregister(this, pointsReceiver);
    }

    /**
     * Writes each broadcast score straight into the title bar, without reading CreditPrefs.
     */
    CreditDynamicReceiver pointsReceiver = new CreditDynamicReceiver() {
        @Override
        public void onCreditScoreUpdated(long score) {
            pointsView.setText(String.valueOf(score));
        }
    };
}
