/*
 * Implemented by ExceptionInfo, which builds a new JSONObject on each call.
 */
package com.cashfree.pg.base;

import org.json.JSONObject;

/**
 * A value that can be written as a JSON object.
 */
public interface JsonSerializable {
    JSONObject toJSON();
}
