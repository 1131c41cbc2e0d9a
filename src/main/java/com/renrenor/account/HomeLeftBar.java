package com.renrenor.account;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.renrenor.tools.booster.R;
import com.ui.lib.prefs.SharedPrefs;

import org.n.account.core.account.AccountHelper;

/**
 * The left button of the home title bar. It opens the drawer and shows what the drawer offers
 * first: type 1 the points of a signed-in user, type 2 a watch-video reward that can be claimed
 * (none claimed in the last 24 h), type 0 the plain menu.
 */
public class HomeLeftBar extends ImageView {
    public static final int TYPE_MENU = 0;
    public static final int TYPE_POINTS = 1;
    public static final int TYPE_REWARD = 2;

    private static final long REWARD_INTERVAL_MS = 24L * 3600L * 1000L;

    private int type = TYPE_MENU;

    public HomeLeftBar(Context context) {
        this(context, null);
    }

    public HomeLeftBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_INSIDE);
        refresh();
    }

    public void setHomeLeftBarOnClickListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }

    public int getType() {
        return type;
    }

    /** Works out the type again and shows its icon. */
    public void refresh() {
        Context context = getContext();
        if (isInEditMode()) {
            type = TYPE_MENU;
        } else if (AccountHelper.isLoggedIn(context)) {
            type = TYPE_POINTS;
        } else {
            long last = SharedPrefs.getLong(context, "LAST_VIDEO_TIP_TIME", -1L);
            type = (last < 0 || System.currentTimeMillis() - last >= REWARD_INTERVAL_MS) ? TYPE_REWARD : TYPE_MENU;
        }
        setImageResource(type == TYPE_MENU ? R.drawable.g2_ic_menu : R.drawable.g2_ic_reward);
    }
}
