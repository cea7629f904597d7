/*
 * A DialogListener whose one callback passes data, type and position, all as text.
 */
package com.melbevio.listener;

public interface ReloadListener extends DialogListener {
    void onReload(String data, String type, String position);
}
