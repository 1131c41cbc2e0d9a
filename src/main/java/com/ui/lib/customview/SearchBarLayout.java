package com.ui.lib.customview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.commonlib.model.GroupItem;
import com.android.commonlib.widget.expandable.model.ExpandableChild;
import com.android.commonlib.widget.expandable.model.ExpandableGroup;
import com.sellelia.aar.applock.data.model.AppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * A search field over the title bar: typing filters the apps by name into one result group.
 */
public class SearchBarLayout extends LinearLayout {
    public interface SearchCallback {
        void onSearchResult(List<ExpandableGroup> groups);

        void onSearchCancel();
    }

    private SearchCallback callback;
    private List<ExpandableChild> apps = new ArrayList<ExpandableChild>();
    private final EditText input;
    private View titleBar;
    private View hiddenButton;
    private boolean open;
    private boolean usageAccessGranted;

    public SearchBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        input = new EditText(context);
        input.setSingleLine(true);
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        input.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (open) {
                    search(s.toString());
                }
            }
        });
        setVisibility(GONE);
    }

    public void setSearchCallback(SearchCallback callback) {
        this.callback = callback;
    }

    public void setApps(List<? extends ExpandableChild> apps) {
        this.apps = apps == null ? new ArrayList<ExpandableChild>() : new ArrayList<ExpandableChild>(apps);
    }

    /** The title bar and a button that the search field replaces while it is open. */
    public void bindViews(View titleBar, View hiddenButton) {
        this.titleBar = titleBar;
        this.hiddenButton = hiddenButton;
    }

    public void setUsageAccessStatus(boolean granted) {
        usageAccessGranted = granted;
    }

    public void openSearch(boolean showKeyboard) {
        open = true;
        setVisibility(VISIBLE);
        if (hiddenButton != null) {
            hiddenButton.setVisibility(GONE);
        }
        input.requestFocus();
    }

    /** Returns whether a search was open. */
    public boolean closeSearch() {
        if (!open) {
            return false;
        }
        open = false;
        input.setText("");
        setVisibility(GONE);
        if (hiddenButton != null) {
            hiddenButton.setVisibility(VISIBLE);
        }
        if (callback != null) {
            callback.onSearchCancel();
        }
        return true;
    }

    void search(String query) {
        if (callback == null) {
            return;
        }
        String q = query.trim().toLowerCase(Locale.US);
        GroupItem result = new GroupItem();
        result.title = query;
        result.expanded = true;
        for (ExpandableChild app : apps) {
            // app lock rows carry their label; other rows (app reset) give it as their text
            String label = app instanceof AppInfo ? ((AppInfo) app).label : String.valueOf(app);
            if (q.length() == 0 || (label != null && label.toLowerCase(Locale.US).contains(q))) {
                result.children.add(app);
            }
        }
        callback.onSearchResult(Collections.<ExpandableGroup>singletonList(result));
    }
}
