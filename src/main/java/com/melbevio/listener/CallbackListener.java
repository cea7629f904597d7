package com.melbevio.listener;

/**
 * Type of AppConfig's appBaseUrlHolder and settlementHandler slots.
 */
public interface CallbackListener {
}
