package com.lordafen.aepssdk;

/**
 * View ids, named like their R.id entries.
 */
public final class ViewIds {
    public static final int close = R.id.close;
    public static final int bankSelectionBottomSheet = R.id.bankSelectionBottomSheet;
    public static final int bankRecyclerView = R.id.bankRecyclerView;
    public static final int bankNameSearchTextField = R.id.bankNameSearchTextField;
    public static final int messageTextView = R.id.messageTextView;
    public static final int okButton = R.id.okButton;
}
