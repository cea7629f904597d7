/*
 * Keeps an Android service that gets one high-accuracy fused location fix and stores it in
 * AppSession as a "latitude,longitude" string. onCreate builds the fused client, the callback and
 * the request, and fetches the cached last location into currentLocation. It also starts a
 * background handler thread and, on Android O and later, creates a notification channel. A client
 * binds through LocalBinder and calls requestLocationUpdates, which also starts the service so it
 * outlives the binding. The first result saves the position and calls removeLocationUpdates, which
 * unregisters the callback and stops the service.
 */
package com.melbevio.service;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.melbevio.R;
import com.melbevio.appsession.AppSession;
import com.melbevio.config.AppConfig;

public class LocationUpdatesService extends Service {

    public static final String TAG = LocationUpdatesService.class.getSimpleName();
    /**
     * Filled asynchronously by getLastLocation through setCurrentLocation; stays null until a
     * cached fix arrives, and stays null if the provider has none.
     */
    public Location currentLocation;

    public FusedLocationProviderClient fusedLocationClient;
    public LocationCallback locationCallback;
    public LocationRequest locationRequest;

    public Handler handler;

    public NotificationManager notificationManager;

    public final IBinder binder = new LocalBinder();

    /**
     * Set to true by onConfigurationChanged and reset to false whenever a client binds or rebinds.
     */
    public boolean changingConfiguration = false;

    public static String getTag() {
        return TAG;
    }

    /**
     * Assigns the fix to the given service and returns the same object, so the anonymous listener
     * in getLastLocation can store it on the outer instance.
     */
    public static Location setCurrentLocation(LocationUpdatesService service, Location currentLocation) {
        service.currentLocation = currentLocation;
        return currentLocation;
    }

    /**
     * Asks for updates about every 10000 ms, accepts them as often as every 5000 ms, and prefers
     * the most accurate provider; onCreate builds this before any call to requestLocationUpdates
     * can use it.
     */
    public final void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(5000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    @SuppressLint("MissingPermission")
    public final void getLastLocation() {
        try {
            // The listener runs on the main thread; a successful task can still carry a null
            // result when the device has no cached fix, which falls into the warning branch.
            fusedLocationClient.getLastLocation()
                    .addOnCompleteListener(new OnCompleteListener<Location>() {
                        @Override
                        public void onComplete(Task<Location> task) {
                            if (task.isSuccessful() && task.getResult() != null) {
                                LocationUpdatesService.setCurrentLocation(LocationUpdatesService.this, task.getResult());

                            } else {
                                Log.w(getTag(), "Failed to get location.");
                            }
                        }
                    });
        } catch (SecurityException unlikely) {
            if (AppConfig.isDebugBuild) {
                Log.e(TAG, "Lost location permission." + unlikely);
            }
        }
    }

    public void removeLocationUpdates() {
        if (AppConfig.isDebugBuild) {
            Log.e(TAG, "Removing location updates");
        }
        try {
            // Unregisters the same callback object that requestLocationUpdates registered, then
            // stops the service; a SecurityException here skips stopSelf.
            fusedLocationClient.removeLocationUpdates(locationCallback);
            stopSelf();
        } catch (SecurityException unlikely) {
            if (AppConfig.isDebugBuild) {
                Log.e(TAG, "Lost location permission. Could not remove updates. " + unlikely);
            }
        }
    }

    @SuppressLint("MissingPermission")
    public void requestLocationUpdates() {
        if (AppConfig.isDebugBuild) {
            Log.e(TAG, "Requesting location updates");
        }
        // Starting the service, not only binding it, keeps it running after the last client
        // unbinds, until stopSelf is called.
        startService(new Intent(getApplicationContext(), LocationUpdatesService.class));

        try {
            // Results are delivered through the calling thread's Looper, so the callback below
            // runs on that thread.
            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
        } catch (SecurityException unlikely) {
            if (AppConfig.isDebugBuild) {
                Log.e(TAG, "Lost location permission. Could not request updates. " + unlikely);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (AppConfig.isDebugBuild) {
            Log.e(TAG, "in onBind()");
        }
        stopForeground(true);
        changingConfiguration = false;
        return binder;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        changingConfiguration = true;
    }

    @Override
    public void onCreate() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // Each fix builds a fresh AppSession; latitude 12.5 and longitude 77.25 are saved
                // as "12.5,77.25", because Java prints doubles without trailing zeros.
                AppSession appSession = new AppSession(getApplicationContext());
                String location = locationResult.getLastLocation()
                        .getLatitude() + "," + locationResult.getLastLocation()
                        .getLongitude();
                appSession.saveLocation(location);

                if (AppConfig.isDebugBuild) {
                    Log.e(getTag(), "Location = " + locationResult.getLastLocation()
                            .getLatitude() + ", " + locationResult.getLastLocation()
                            .getLongitude());
                }
                // A single fix is enough; stop listening once it arrives.
                removeLocationUpdates();
            }
        };

        createLocationRequest();
        getLastLocation();

        // The handler gets its own thread named after TAG; onDestroy clears its pending messages.
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.app_name);
            NotificationChannel mChannel = new NotificationChannel("channel_01", name, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRebind(Intent intent) {
        if (AppConfig.isDebugBuild) {
            Log.e(TAG, "in onRebind()");
        }
        stopForeground(true);
        changingConfiguration = false;
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (AppConfig.isDebugBuild) {
            Log.e(TAG, "Service started");
        }
        // A true boolean extra stops updates and the service; otherwise the call only logs.
        // START_NOT_STICKY means the system does not recreate the service after killing it unless
        // start intents are pending.
        boolean startedFromNotification = intent.getBooleanExtra("com.melbevio.started_from_notification",
                false);
        if (startedFromNotification) {
            removeLocationUpdates();
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (AppConfig.isDebugBuild) {
            Log.e(TAG, "Last client unbound from service");
        }
        // Returning true makes the system call onRebind, not onBind, when a client binds again
        // later.
        return true;
    }

    public class LocalBinder extends Binder {

        /**
         * Gives a client in the same process this instance, through which it calls
         * requestLocationUpdates and removeLocationUpdates.
         */
        public LocationUpdatesService getService() {
            return LocationUpdatesService.this;
        }
    }
}
