package org.n.account.ui.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * A region of the profile: ISO country code and its name in the device language.
 */
public final class LocalCountry implements Parcelable {
    public String code;
    public String name;

    public LocalCountry(String code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * Every country the system knows, sorted by name.
     */
    public static List<LocalCountry> readAll(Context context) {
        List<LocalCountry> list = new ArrayList<>();
        for (String iso : Locale.getISOCountries()) {
            list.add(new LocalCountry(iso, new Locale("", iso).getDisplayCountry()));
        }
        Collections.sort(list, new Comparator<LocalCountry>() {
            @Override
            public int compare(LocalCountry a, LocalCountry b) {
                return a.name.compareToIgnoreCase(b.name);
            }
        });
        return list;
    }

    public static LocalCountry find(Context context, String code) {
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        for (String iso : Locale.getISOCountries()) {
            if (iso.equalsIgnoreCase(code)) {
                return new LocalCountry(iso, new Locale("", iso).getDisplayCountry());
            }
        }
        return null;
    }

    LocalCountry(Parcel in) {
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

    public static final Creator<LocalCountry> CREATOR = new Creator<LocalCountry>() {
        @Override
        public LocalCountry createFromParcel(Parcel in) {
            return new LocalCountry(in);
        }

        @Override
        public LocalCountry[] newArray(int size) {
            return new LocalCountry[size];
        }
    };
}
