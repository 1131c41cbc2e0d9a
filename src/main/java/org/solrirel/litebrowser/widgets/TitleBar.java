package org.solrirel.litebrowser.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.solrirel.R;

/**
 * A page's title bar: a back button (id back) and the title (id title_view), laid out in XML.
 */
public class TitleBar extends RelativeLayout {
    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String title) {
        TextView view = findViewById(R.id.title_view);
        if (view != null) {
            view.setText(title);
        }
    }
}
