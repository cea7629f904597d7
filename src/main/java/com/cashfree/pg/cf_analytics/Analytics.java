/*
 * Records user events, payment events and crash reports into a local SQLite-backed
 * EventRepository, and uploads stored payment events. init builds the single shared instance with
 * a DatabaseHelper and a single-thread executor, and getInstance hands it out. Every operation
 * first checks a manifest meta-data flag read once in the constructor, and does nothing when that
 * flag is off. Writes are queued on the repository's executor. An upload reads a batch of payment
 * events, sends each one through a RequestHandler, and deletes each record whose send reports
 * success through paymentListener.
 */
package com.cashfree.pg.cf_analytics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cashfree.pg.base.Callback;
import com.cashfree.pg.cf_analytics.crash.CrashReport;
import com.cashfree.pg.cf_analytics.database.DatabaseHelper;
import com.cashfree.pg.cf_analytics.database.PaymentEventRecord;
import com.cashfree.pg.cf_analytics.database.UserEventRecord;
import com.cashfree.pg.cf_analytics.event.Event;
import com.cashfree.pg.cf_analytics.event.EventData;
import com.cashfree.pg.cf_analytics.handler.RequestHandler;
import com.cashfree.pg.cf_analytics.network.request.RequestFactory;
import com.cashfree.pg.network.NetworkChecks;
import com.cashfree.pg.network.NetworkInfo;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Analytics {

    /**
     * Called with a record once its upload succeeded; the constructor binds it to the store's
     * deletePaymentEvent.
     */
    public interface PaymentEventListener {

        void onPaymentEvent(@NonNull PaymentEventRecord paymentEvent);

    }

    /**
     * Null until init runs, so callers of getInstance, CrashHandler included, depend on init
     * having been called first.
     */
    @SuppressLint("StaticFieldLeak")
    public static Analytics instance;

    public final EventRepository store;
    public final Context context;
    public final PaymentEventListener paymentListener;
    public final NetworkChecks networkInfoProvider;
    /**
     * Read once at construction; each public method below returns at once when it is false.
     */
    public final boolean reportingEnabled;

    public Analytics(Context context, EventRepository store) {
        this.store = store;
        this.context = context;
        // Deleting by the record's id also removes the user events and crash reports stored under
        // that id.
        this.paymentListener = store::deletePaymentEvent;
        networkInfoProvider = () -> NetworkInfo.isConnected(context);
        boolean isReportingEnabled;
        try {
            // Reads the app's own manifest meta-data; a missing package, a missing bundle or an
            // absent key all leave reporting off.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            isReportingEnabled = bundle != null && bundle.getBoolean("cashfree_pg_core_reporting_enabled", false);
        } catch (PackageManager.NameNotFoundException e) {
            isReportingEnabled = false;
        }

        reportingEnabled = isReportingEnabled;
    }

    public static Analytics getInstance() {
        return instance;
    }

    /**
     * Each call replaces any earlier instance; being synchronized on the class, concurrent calls
     * run one after another and the last one wins.
     */
    synchronized public static void init(Context context) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        ExecutorService eventUploadExecutor = Executors.newSingleThreadExecutor();
        EventRepository store = new EventRepository(databaseHelper, eventUploadExecutor);
        instance = new Analytics(context, store);
    }

    /**
     * Returns before the event is stored; the insert is queued on the repository executor.
     */
    public void trackEvent(String requestId, String eventName, Map<String, String> params) {
        if (!reportingEnabled) return;
        Event event = new Event(requestId, params, eventName, context);
        store.insertUserEvent(UserEventRecord.fromEvent(event));
    }

    public void reportCrash(@NonNull CrashReport crashReport) {
        reportCrashWithCallback(crashReport, null);
    }

    /**
     * When reporting is off the runnable is never run, so a caller waiting on it must bound its
     * wait.
     */
    public void reportCrashWithCallback(@NonNull CrashReport crashReport, @Nullable Runnable runnable) {
        if (!reportingEnabled) return;
        store.insertCrashReport(crashReport, runnable);
    }

    public void saveEventRecord(@NonNull EventData event) {
        if (!reportingEnabled) return;
        store.insertPaymentEvent(PaymentEventRecord.fromEventData(event));
    }

    public void flush() {
        if (!reportingEnabled) return;
        // Queued on the repository executor, so the clear runs after any inserts already queued.
        store.getExecutor().execute(store::clearAll);
    }

    public void hasPendingEvents(@NonNull Callback<Boolean> callback) {
        // When reporting is off the callback is never invoked.
        if (!reportingEnabled) return;
        store.hasPaymentEvents(callback);
    }

    public void uploadPaymentEvents() {
        if (!reportingEnabled) return;
        // A fresh thread queues the read on the repository executor, and the callback below runs
        // there with at most 20 of the oldest payment events.
        Executors.newSingleThreadExecutor().execute(() -> {
            store.getPaymentEvents((events) -> {
                if (events.size() > 0) {
                    for (PaymentEventRecord record : events) {
                        // Uploaded records are removed from the local store
                        Callback<Boolean> uploadCallback = isSuccess -> {
                            if (isSuccess) {
                                paymentListener.onPaymentEvent(record);
                            }
                        };

                        // The record id goes both to the request factory and to send; the request
                        // uses the repository executor and the connectivity check.
                        RequestHandler.of(RequestFactory.create(record, record.getId(), context), store.getExecutor(), networkInfoProvider, uploadCallback).send(record.getId());
                    }
                }
            });
        });
    }

    public void enableCrashReporting(@NonNull String requestId) {
        if (!reportingEnabled) return;
        // The first getInstance call creates CrashHandler and installs it as the process's default
        // uncaught exception handler.
        CrashHandler.getInstance().enable(requestId);
    }

    public void disableCrashReporting() {
        if (!reportingEnabled) return;
        CrashHandler.getInstance().disable();
    }

}
