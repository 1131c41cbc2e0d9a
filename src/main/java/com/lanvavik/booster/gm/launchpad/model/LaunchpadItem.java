package com.lanvavik.booster.gm.launchpad.model;

import com.lanvavik.booster.gm.R;
import com.lanvavik.booster.gm.db.entity.GameInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One cell of the launchpad grid: a game (type 0) or the fixed add button (type 2 while
 * dragging). Saved in LaunchpadCache, so it is Serializable.
 */
public class LaunchpadItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String title;
    public int iconResId;
    public String iconUrl;
    public int type;
    public boolean isFixed;
    /** 1 while the grid is in edit mode (delete marks shown). */
    public int editMode;
    public String packageName;
    public int sortOrder;
    public boolean isAddButton;

    public LaunchpadItem() {
    }

    /** The add button: fixed, last, drawn from a resource. */
    public LaunchpadItem(int id, String title, int iconResId) {
        this.id = id;
        this.title = title;
        this.iconResId = iconResId;
        this.isFixed = true;
        this.isAddButton = true;
    }

    public static List<LaunchpadItem> fromGameInfos(List<GameInfo> gameInfos) {
        List<LaunchpadItem> items = new ArrayList<>();
        for (int i = 0; i < gameInfos.size(); i++) {
            GameInfo info = gameInfos.get(i);
            LaunchpadItem item = new LaunchpadItem();
            item.id = i;
            item.title = info.appLabel;
            item.packageName = info.packageName;
            item.iconResId = R.drawable.ic_default_logo;
            item.type = 0;
            items.add(item);
        }
        return items;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LaunchpadItem)) {
            return false;
        }
        LaunchpadItem other = (LaunchpadItem) o;
        return isAddButton == other.isAddButton
                && (packageName == null ? other.packageName == null : packageName.equals(other.packageName))
                && (title == null ? other.title == null : title.equals(other.title));
    }

    @Override
    public int hashCode() {
        return packageName == null ? 0 : packageName.hashCode();
    }
}
