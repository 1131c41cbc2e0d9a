package com.sellelia.aar.applock.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * A drop-down list under a view (recovery e-mails, security questions).
 */
public class OptionPopup {
    public final PopupWindow popupWindow;

    public OptionPopup(Activity activity, List<String> options, AdapterView.OnItemClickListener listener) {
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, options));
        list.setOnItemClickListener(listener);
        list.setBackgroundColor(0xFFFFFFFF);
        popupWindow = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    public void show(View anchor) {
        popupWindow.setWidth(anchor.getWidth() > 0 ? anchor.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.showAsDropDown(anchor);
    }
}
