/*
 * Creates the SQLite file that analytics rows are kept in, with one table for each kind of record.
 */
package com.cashfree.pg.cf_analytics.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The analytics store: payment events and, under the same _id, their user events and crash
 * reports.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String NAME = "cf_analytics.db";
    /**
     * Raising this makes onUpgrade drop and recreate all three tables, discarding every stored
     * event and crash report.
     */
    public static final int VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is the primary key here, so there is one payment event per id; USER_EVENT and
        // USER_EXCEPTION rows carry the same _id with no key, so many of them may share it.
        db.execSQL("CREATE TABLE PAYMENT_EVENT (_id TEXT PRIMARY KEY, environment TEXT, sdk_version TEXT, release_version TEXT,"
                + " source TEXT, request_id TEXT, contexts TEXT, timestamp INTEGER)");
        db.execSQL("CREATE TABLE USER_EVENT (_id TEXT, name TEXT, network_type TEXT, free_ram TEXT, extra_params TEXT, timestamp INTEGER)");
        db.execSQL("CREATE TABLE USER_EXCEPTION (_id TEXT, exception_level TEXT, exception_culprit TEXT, timestamp INTEGER,"
                + " exception_values TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS PAYMENT_EVENT");
        db.execSQL("DROP TABLE IF EXISTS USER_EVENT");
        db.execSQL("DROP TABLE IF EXISTS USER_EXCEPTION");
        onCreate(db);
    }
}
