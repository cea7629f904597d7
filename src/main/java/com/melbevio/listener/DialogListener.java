package com.melbevio.listener;

/**
 * Type of AppConfig's dialogListener slot, which the settlement screens fill.
 */
public interface DialogListener {
}
