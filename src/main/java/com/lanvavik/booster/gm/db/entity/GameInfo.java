/*
 * A game record that can be passed through a Parcel, plus a factory that builds one from an app
 * list item with default category, visibility and rank. Fields are written to and read from the
 * Parcel in one fixed order.
 */
package com.lanvavik.booster.gm.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvavik.booster.gm.appselect.model.AppItem;

/**
 * 游戏信息表
 */
public class GameInfo implements Parcelable {
    public String packageName;

    public String appLabel;

    public int category;

    public int isShown;

    public long rank;

    public String timeStamp;

    public String temp2;

    public String temp3;

    /**
     * Required by Parcelable; Android uses it to rebuild single objects and arrays from a Parcel.
     */
    public static final Creator<GameInfo> CREATOR = new Creator<GameInfo>() {
        @Override
        public GameInfo createFromParcel(Parcel in) {
            return new GameInfo(in);
        }

        @Override
        public GameInfo[] newArray(int size) {
            return new GameInfo[size];
        }
    };

    public GameInfo() {
    }

    protected GameInfo(Parcel in) {
        // The read order must match writeToParcel exactly: string, string, int, int, long, string.
        // Changing only one side shifts every later field.
        packageName = in.readString();
        appLabel = in.readString();
        category = in.readInt();
        isShown = in.readInt();
        rank = in.readLong();
        timeStamp = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(appLabel);
        dest.writeInt(category);
        dest.writeInt(isShown);
        dest.writeLong(rank);
        dest.writeString(timeStamp);
    }

    public static GameInfo fromAppItem(AppItem appItem) {
        GameInfo gameInfo = new GameInfo();
        gameInfo.packageName = appItem.packageName;
        // appItem.label must be non-null, otherwise toString throws.
        gameInfo.appLabel = appItem.label.toString();
        gameInfo.category = -1;
        gameInfo.isShown = 1;
        gameInfo.rank = 0;
        // timeStamp holds System.currentTimeMillis as decimal text, not as a number.
        gameInfo.timeStamp = System.currentTimeMillis() + "";
        return gameInfo;
    }
}
