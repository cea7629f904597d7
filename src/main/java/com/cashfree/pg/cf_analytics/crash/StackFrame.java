/*
 * Holds one stack frame's method, class, file, path and line, and writes them as the JSON object
 * that ExceptionInfo puts in its frames array.
 */
package com.cashfree.pg.cf_analytics.crash;

import org.json.JSONException;
import org.json.JSONObject;

/** One frame of a crash's stack; inApp marks frames of the payment part. */
public class StackFrame {
    private final String methodName;
    private final String className;
    private final String fileName;
    private final String absolutePath;
    private final int lineNumber;
    /**
     * Starts false; only frames marked through setInApp before toJSON are written with in_app
     * true.
     */
    private boolean inApp;

    public StackFrame(String methodName, String className, String fileName, String absolutePath, int lineNumber) {
        this.methodName = methodName;
        this.className = className;
        this.fileName = fileName;
        this.absolutePath = absolutePath;
        this.lineNumber = lineNumber;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getClassName() {
        return className;
    }

    public void setInApp(boolean inApp) {
        this.inApp = inApp;
    }

    /**
     * Package-private and called by ExceptionInfo.toJSON; a null name, file or path drops that
     * key, since JSONObject.put removes a key given null.
     */
    JSONObject toJSON() throws JSONException {
        return new JSONObject().put("function", methodName).put("module", className).put("filename", fileName)
                .put("abs_path", absolutePath).put("lineno", lineNumber).put("in_app", inApp);
    }
}
