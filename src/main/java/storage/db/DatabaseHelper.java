package storage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The push SDK's database "push.db" with the table push_messages.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "push.db";
    private static final int DB_VERSION = 1;
    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * The shared writable database, or null when it cannot be opened.
     */
    public static synchronized SQLiteDatabase getDatabase(Context context) {
        try {
            if (instance == null) {
                instance = new DatabaseHelper(context.getApplicationContext());
            }
            return instance.getWritableDatabase();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS push_messages ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "msg_id TEXT, "
                + "msg_localtime INTEGER, "
                + "msg_servertime INTEGER, "
                + "msg_content TEXT, "
                + "msg_localexpire INTEGER, "
                + "msg_status INTEGER, "
                + "msg_module INTEGER, "
                + "servertime INTEGER, "
                + "msg_type INTEGER, "
                + "msg_sid TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
