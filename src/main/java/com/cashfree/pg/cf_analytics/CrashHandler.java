/*
 * A process-wide uncaught-exception handler that turns a crash and its cause chain into a crash
 * report, stores it through Analytics, and then passes the exception on. The holder class creates
 * the one instance on first use. Its constructor keeps the previous default handler and installs
 * itself in that handler's place. uncaughtException builds one ExceptionInfo for each throwable in
 * the chain. It stores a report only when it is enabled, has a report id, and finds at least one
 * frame from a class in the SDK package. It waits up to two seconds for the store, then forwards
 * to the previous handler, or exits with status 10 when there is none.
 */
package com.cashfree.pg.cf_analytics;

import com.cashfree.pg.base.JsonSerializable;
import com.cashfree.pg.cf_analytics.crash.CrashReport;
import com.cashfree.pg.cf_analytics.crash.ExceptionInfo;
import com.cashfree.pg.cf_analytics.crash.Level;
import com.cashfree.pg.cf_analytics.crash.StackFrame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * The handler that was the default before this one was installed; may be null.
     */
    public final Thread.UncaughtExceptionHandler defaultHandler;
    public boolean enabled = false;
    /**
     * Set by enable and cleared by disable; a report is stored only while it is non-null.
     */
    public String reportId;

    public static CrashHandler getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * INSTANCE is built when the holder class is first initialized, on the first getInstance call,
     * and JVM class initialization makes sure that happens once.
     */
    public static class InstanceHolder {
        public static CrashHandler getInstance() {
            return INSTANCE;
        }

        public static final CrashHandler INSTANCE = new CrashHandler();
    }

    public CrashHandler() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * With no previous handler the process ends with exit status 10.
     */
    public final void forwardToDefaultHandler(Thread t, Throwable e) {
        if (Objects.nonNull(defaultHandler)) {
            defaultHandler.uncaughtException(t, e);
        } else {
            System.exit(10);
        }
    }

    /**
     * Takes the last frame; after the reversal in uncaughtException this is the innermost frame,
     * the one that threw. For example, a frame for class com.example.Foo and method bar gives
     * "com.example.Foo in bar". An empty frame list throws.
     */
    public final String describeTopFrame(ExceptionInfo info) {
        StackFrame frame = info.getStackFrames().get(info.getStackFrames().size() - 1);
        return frame.getClassName() + " in " + frame.getMethodName();
    }

    public final JSONArray toJsonArray(List<ExceptionInfo> exceptionInfos) {
        JSONArray exceptionArray = new JSONArray();
        // A null list gives an empty array, which serializes as "[]".
        if (Objects.nonNull(exceptionInfos)) {
            for (JsonSerializable exceptionInfo : exceptionInfos) {
                exceptionArray.put(exceptionInfo.toJSON());
            }
        }
        return exceptionArray;
    }

    public void enable(String reportId) {
        this.enabled = true;
        this.reportId = reportId;
    }

    public void disable() {
        this.enabled = false;
        this.reportId = null;
    }

    @Override
    public void uncaughtException(Thread t, Throwable originalException) {

        if (this.enabled) {
            long threadId = t.getId();
            List<ExceptionInfo> exceptions = new ArrayList<>();
            boolean isSdkRelated = false;
            Throwable cause = originalException;

            // Walks the cause chain outermost first. For example, a RuntimeException wrapping an
            // IOException gives two entries, the RuntimeException first and the IOException
            // second.
            while (cause != null) {
                List<StackFrame> stackFrames = new ArrayList<>();
                StackTraceElement[] stackTraceElements = cause.getStackTrace();
                for (StackTraceElement traceElement : stackTraceElements) {
                    StackFrame frame = new StackFrame(
                            traceElement.getMethodName(),
                            traceElement.getClassName(),
                            traceElement.getFileName(),
                            traceElement.getFileName(),
                            traceElement.getLineNumber()
                    );


                    // Only crashes passing through SDK code are reported
                    if (frame.getClassName().contains("com.cashfree.pg")) {
                        isSdkRelated = true;
                        frame.setInApp(true);
                    }

                    stackFrames.add(frame);
                }

                // getStackTrace lists the innermost call first; reversing puts the outermost call
                // first, so the throwing frame ends up last, where describeTopFrame reads it.
                Collections.reverse(stackFrames);
                // A class with no Package object is recorded under the package name "unknown".
                ExceptionInfo crashInfo = new ExceptionInfo(
                        cause.getClass().getSimpleName(),
                        cause.getMessage(),
                        Objects.nonNull(cause.getClass().getPackage())
                                ? cause.getClass().getPackage().getName()
                                : "unknown",
                        stackFrames,
                        threadId);

                exceptions.add(crashInfo);

                cause = cause.getCause();
            }

            // isSdkRelated is true if any frame of any throwable in the chain matched, not only
            // the outermost one.
            if (isSdkRelated && Objects.nonNull(reportId)) {
                // The last entry is the deepest cause; it is marked unhandled, and its innermost
                // frame becomes the culprit.
                ExceptionInfo lastException = exceptions.get(exceptions.size() - 1);
                lastException.setHandled(false);

                CrashReport report = new CrashReport(
                        reportId,
                        toJsonArray(exceptions).toString(),
                        Level.fatal.name(),
                        describeTopFrame(lastException),
                        System.currentTimeMillis());

                // The insert runs on the repository executor. Forwarding to the default handler,
                // which ends the process, waits for it (at most two seconds).
                CountDownLatch stored = new CountDownLatch(1);
                // The latch is counted down on the repository executor after the insert; this call
                // uses the instance set by Analytics.init.
                Analytics.getInstance().reportCrashWithCallback(report, stored::countDown);
                try {
                    // The await result is ignored; after a timeout or an interrupt the exception
                    // is forwarded anyway.
                    stored.await(2, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }
        }

        // Runs in every case, whether or not a report was stored.
        forwardToDefaultHandler(t, originalException);
    }
}
