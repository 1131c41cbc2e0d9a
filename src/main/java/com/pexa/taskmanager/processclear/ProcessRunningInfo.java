package com.pexa.taskmanager.processclear;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;

import com.android.commonlib.widget.expandable.model.ExpandableChild;

/**
 * One running app found by a process scan: its package, memory (KB), importance, use and the
 * user's tick.
 */
public class ProcessRunningInfo implements Parcelable, ExpandableChild {
    /** State of an app that is not running any more. */
    public static final int STATE_INACTIVE = 104;

    public String packageName;
    public String label;
    public long memory;
    public boolean flagged;
    public boolean checked = true;
    public int state;
    public long lastRunTime;
    public long scanTime;
    public int usage;
    public int importance;

    public ProcessRunningInfo() {
    }

    public ProcessRunningInfo(String packageName) {
        this.packageName = packageName;
    }

    protected ProcessRunningInfo(Parcel in) {
        packageName = in.readString();
        label = in.readString();
        memory = in.readLong();
        flagged = in.readInt() != 0;
        checked = in.readInt() != 0;
        state = in.readInt();
        lastRunTime = in.readLong();
        scanTime = in.readLong();
        usage = in.readInt();
        importance = in.readInt();
    }

    public boolean isChecked() {
        return checked;
    }

    /** The app's name, looked up once. */
    public String getLabel(Context context) {
        if (label == null) {
            PackageManager pm = context.getPackageManager();
            try {
                ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
                CharSequence text = pm.getApplicationLabel(info);
                label = text == null ? packageName : text.toString();
            } catch (PackageManager.NameNotFoundException e) {
                label = packageName;
            }
        }
        return label;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(label);
        dest.writeLong(memory);
        dest.writeInt(flagged ? 1 : 0);
        dest.writeInt(checked ? 1 : 0);
        dest.writeInt(state);
        dest.writeLong(lastRunTime);
        dest.writeLong(scanTime);
        dest.writeInt(usage);
        dest.writeInt(importance);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProcessRunningInfo> CREATOR = new Creator<ProcessRunningInfo>() {
        @Override
        public ProcessRunningInfo createFromParcel(Parcel in) {
            return new ProcessRunningInfo(in);
        }

        @Override
        public ProcessRunningInfo[] newArray(int size) {
            return new ProcessRunningInfo[size];
        }
    };
}
