package com.zalrelin.manager.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One module of a consent config: its descriptions, whether it is necessary, and its data items.
 */
public class GdprModule implements Parcelable {
    public String id;
    public ArrayList<String> descriptions = new ArrayList<>();
    /** A necessary module cannot be refused as a whole. */
    public boolean necessary = true;
    public ArrayList<ModuleData> dataList = new ArrayList<>();

    public GdprModule() {
    }

    protected GdprModule(Parcel in) {
        id = in.readString();
        descriptions = in.createStringArrayList();
        necessary = in.readByte() != 0;
        dataList = in.createTypedArrayList(ModuleData.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeStringList(descriptions);
        dest.writeByte((byte) (necessary ? 1 : 0));
        dest.writeTypedList(dataList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GdprModule> CREATOR = new Creator<GdprModule>() {
        @Override
        public GdprModule createFromParcel(Parcel in) {
            return new GdprModule(in);
        }

        @Override
        public GdprModule[] newArray(int size) {
            return new GdprModule[size];
        }
    };

    /**
     * One data item of a module; an optional item may be left unticked.
     */
    public static class ModuleData implements Parcelable {
        public String id;
        public String desc;
        public boolean optional;

        public ModuleData() {
        }

        protected ModuleData(Parcel in) {
            id = in.readString();
            desc = in.readString();
            optional = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(desc);
            dest.writeByte((byte) (optional ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ModuleData> CREATOR = new Creator<ModuleData>() {
            @Override
            public ModuleData createFromParcel(Parcel in) {
                return new ModuleData(in);
            }

            @Override
            public ModuleData[] newArray(int size) {
                return new ModuleData[size];
            }
        };
    }
}
