/*
 * Parses one EMI entry: its payment code, nick, display name and its list of schemes, each scheme
 * parsed by EmiScheme through parseSchemes.
 */
package com.cashfree.pg.ui.hidden.network.response.models.config;

import com.cashfree.pg.base.logger.AppLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EmiOption {

    private String nick;
    private String display;
    private int code;
    private List<EmiScheme> emiScheme = Collections.emptyList();

    public void parse(JSONObject response) {
        // Keys are read in the order paymentCode, nick, name, schemes. A missing key stops parsing
        // there, so later fields keep their defaults and emiScheme stays empty.
        try {
            code = response.getInt("paymentCode");
            nick = response.getString("nick");
            display = response.getString("name");
            emiScheme = parseSchemes(response.getJSONArray("schemes"));
        } catch (JSONException e) {
            AppLogger.getInstance().logError("EmiOption", e.getMessage());
        }
    }

    /**
     * Never returns null. A failure mid-array returns the schemes read so far, and a scheme with
     * bad fields is still added because EmiScheme.parse catches its own errors.
     */
    public final List<EmiScheme> parseSchemes(JSONArray schemes) {
        List<EmiScheme> schemesList = new ArrayList<>();
        try {
            for (int i = 0; i < schemes.length(); i++) {
                EmiScheme scheme = new EmiScheme();
                scheme.parse(schemes.getJSONObject(i));
                schemesList.add(scheme);
            }
        } catch (JSONException e) {
            AppLogger.getInstance().logWarning("EmiOption", e.getMessage());
        }
        return schemesList;
    }
}
