package org.n.account.core.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A profile education level, shown by its name.
 */
public final class Education implements Parcelable {
    public final String name;

    public Education(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name == null ? "" : name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Education> CREATOR = new Creator<Education>() {
        @Override
        public Education createFromParcel(Parcel in) {
            return new Education(in.readString());
        }

        @Override
        public Education[] newArray(int size) {
            return new Education[size];
        }
    };
}
