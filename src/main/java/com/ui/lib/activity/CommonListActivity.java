/*
 * Base for list screens: onCreate inflates a shared layout with an app bar and list, asks the
 * subclass for the title and the list callback, then starts loading; the back button finishes the
 * activity.
 */
package com.ui.lib.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.SimpleItemAnimator;

import com.android.commonlib.recycler.CommonRecyclerView;
import com.renrenor.plus.process.ProcessBaseActivity;
import com.ui.lib.R;

/**
 * 通用列表Activity
 */
public abstract class CommonListActivity extends ProcessBaseActivity implements View.OnClickListener {
    public CommonRecyclerView recyclerView;
    private TextView titleView;
    private View backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list2);

        setStatusBarColor(getResources().getColor(R.color.color_common_status_bar));

        // The cast below requires getItemAnimator() to return a SimpleItemAnimator; a null or
        // different animator type makes that line fail.
        recyclerView = findViewById(R.id.id_common_list_recyclerView);
        // no change animation for rows that are updated in place
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        titleView = findViewById(R.id.tv_app_bar_title);
        backButton = findViewById(R.id.iv_app_bar_back);
        backButton.setOnClickListener(this);
        titleView.setText(getTitleText());

        recyclerView.setCallback(createCallback());
        recyclerView.loadData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_app_bar_back) {
            finish();
        }
    }

    /**
     * Both abstract methods are called from this class's onCreate, before any code a subclass
     * places after super.onCreate, so they must not rely on state set there.
     */
    protected abstract CharSequence getTitleText();

    protected abstract CommonRecyclerView.Callback createCallback();

}
