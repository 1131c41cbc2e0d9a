package org.n.account.ui.data;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where the login screen goes after signing in: a component with extras; EMPTY means nowhere.
 */
public final class JumpConfigData implements Parcelable {
    public static final JumpConfigData EMPTY = new JumpConfigData();

    public Bundle extras;
    public ComponentName component;

    public JumpConfigData() {
    }

    JumpConfigData(Parcel in) {
        extras = in.readBundle(getClass().getClassLoader());
        component = in.readParcelable(ComponentName.class.getClassLoader());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof JumpConfigData)) {
            return false;
        }
        JumpConfigData other = (JumpConfigData) o;
        return (component == null ? other.component == null : component.equals(other.component))
                && (extras == null) == (other.extras == null);
    }

    @Override
    public int hashCode() {
        return component == null ? 0 : component.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(extras);
        dest.writeParcelable(component, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<JumpConfigData> CREATOR = new Creator<JumpConfigData>() {
        @Override
        public JumpConfigData createFromParcel(Parcel in) {
            return new JumpConfigData(in);
        }

        @Override
        public JumpConfigData[] newArray(int size) {
            return new JumpConfigData[size];
        }
    };
}
