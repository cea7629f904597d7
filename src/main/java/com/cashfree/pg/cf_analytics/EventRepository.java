/*
 * Stores analytics data in three SQLite tables, PAYMENT_EVENT, USER_EVENT and USER_EXCEPTION, each
 * keyed by an "_id" column. Rows in the user-event and exception tables that share a payment
 * event's id are read back and deleted together with it. Inserts, hasPaymentEvents and
 * getPaymentEvents are queued as tasks on the executor; with the single-thread executor from
 * Analytics.init they run one at a time in submission order. clearAll, deletePaymentEvent,
 * getUserEvents, getCrashReports and paymentEventExists run on whatever thread calls them.
 * getPaymentEvents calls the two read helpers from inside its executor task.
 */
package com.cashfree.pg.cf_analytics;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cashfree.pg.base.Callback;
import com.cashfree.pg.cf_analytics.crash.CrashReport;
import com.cashfree.pg.cf_analytics.database.DatabaseHelper;
import com.cashfree.pg.cf_analytics.database.PaymentEventRecord;
import com.cashfree.pg.cf_analytics.database.UserEventRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public final class EventRepository {

    public final DatabaseHelper database;
    /**
     * Shared with callers through getExecutor, so work queued from Analytics is ordered with this
     * class's own tasks.
     */
    public final ExecutorService executor;

    public EventRepository(DatabaseHelper database, ExecutorService executor) {
        this.database = database;
        this.executor = executor;
    }

    /**
     * Returns before the row is written, and a failed insert is not reported back to the caller.
     */
    public void insertUserEvent(final UserEventRecord userEventRecord) {
        executor.execute(() -> {
            SQLiteDatabase db = database.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("_id", userEventRecord.getId());
            values.put("name", userEventRecord.getName());
            values.put("network_type", userEventRecord.getNetworkType());
            values.put("free_ram", userEventRecord.getFreeRam());
            values.put("extra_params", userEventRecord.getExtraParams());
            values.put("timestamp", userEventRecord.getTimestamp());
            db.insert("USER_EVENT", null, values);
        });
    }

    /**
     * The runnable runs on the executor after the insert call returns; SQLiteDatabase.insert
     * reports failure by returning -1 rather than throwing, so the runnable still runs when the
     * row was not stored.
     */
    public void insertCrashReport(final CrashReport crashReport, @Nullable Runnable runnable) {
        executor.execute(() -> {
            SQLiteDatabase db = database.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("_id", crashReport.getId());
            values.put("exception_level", crashReport.getLevel());
            values.put("exception_culprit", crashReport.getCulprit());
            values.put("timestamp", crashReport.getTimestamp());
            values.put("exception_values", crashReport.getValues());
            db.insert("USER_EXCEPTION", null, values);

            if(runnable != null) {
                runnable.run();
            }
        });
    }

    public void insertPaymentEvent(final PaymentEventRecord paymentEvent) {
        executor.execute(() -> {

            SQLiteDatabase db = database.getWritableDatabase();
            // A record whose id is already stored is skipped, so the first record kept for an id
            // stays and later ones are dropped.
            if (paymentEventExists(db, paymentEvent.getId())) return;

            ContentValues cv = new ContentValues();
            cv.put("_id", paymentEvent.getId());
            cv.put("environment", paymentEvent.getEnvironment());
            cv.put("sdk_version", paymentEvent.getSdkVersion());
            cv.put("release_version", paymentEvent.getReleaseVersion());
            cv.put("source", paymentEvent.getSource());
            cv.put("request_id", paymentEvent.getRequestId());
            cv.put("contexts", paymentEvent.getContexts());
            cv.put("timestamp", paymentEvent.getTimestamp());
            db.insert("PAYMENT_EVENT", null, cv);
        });

    }

    /**
     * The callback runs on the executor thread with true when at least one payment event row
     * exists.
     */
    public void hasPaymentEvents(@NonNull Callback<Boolean> callback) {
        executor.execute(() -> {
            long count = DatabaseUtils.queryNumEntries(database.getReadableDatabase(), "PAYMENT_EVENT");
            callback.onResult(count > 0);
        });
    }

    /**
     * Deletes every row in all three tables and then closes the handle; runs synchronously, and
     * Analytics.flush queues it on the executor.
     */
    public void clearAll() {
        SQLiteDatabase db = database.getWritableDatabase();
        db.delete("PAYMENT_EVENT", null, null);
        db.delete("USER_EVENT", null, null);
        db.delete("USER_EXCEPTION", null, null);
        db.close();
    }

    /**
     * Removes the payment event and every user event and crash report sharing its id, using three
     * separate deletes, then closes the handle.
     */
    public void deletePaymentEvent(final PaymentEventRecord record) {
        SQLiteDatabase db = database.getWritableDatabase();
        db.delete("PAYMENT_EVENT", "_id = ?", new String[]{record.getId()});
        db.delete("USER_EVENT", "_id = ?", new String[]{record.getId()});
        db.delete("USER_EXCEPTION", "_id = ?", new String[]{record.getId()});
        db.close();
    }

    /**
     * Returns the rows for one id, oldest first; an id with no rows gives an empty list.
     */
    public final List<UserEventRecord> getUserEvents(String id) {
        SQLiteDatabase db = database.getReadableDatabase();
        Cursor cursor = db.query(
                "USER_EVENT", null,
                "_id = ?", new String[]{id},
                null, null, "timestamp ASC");
        List<UserEventRecord> userEventList = new ArrayList<>();
        while (cursor.moveToNext()) {
            userEventList.add(new UserEventRecord(
                    cursor.getString(cursor.getColumnIndex("_id")),
                    cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getString(cursor.getColumnIndex("network_type")),
                    cursor.getString(cursor.getColumnIndex("free_ram")),
                    cursor.getString(cursor.getColumnIndex("extra_params")),
                    cursor.getLong(cursor.getColumnIndex("timestamp"))
            ));
        }
        cursor.close();
        return userEventList;
    }

    public final ArrayList<CrashReport> getCrashReports(String id) {
        SQLiteDatabase db = database.getReadableDatabase();

        Cursor cursor = db.query(
                "USER_EXCEPTION", null,
                "_id = ?", new String[]{id},
                null, null, "timestamp ASC"
        );
        ArrayList<CrashReport> crashReports = new ArrayList<>();

        while (cursor.moveToNext()) {
            // The constructor takes the values JSON before the level and culprit, the same order
            // CrashHandler uses when it builds a report.
            CrashReport crashReport = new CrashReport(
                    cursor.getString(cursor.getColumnIndex("_id")),
                    cursor.getString(cursor.getColumnIndex("exception_values")),
                    cursor.getString(cursor.getColumnIndex("exception_level")),
                    cursor.getString(cursor.getColumnIndex("exception_culprit")),
                    cursor.getLong(cursor.getColumnIndex("timestamp")));
            crashReports.add(crashReport);
        }
        cursor.close();
        return crashReports;
    }

    /**
     * Reads at most 20 of the oldest events. For example, with 25 stored rows the first call
     * returns the 20 oldest, and the other 5 wait for a later call. An empty table gives an empty
     * list.
     */
    public void getPaymentEvents(@NonNull Callback<List<PaymentEventRecord>> callback) {
        executor.execute(() -> {
            SQLiteDatabase db = database.getReadableDatabase();

            // Oldest first, at most 20 payment events per batch
            Cursor cursor = db.query(
                    "PAYMENT_EVENT", null,
                    null, null,
                    null,
                    null, "timestamp ASC",
                    " 20");

            List<PaymentEventRecord> paymentEventRecords = new ArrayList<>();
            while (cursor.moveToNext()) {
                // Constructor arguments come in a different order from the insert columns; source
                // comes before request_id and release_version. The trailing null is followed by
                // the user-event and crash-report lists, attached below.
                PaymentEventRecord record = new PaymentEventRecord(
                        cursor.getString(cursor.getColumnIndex("_id")),
                        cursor.getString(cursor.getColumnIndex("environment")),
                        cursor.getString(cursor.getColumnIndex("sdk_version")),
                        cursor.getString(cursor.getColumnIndex("source")),
                        cursor.getString(cursor.getColumnIndex("request_id")),
                        cursor.getString(cursor.getColumnIndex("release_version")),
                        cursor.getString(cursor.getColumnIndex("contexts")),
                        cursor.getLong(cursor.getColumnIndex("timestamp")),
                        null
                );
                // These reads run on the same executor thread inside this task, and they reuse the
                // readable database handle.
                record.setUserEvents(getUserEvents(record.getId()));
                record.setCrashReports(getCrashReports(record.getId()));

                paymentEventRecords.add(record);
            }

            cursor.close();

            // Invoked on the executor thread after the cursor is closed;
            // Analytics.uploadPaymentEvents relies on this thread for its sends.
            callback.onResult(paymentEventRecords);
        });
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    /**
     * Takes the caller's open handle, so the check and the insert that follows run inside the same
     * executor task.
     */
    public final boolean paymentEventExists(SQLiteDatabase db, String id) {
        Cursor cursor = db.query("PAYMENT_EVENT",
                new String[]{"_id"},
                "_id = ?", new String[]{id},
                null, null, null);
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }
}
