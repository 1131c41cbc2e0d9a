package org.ellalor.credit.entity;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import org.ellalor.credit.dao.CreditDBProvider;
import org.json.JSONObject;

/**
 * A task that earns points; completeState 1 when the user has done it. The last task list from
 * the server is kept in the credit provider (table code 100).
 */
public class CreditTaskModel implements Parcelable {
    public int taskId;
    public String title;
    public long score;
    public int completeState;

    public CreditTaskModel() {
    }

    public static CreditTaskModel fromJson(JSONObject json) {
        CreditTaskModel m = new CreditTaskModel();
        m.taskId = json.optInt("task_id");
        m.title = json.optString("title");
        m.score = json.optLong("score");
        m.completeState = json.optInt("complete_state");
        return m;
    }

    /** The stored task with this id, or null. */
    public static CreditTaskModel loadTaskById(Context context, int taskId) {
        Cursor c = null;
        try {
            c = context.getContentResolver().query(CreditDBProvider.getUri(context, CreditDBProvider.CODE_TASKS),
                    null, "task_id = ?", new String[]{String.valueOf(taskId)}, null);
            if (c != null && c.moveToFirst()) {
                CreditTaskModel m = new CreditTaskModel();
                m.taskId = c.getInt(c.getColumnIndexOrThrow("task_id"));
                m.title = c.getString(c.getColumnIndexOrThrow("title"));
                m.score = c.getLong(c.getColumnIndexOrThrow("score"));
                m.completeState = c.getInt(c.getColumnIndexOrThrow("complete_state"));
                return m;
            }
        } catch (Exception ignored) {
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }

    protected CreditTaskModel(Parcel in) {
        taskId = in.readInt();
        title = in.readString();
        score = in.readLong();
        completeState = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(taskId);
        dest.writeString(title);
        dest.writeLong(score);
        dest.writeInt(completeState);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CreditTaskModel> CREATOR = new Creator<CreditTaskModel>() {
        @Override
        public CreditTaskModel createFromParcel(Parcel in) {
            return new CreditTaskModel(in);
        }

        @Override
        public CreditTaskModel[] newArray(int size) {
            return new CreditTaskModel[size];
        }
    };
}
