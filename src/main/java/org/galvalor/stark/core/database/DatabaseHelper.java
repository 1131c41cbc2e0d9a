/*
 * Opens the SQLite database "stark_common" at version 1 and creates its two tables. onUpgrade only
 * reruns onCreate, and each statement uses CREATE TABLE if not exists, so a rerun leaves existing
 * tables and rows untouched. Any SQL error during creation is swallowed, so callers get no signal
 * of it.
 */
package org.galvalor.stark.core.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "stark_common", null, DATABASE_VERSION);
    }

    private static String emptyString = "";

    private static final int DATABASE_VERSION = 1;

    @Override
    public final void onCreate(SQLiteDatabase db) {
        try {
            final String CREATE_O_E_TABLE =
                    "CREATE TABLE if not exists STK_O_E(id INTEGER PRIMARY KEY AUTOINCREMENT,o_id TEXT UNIQUE NOT NULL,o_l TEXT,o_d TEXT ,o_iu TEXT ,o_bu TEXT ,o_s TEXT NOT NULL,o_t TEXT NOT NULL,o_c TEXT )";


            final String CREATE_T_U_R_TABLE =
                    "CREATE TABLE if not exists STK_T_U_R(id INTEGER PRIMARY KEY AUTOINCREMENT,t_u TEXT UNIQUE NOT NULL,t_u_r_c INTEGER DEFAULT 0,t_u_f_t TEXT NOT NULL,t_u_r_t TEXT NOT NULL)";

            db.execSQL(CREATE_O_E_TABLE);
            db.execSQL(CREATE_T_U_R_TABLE);
        } catch (Exception e) {
            // no op
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No migration happens here: a version bump only adds tables that are absent and never
        // alters existing ones.
        onCreate(db);
    }
}
