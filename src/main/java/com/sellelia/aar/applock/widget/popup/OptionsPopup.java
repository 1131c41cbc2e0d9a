package com.sellelia.aar.applock.widget.popup;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.List;

/**
 * A small menu of options shown for the "more" button.
 */
public class OptionsPopup {
    public final Dialog dialog;

    public OptionsPopup(Activity activity, View anchor, List<OptionsItem> items, final OptionsListener listener) {
        dialog = new Dialog(activity);
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        for (final OptionsItem item : items) {
            Button button = new Button(activity);
            button.setText(item.stringRes);
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onOptionSelected(item.id);
                    }
                }
            });
            list.addView(button);
        }
        dialog.setContentView(list);
    }
}
