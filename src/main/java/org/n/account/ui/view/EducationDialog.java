package org.n.account.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.n.account.core.model.Education;

/**
 * Picks an education level; the current one (content) is marked. A tap sets education and
 * closes.
 */
final class EducationDialog extends Dialog {
    static final String[] LEVELS = {"Primary school", "High school", "College", "Bachelor", "Master", "Doctor"};

    Education education;
    String content;

    EducationDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (12 * getContext().getResources().getDisplayMetrics().density);
        for (final String level : LEVELS) {
            TextView item = new TextView(getContext());
            item.setText(level);
            item.setPadding(pad, pad, pad, pad);
            item.setSelected(TextUtils.equals(level, content));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    education = new Education(level);
                    dismiss();
                }
            });
            list.addView(item);
        }
        setContentView(list);
    }

    @Override
    public void show() {
        education = null;
        super.show();
    }
}
