package com.melbevio.rbldmr.listener;

/**
 * Type of AppConfig's RBL money-transfer listener slots.
 */
public interface RblListener {
}
