/*
 * Parses the emiDetails array of the config JSON into a list of EmiOption, one per entry.
 */
package com.cashfree.pg.ui.hidden.network.response.models.config;

import com.cashfree.pg.base.logger.AppLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EmiDetails {

    /**
     * Stays this immutable empty list when the emiDetails key is missing.
     */
    public List<EmiOption> emiOptions = Collections.emptyList();

    public void parse(JSONObject response) {
        try {
            JSONArray emiDetails = response.getJSONArray("emiDetails");
            // Replaced before the loop, so a failure part-way through keeps the options read so
            // far.
            emiOptions = new ArrayList<>();
            for (int i = 0; i < emiDetails.length(); i++) {
                EmiOption emiOption = new EmiOption();
                emiOption.parse(emiDetails.getJSONObject(i));
                emiOptions.add(emiOption);
            }
        } catch (JSONException e) {
            AppLogger.getInstance().logWarning("EmiDetails", e.getMessage());
        }
    }
}
