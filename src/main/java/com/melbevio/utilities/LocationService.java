/*
 * Gives a one-shot device position. The constructor calls requestLocation, which checks the
 * network and GPS providers, registers this object for updates and stores the last known fix in
 * location along with latitude and longitude. Network is tried first, and GPS is queried only when
 * network left location null. The getters re-read location when it is non-null and otherwise
 * return the cached fields, which start at zero. stopLocationUpdates unregisters the listener that
 * construction registers.
 */
package com.melbevio.utilities;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

public class LocationService extends Service implements LocationListener {
    /**
     * Used by requestLocation to reach LocationManager; it must be usable already, since the
     * constructor calls requestLocation at once.
     */
    public final Context context;
    // flag for GPS status
    public boolean gpsEnabled = false;
    // flag for network status
    public boolean networkEnabled = false;
    // set once any of the two providers is enabled
    public boolean providerEnabled = false;
    // Location
    public Location location;
    /**
     * Stays null if getSystemService threw, which is the case stopLocationUpdates checks for.
     */
    public LocationManager locationManager;

    /**
     * Zero until a fix is found; each getter overwrites its field from location whenever location
     * is non-null.
     */
    public double latitude;
    public double longitude;
    public float accuracy;

    public LocationService(Context context) {
        this.context = context;
        requestLocation();
    }

    public boolean isProviderEnabled() {
        return providerEnabled;
    }

    /**
     * requestLocation never sets accuracy, so this returns 0.0f until location is non-null.
     */
    public float getAccuracy() {
        if (location != null)
            accuracy = location.getAccuracy();

        return accuracy;
    }

    public double getLatitude() {
        if (location != null)
            latitude = location.getLatitude();
        return latitude;
    }

    /**
     * Returns null when neither provider is enabled, when neither has a last known fix, or when
     * any call throws. Exceptions are printed and swallowed, so a failure looks like "no fix".
     */
    public Location requestLocation() {
        try {
            locationManager = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);
            gpsEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            networkEnabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // providerEnabled is only ever set to true, so a later call with both providers off
            // leaves it true.
            if (gpsEnabled || networkEnabled) {
                providerEnabled = true;

                if (networkEnabled) {
                    // Asks for updates at most every 10000 ms or every 10 m of movement, sent to
                    // this object.
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            10000,
                            10, this);
                    Log.d("Network", "Network");
                    if (locationManager != null) {
                        location = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                        }
                    }
                }

                if (gpsEnabled) {
                    // Example: network enabled with a cached fix means location is already set, so
                    // no GPS listener is registered at all.
                    if (location == null) {
                        locationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER,
                                10000,
                                10, this);
                        Log.d("GPS Enabled", "GPS Enabled");
                        if (locationManager != null) {
                            location = locationManager
                                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (location != null) {
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            // This also catches the SecurityException thrown when location permission is missing.
            e.printStackTrace();
        }

        return location;
    }

    // The updates requested in requestLocation run until this is called, as the helper is left.
    public void stopLocationUpdates() {
        if (locationManager != null)
            locationManager.removeUpdates(this);
    }

    public double getLongitude() {
        if (location != null)
            longitude = location.getLongitude();

        return longitude;
    }

    /**
     * Empty, so delivered updates change neither location nor the coordinates; new values come
     * only from calling requestLocation again.
     */
    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind to this service.
        return null;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
