package com.melbevio.listener;

/**
 * The balance listener as the transfer screens name it.
 */
public interface UpdateListener extends BalUpdateListener {
}
