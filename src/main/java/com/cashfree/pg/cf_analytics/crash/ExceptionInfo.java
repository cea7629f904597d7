/*
 * Turns one exception, its stack frames and its thread id into the JSON object that a crash's
 * values array holds. Frames are written through StackFrame.toJSON under stacktrace.frames, in
 * list order.
 */
package com.cashfree.pg.cf_analytics.crash;

import com.cashfree.pg.base.JsonSerializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** One exception of a crash's cause chain with its frames, caller first. */
public class ExceptionInfo implements JsonSerializable {
    private final String type;
    private final String message;
    private final String module;
    private final List<StackFrame> stackFrames;
    private final long threadId;
    /**
     * Starts true and is read only when toJSON runs, so setHandled must be called before toJSON to
     * change the output.
     */
    private boolean handled = true;

    public ExceptionInfo(String type, String message, String module, List<StackFrame> stackFrames, long threadId) {
        this.type = type;
        this.message = message;
        this.module = module;
        this.stackFrames = stackFrames;
        this.threadId = threadId;
    }

    public List<StackFrame> getStackFrames() {
        return stackFrames;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject o = new JSONObject();
        try {
            JSONArray frames = new JSONArray();
            for (StackFrame f : stackFrames) frames.put(f.toJSON());
            // JSONObject.put with null removes the key, so a null message is written as
            // JSONObject.NULL to keep "value" present.
            o.put("type", type).put("value", message == null ? JSONObject.NULL : message).put("module", module)
                    .put("thread_id", threadId).put("handled", handled).put("stacktrace", new JSONObject().put("frames", frames));
        } catch (JSONException e) {
            // Plain values only: not reached.
        }
        return o;
    }
}
