package org.zenlatec.analytics.biz.core.domain;

import android.os.Parcel;
import android.os.Parcelable;

import app.schedule.ScheduleConfig;

/**
 * When the info channel may upload again; travels in the channel's message.
 */
public final class UploadSchedule implements Parcelable {
    public final Strategy strategy;

    private UploadSchedule(long uploadInterval, long retryInterval) {
        this.strategy = new Strategy(uploadInterval, retryInterval);
    }

    public static UploadSchedule create(ScheduleConfig config) {
        return new UploadSchedule(config.uploadInterval, config.retryInterval);
    }

    public static final class Strategy {
        final long uploadInterval;
        final long retryInterval;

        Strategy(long uploadInterval, long retryInterval) {
            this.uploadInterval = uploadInterval;
            this.retryInterval = retryInterval;
        }

        /**
         * failures: failed uploads in a row. The first upload goes at once; after a failure the
         * retry interval applies, else the upload interval. A clock moved back allows an upload.
         */
        public boolean shouldUpload(long elapsed, int failures, int successCount) {
            if (elapsed < 0 || (successCount == 0 && failures == 0)) {
                return true;
            }
            return elapsed >= (failures > 0 ? retryInterval : uploadInterval);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(strategy.uploadInterval);
        dest.writeLong(strategy.retryInterval);
    }

    public static final Creator<UploadSchedule> CREATOR = new Creator<UploadSchedule>() {
        @Override
        public UploadSchedule createFromParcel(Parcel in) {
            return new UploadSchedule(in.readLong(), in.readLong());
        }

        @Override
        public UploadSchedule[] newArray(int size) {
            return new UploadSchedule[size];
        }
    };
}
