package org.ellalor.credit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellalor.credit.ui.R;

/**
 * Title bar of the credit pages: a back button, the title, and a right-hand area (points, menu)
 * that the page fills and listens to.
 */
public class Titlebar extends LinearLayout {
    private final TextView backView;
    private final TextView titleView;
    private final TextView rightView;

    public Titlebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        backView = new TextView(context);
        backView.setText(R.string.credit_back);
        backView.setPadding(pad, 0, pad, 0);
        titleView = new TextView(context);
        titleView.setTextSize(18);
        rightView = new TextView(context);
        rightView.setId(R.id.titlebar_point_tv);
        rightView.setPadding(pad, 0, pad, 0);
        addView(backView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(rightView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        backView.setGravity(Gravity.CENTER);
        rightView.setGravity(Gravity.CENTER);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Titlebar);
        titleView.setText(a.getString(R.styleable.Titlebar_titlebar_title));
        rightView.setText(a.getString(R.styleable.Titlebar_titlebar_right));
        a.recycle();
    }

    public void setOnBackImgClickListener(View.OnClickListener listener) {
        backView.setOnClickListener(listener);
    }

    public View getRightView() {
        return rightView;
    }
}
