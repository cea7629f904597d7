package com.lordafen.aepssdk;

/**
 * Layout resource ids, named like their R.layout entries.
 */
public final class LayoutIds {
    public static final int aeps_fragment_bank_selection_bottom_sheet = R.layout.aeps_fragment_bank_selection_bottom_sheet;
    public static final int aeps_fragment_device_selection_bottom_sheet = R.layout.aeps_fragment_device_selection_bottom_sheet;
    public static final int aeps_dialog_response_display = R.layout.aeps_dialog_response_display;
}
