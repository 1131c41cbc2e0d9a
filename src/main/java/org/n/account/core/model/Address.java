package org.n.account.core.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A profile address: region code and the address text.
 */
public final class Address implements Parcelable {
    public String code;
    public String name;

    public Address() {
    }

    Address(Parcel in) {
        code = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
}
