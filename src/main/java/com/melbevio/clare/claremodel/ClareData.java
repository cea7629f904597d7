/*
 * Supplies two fixed texts through getters; the fields are public and not final, so callers can
 * also replace them.
 */
package com.melbevio.clare.claremodel;

/**
 * What the customer look-up screen shows above its form (AppDataHolder.clareModel).
 */
public class ClareData {
    public String title = "Money Transfer";
    public String headerText = "Enter the customer's mobile number to see the beneficiaries";

    public String getTitle() {
        return title;
    }

    public String getHeaderText() {
        return headerText;
    }
}
