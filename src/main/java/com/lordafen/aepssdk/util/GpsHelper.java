package com.lordafen.aepssdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.location.LocationManager;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

/**
 * Checks whether GPS is on and, if it is not, asks Play services location settings whether a
 * high-accuracy location request can be met, showing the system dialog to turn location on where
 * it can. The constructor builds the settings client and request once, and every checkGpsEnabled
 * call reuses them. A met request reports true to the listener. A resolvable failure starts the
 * dialog, whose result returns to the host Activity under FingerprintConstants.connectCode. The
 * listener is only ever called with true. The context must be an Activity, because the callbacks
 * and the dialog are tied to it.
 */
public class GpsHelper {
    public static final String TAG = GpsHelper.class.getSimpleName();
    public Context context;
    public LocationManager locationManager;
    public SettingsClient settingsClient;
    public LocationSettingsRequest settingsRequest;
    public LocationRequest locationRequest;

    public GpsHelper(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        settingsClient = LocationServices.getSettingsClient(context);
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // The interval is 10000 ms (10 s), and the fastest interval is 2000 ms (2 s).
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(1000 * 2);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        // This request is what every checkGpsEnabled call sends to the settings check.
        settingsRequest = builder.build();


    }

    public void checkGpsEnabled(final OnGpsListener onGpsListener) {
        // If GPS is already on, report true at once without asking Play services.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (onGpsListener != null)
                onGpsListener.onGpsStatusChanged(true);
        } else {
            Task settingsTask = settingsClient.checkLocationSettings(settingsRequest);
            // Callbacks registered with an Activity are removed when that Activity stops, so
            // results that arrive afterwards are dropped.
            settingsTask.addOnSuccessListener((Activity) context, (OnSuccessListener<LocationSettingsResponse>) locationSettingsResponse -> {
                if (onGpsListener != null)
                    onGpsListener.onGpsStatusChanged(true);
            });
            settingsTask.addOnFailureListener((Activity) context, exception -> {
                // The failure is read as an ApiException to get its status code, which selects the
                // case below.
                int statusCode = ((ApiException) exception).getStatusCode();
                // Status codes other than the two handled here end the callback with no action.
                switch (statusCode) {
                    // The user can turn location on from a system dialog.
                    case CommonStatusCodes.RESOLUTION_REQUIRED:

                        try {


                            ResolvableApiException rae = (ResolvableApiException) exception;
                            // The outcome reaches the Activity's onActivityResult with request
                            // code 312 (connectCode), not this listener.
                            rae.startResolutionForResult((Activity) context, FingerprintConstants.connectCode);
                        } catch (IntentSender.SendIntentException sie) {
                            // If the dialog can't be launched, the failure is only logged.
                            Log.i(TAG, "PendingIntent unable to execute request.");
                        }
                        break;
                    // No dialog can fix the settings here, so the user is told by a toast to
                    // change them in Settings.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        String errorMessage = "Location settings are inadequate, and cannot be " +
                                "fixed here. Fix in Settings.";
                        Log.e(TAG, errorMessage);

                        Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();

                        break;
                }
            });
        }
    }

    public interface OnGpsListener {
        void onGpsStatusChanged(final boolean isEnabled);
    }
}
