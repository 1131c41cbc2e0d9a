package com.zalrelin.manager.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A data item of the consent config as carried in ExposedDataWrapper.
 */
public class GdprData implements Parcelable {
    public String id;
    public String desc;

    protected GdprData(Parcel in) {
        id = in.readString();
        desc = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(desc);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GdprData> CREATOR = new Creator<GdprData>() {
        @Override
        public GdprData createFromParcel(Parcel in) {
            return new GdprData(in);
        }

        @Override
        public GdprData[] newArray(int size) {
            return new GdprData[size];
        }
    };
}
