/*
 * Lets the user pick a region from a list loaded off the UI thread and hands the choice back to
 * the caller as the "region" extra. readIntentData takes the preselected region, remembers its
 * name and applies an optional theme. loadData shows a loading state, reads every LocalCountry on
 * Task.BACKGROUND_EXECUTOR, and then, on the UI thread, builds the adapter, wires the selection
 * listener and shows the current choice. Every exit path (the back icon, the confirm view and the
 * system back key) calls saveResult before finishing.
 */
package org.n.account.ui.view;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Task;

import java.util.List;

import org.n.account.core.AccountSdk;
import org.n.account.core.utils.DeviceInfo;
import org.n.account.ui.R;
import org.n.account.ui.adapter.CountryAdapter;
import org.n.account.ui.data.LocalCountry;

public class SelectRegionActivity extends SDKActivity {
    private CountryAdapter regionAdapter;
    private RecyclerView regionList;
    private ImageView backButton;
    private TextView titleView;
    private TextView confirmView;
    private TextView selectedRegionView;
    private LocalCountry selectedCountry;
    /**
     * The name of the region passed in, used by saveResult to tell whether the choice changed.
     */
    private String initialRegionCode;
    private int themeId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_select_region);
    }

    @Override
    public final void readIntentData(Intent intent) {
        this.selectedCountry = (LocalCountry) intent.getParcelableExtra("region");
        if (this.selectedCountry != null) {
            this.initialRegionCode = this.selectedCountry.name;
        }
        // A positive theme id is applied here; 0 or a missing extra keeps the default theme.
        this.themeId = intent.getIntExtra("theme_id", 0);
        if (this.themeId > 0) {
            setTheme(this.themeId);
        }
    }

    @Override
    public final void initViews() {
        this.regionList = (RecyclerView) DeviceInfo.findView(this, R.id.region_recyclerview);
        this.backButton = (ImageView) DeviceInfo.findView(this, R.id.back_tv);
        this.titleView = (TextView) DeviceInfo.findView(this, R.id.title_tv);
        this.confirmView = (TextView) DeviceInfo.findView(this, R.id.selected_tv);
        this.selectedRegionView = (TextView) DeviceInfo.findView(this, R.id.region_selected_tv);
        this.regionList.setLayoutManager(new LinearLayoutManager(this));
        DeviceInfo.findView(this, R.id.save_btn).setVisibility(View.GONE);
        this.titleView.setText(R.string.select_region);

        // The back icon is wrapped and tinted with the title bar text colour from the ProfileStyle
        // theme attributes, and the TypedArray is recycled afterwards.
        if (getTheme() != null) {
            TypedArray obtainStyledAttributes = getTheme().obtainStyledAttributes(R.styleable.ProfileStyle);
            Drawable f = DrawableCompat.wrap(this.backButton.getDrawable());
            DrawableCompat.setTintList(f, obtainStyledAttributes.getColorStateList(R.styleable.ProfileStyle_profile_titleBar_textColor));
            this.backButton.setImageDrawable(f);
            obtainStyledAttributes.recycle();
        }
        // With a translucent status bar, the title bar's top padding is set to the status bar
        // height so that its content sits below the status bar.
        if (useTranslucentStatus() && Build.VERSION.SDK_INT >= 19) {
            View findView = DeviceInfo.findView(this, R.id.title_bar_layout);
            findView.setPadding(findView.getPaddingLeft(), DeviceInfo.getStatusBarHeight(this), findView.getPaddingRight(), findView.getPaddingBottom());
        }
    }

    @Override
    public final void bindListeners() {
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SelectRegionActivity.this.saveResult();
                SelectRegionActivity.this.finish();
            }
        });
        this.confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SelectRegionActivity.this.saveResult();
                SelectRegionActivity.this.finish();
            }
        });
    }

    @Override
    public final void loadData() {
        showLoading("", true);
        Task.BACKGROUND_EXECUTOR.submit(new Runnable() {
            @Override
            public final void run() {
                // readAll runs on a background thread, and views are touched only inside
                // runOnUiThread; the UI is updated only when readAll returns a non-null list.
                final List<LocalCountry> readAll = LocalCountry.readAll(SelectRegionActivity.this);
                if (readAll != null) {
                    SelectRegionActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            SelectRegionActivity.this.hideLoading();
                            SelectRegionActivity.this.regionAdapter = new CountryAdapter(SelectRegionActivity.this, readAll);
                            SelectRegionActivity.this.regionList.setAdapter(SelectRegionActivity.this.regionAdapter);
                            SelectRegionActivity.this.regionAdapter.onCountrySelectListener = new CountryAdapter.OnCountrySelectListener() {
                                @Override
                                public final void onCountrySelected(LocalCountry localCountry) {
                                    SelectRegionActivity.this.selectedCountry = localCountry;
                                    if (localCountry == null) {
                                        SelectRegionActivity.this.confirmView.setVisibility(8);
                                        SelectRegionActivity.this.selectedRegionView.setText(R.string.region_no_selected);
                                    } else {
                                        SelectRegionActivity.this.selectedRegionView.setText(localCountry.name);
                                        SelectRegionActivity.this.confirmView.setVisibility(0);
                                    }
                                    if (AccountSdk.getToaster() != null) {
                                        AccountSdk.getToaster().show(SelectRegionActivity.this.getApplicationContext(), -4116, SelectRegionActivity.this.getString(R.string.common_success, SelectRegionActivity.this.getString(R.string.selected)));
                                    }
                                }
                            };
                            // The first state shown comes from the region passed in the intent, so
                            // the confirm view is visible from the start when one was given.
                            if (SelectRegionActivity.this.selectedCountry == null) {
                                SelectRegionActivity.this.confirmView.setVisibility(8);
                                SelectRegionActivity.this.selectedRegionView.setText(R.string.region_no_selected);
                                return;
                            }
                            SelectRegionActivity.this.selectedRegionView.setText(SelectRegionActivity.this.selectedCountry.name);
                            SelectRegionActivity.this.confirmView.setVisibility(0);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        saveResult();
        super.onBackPressed();
    }

    /**
     * A result is set only for a non-null choice whose name differs from the initial one. If A
     * came in and A is picked again, nothing is set and the caller sees the default cancelled
     * result; picking B returns RESULT_OK (-1) with B.
     */
    private void saveResult() {
        if (this.selectedCountry != null && !TextUtils.equals(this.initialRegionCode, this.selectedCountry.name)) {
            Intent intent = new Intent();
            intent.putExtra("region", this.selectedCountry);
            setResult(-1, intent);
        }
    }
}
