package com.lordafen.aepssdk.ui.scan;

/**
 * Current state while scanning.
 */
public enum ScanState {
    /**
     * Only two states exist, and switches over this enum handle just these.
     */
    LOADING,
    DISMISS
}
