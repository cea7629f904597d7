/*
 * Answers two questions from shared state: whether any location provider is on, and which user
 * code belongs to a displayed user name.
 */
package com.melbevio.config;

import android.content.Context;
import android.location.LocationManager;

/**
 * Location checks.
 */
public class LocationUtils {
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either GPS or network location being on is enough; a missing location service counts as
        // off.
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    // reports: the user code (username) behind a name shown in the downline user list; "0", all
    // users, for a name not in the list
    public static String getUserCode(Context context, String userName) {
        java.util.List<com.melbevio.model.Address> users = com.melbevio.utils.AppDataHolder.addresses;
        for (int i = 0; users != null && i < users.size(); i++) {
            // Names must match exactly, case included; with duplicate names the first wins, and a
            // null name or list also gives "0".
            if (userName != null && userName.equals(users.get(i).getName())) return users.get(i).getUsername();
        }
        return "0";
    }
}
