/*
 * Shows a customer-number entry screen with the user's balance, sends a valid number to the server
 * and reacts to the typed reply. onCreate wires the views, fills the balance from the session,
 * asks the server for a fresh balance, binds LocationUpdatesService and starts either the location
 * permission request or the location settings check. Permission results, the settings-dialog
 * result and the Validate click all end in LocationUpdatesService.requestLocationUpdates once the
 * service is bound. Server replies arrive through onResult, and pushed balance changes arrive
 * through onBalanceUpdate, and both redraw balanceView. The shared state is the session, the
 * progress dialog and the bound service reference set by serviceConnection.
 */
package com.melbevio.clare.clareactivity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melbevio.R;
import com.melbevio.clare.clareimps.ClareRequestManager;
import com.melbevio.config.AppConfig;
import com.melbevio.config.Checks;
import com.melbevio.config.LocationUtils;
import com.melbevio.listener.BalUpdateListener;
import com.melbevio.listener.ResponseListener;
import com.melbevio.model.PaymentInfo;
import com.melbevio.requestmanager.RequestManager;
import com.melbevio.service.LocationUpdatesService;
import com.melbevio.utils.AppDataHolder;
import com.melbevio.appsession.AppSession;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Acts as its own click handler, server-response listener and balance listener, so onCreate can
 * pass this one object everywhere a listener is needed.
 */
public class ClareMoneyActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener,
        BalUpdateListener {

    /**
     * Used both as the Logcat tag and as the breadcrumb message sent to Crashlytics before each
     * recorded exception.
     */
    public static final String TAG = ClareMoneyActivity.class.getSimpleName();
    public EditText customerNumberInput;
    public TextView balanceView, headerText, marqueeView;
    public TextInputLayout customerNumberLayout;
    /**
     * Stays null until onServiceConnected runs, and goes back to null on disconnect, so callers
     * must not assume it is set right after bindService.
     */
    public LocationUpdatesService locationService = null;
    public SettingsClient locationClient;
    public LocationSettingsRequest locationRequest;
    /**
     * Set only by the connection callbacks and read by onDestroy to decide whether unbindService
     * is needed.
     */
    public boolean isBound = false;
    public Context context;
    /**
     * Holds this activity once onCreate runs, and is published to AppConfig.balanceListener.
     */
    public BalUpdateListener resultListener;
    public Toolbar toolbar;
    public ProgressDialog progressDialog;
    /**
     * Set to this activity in onCreate and handed to both request managers as the callback target.
     */
    public ResponseListener requestListener;
    public AppSession session;
    /**
     * Final field so the same connection object is passed to bindService and later to
     * unbindService, which requires the identical instance.
     */
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast assumes the bound service hands back its LocalBinder; any other binder type
            // would throw ClassCastException here.
            LocationUpdatesService.LocalBinder binder = (LocationUpdatesService.LocalBinder) service;
            locationService = binder.getService();
            isBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            locationService = null;
            isBound = false;
        }
    };

    /**
     * Dispatches on the reply type string; the progress dialog is closed first so it goes away for
     * every type, including unknown ones and ones that later throw.
     */
    @Override
    public void onResult(String type, String response) {
        try {
            dismissProgress();
            if (type.equals("DMR")) {
                AppConfig.loggedIn = false;
                // Unlike onCreate, this text has no BALANCE_LABEL prefix; a balance of 150 becomes
                // the prefix followed by "150.0" because the value goes through Double.valueOf and
                // toString.
                balanceView.setText(AppConfig.rupeePrefix + Double.valueOf(session.getDmrBalance()).toString());
            } else if (type.equals("BENE")) {
                // BENE replies open the beneficiary tabs screen with a right-to-left slide
                // animation.
                startActivity(new Intent(context, MoneyIconTextTabsActivity.class));
                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            } else if (type.equals("ERROR")) {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(response);
                dialog.show();
            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.server));
                dialog.show();
            }

        } catch (Exception e) {
            // Failures while handling a reply are only logged to Crashlytics; the user sees
            // nothing further.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Checks only fine location; coarse location alone counts as not granted.
     */
    public final boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Shows a blocking progress dialog and posts the user name, customer number and app id to the
     * Clare customer URL; the reply comes back through requestListener.
     */
    public final void submitCustomerNumber(final String cno) {
        try {
            if (Checks.NetworkChecker.isConnected(context)) {
                // The message must be set before showProgress so the dialog opens with the wait
                // text.
                progressDialog.setMessage(AppConfig.messageWait);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.usernameParam, session.getUserName());
                params.put(AppConfig.KEY_CUSTOMER_NO, cno);
                params.put(AppConfig.KEY_APP_ID, AppConfig.APP_ID);
                // No progress dismissal happens on this path; the dialog stays up until onResult
                // runs, and since onCreate makes it non-cancelable the user cannot close it.
                ClareRequestManager.getInstance(context).sendRequest(requestListener, AppConfig.URL_CLARE_CUSTOMER, params);
            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();

        }

    }

    /**
     * The isShowing guard makes repeated calls harmless when no dialog is on screen.
     */
    public final void dismissProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * The soft keyboard is forced visible only when the view actually accepted focus.
     */
    public final void focusInput(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Requests the {@link android.Manifest.permission#ACCESS_FINE_LOCATION}
     * permission. If an additional rationale should be displayed, the user has to launch the request
     * after clicking a message snackbar.
     */
    public final void requestLocationPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Provide an additional rationale to the user. This would happen if the user denied the
            // request previously, but didn't check the "Don't ask again" checkbox.
            Snackbar.make(findViewById(R.id.coordinator),
                    R.string.permission_rationale, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        // Request code 34 must match the value checked in
                        // onRequestPermissionsResult; otherwise the grant would be ignored.
                        @Override
                        public void onClick(View view) {
                            // Request permission
                            ActivityCompat.requestPermissions(ClareMoneyActivity.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    34);
                        }
                    })
                    .show();
        } else {
            // Request permission. It's possible this can be auto answered if device policy
            // sets the permission in a given state or the user denied the permission
            // previously and checked "Never ask again".
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                    34);
        }
    }

    /**
     * Guarded so a second request while one is in flight does not call show again.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Checks the device's location settings with
     * {@link SettingsClient#checkLocationSettings(LocationSettingsRequest)}. On success location
     * updates are requested, otherwise the resolution dialog is shown when one is available.
     */
    public final void checkLocationSettings() {
        // A fresh client and request are built on every call, so repeated checks from
        // onActivityResult or the permission result do not reuse stale objects.
        locationClient = LocationServices.getSettingsClient(context);
        LocationRequest mLocationRequest = new LocationRequest();
        // Asks for updates every 10000 ms, accepting them as often as every 5000 ms, at high
        // accuracy; these values only shape the settings check, not the service's own request.
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        locationRequest = builder.build();
        try {
            Task<LocationSettingsResponse> settingsTask = locationClient.checkLocationSettings(locationRequest);
            // Registering with the activity ties the callbacks to its lifecycle, so they are
            // removed when the activity stops.
            settingsTask.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                @SuppressLint("MissingPermission")
                @Override
                public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                    // Settings already satisfy the request, so updates are started straight away
                    // through the bound service.
                    locationService.requestLocationUpdates();
                }
            });
            settingsTask.addOnFailureListener(this, new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // Only RESOLUTION_REQUIRED is handled; any other status code leaves location
                    // off without telling the user.
                    switch (((ApiException) e).getStatusCode()) {
                        case CommonStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                // Show the dialog by calling startResolutionForResult(), and check the
                                // result in onActivityResult().
                                ResolvableApiException rae = (ResolvableApiException) e;
                                // Request code 100 is the value onActivityResult tests to know the
                                // settings dialog has closed.
                                rae.startResolutionForResult(ClareMoneyActivity.this, 100);
                            } catch (IntentSender.SendIntentException sie) {
                                // Ignore the error.
                            }
                            break;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sends only the app id to the balance URL, without a progress dialog, so the screen stays
     * usable while the balance refreshes in the background.
     */
    public final void fetchBalance() {
        try {
            if (Checks.NetworkChecker.isConnected(context)) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.KEY_APP_ID, AppConfig.APP_ID);
                RequestManager.getInstance(context).sendRequest(requestListener, AppConfig.URL_BALANCE, params);
            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }
    }

    /**
     * Requires at least ten characters after trimming; for example "   " trims to empty and gets
     * the first error, while "98765" has length 5 and gets the second.
     */
    public final boolean validateCustomerNumber() {

        try {
            if (customerNumberInput.getText().toString().trim().length() < 1) {
                customerNumberLayout.setError(getString(R.string.err_msg_cust_number));
                focusInput(customerNumberInput);
                return false;

            } else if (customerNumberInput.getText().toString().trim().length() <= 9) {
                customerNumberLayout.setError(getString(R.string.err_msg_cust_numberp));
                focusInput(customerNumberInput);
                return false;

            } else {
                // Clears any earlier error so the layout no longer reserves space for it.
                customerNumberLayout.setErrorEnabled(false);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            // An exception during validation counts as invalid, so nothing is submitted.
            return false;
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result of the location-settings resolution started in checkLocationSettings is
        // handled here.
        if (requestCode == 100) {
            try {
                // On OK updates start; on cancel while location is still off the check runs again,
                // so the dialog keeps returning until location is turned on.
                if (resultCode == RESULT_OK) {

                    locationService.requestLocationUpdates();
                }
                else if (resultCode == RESULT_CANCELED && !LocationUtils.isLocationEnabled(context))
                    checkLocationSettings();
            }catch (Exception e){
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Only the Validate button is wired to this listener, so other ids fall through with
            // no action.
            switch (v.getId()) {
                case R.id.validate:
                    try {
                        if (validateCustomerNumber()) {
                            // locationService is null until the service connection arrives.
                            if (locationService != null) locationService.requestLocationUpdates();
                            // The trimmed number is stored in the session and submitted before the
                            // field is cleared, because both steps read it from the input.
                            session.setCustomerNumber(customerNumberInput.getText().toString().trim());
                            submitCustomerNumber(customerNumberInput.getText().toString().trim());
                            customerNumberInput.setText("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);

                    }
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the keyboard stays hidden when the window first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clare);
        // These references must be assigned before the session, progress dialog and network calls
        // below use them.
        context = this;
        requestListener = this;
        resultListener = this;
        session = new AppSession(context);
        // Balance updates are pushed to this activity through the static AppConfig listener, which
        // lands in onBalanceUpdate.
        AppConfig.balanceListener = resultListener;
        // Non-cancelable, so only dismissProgress can close it once shown.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        toolbar = findViewById(R.id.toolbar);
        // Dereferences AppDataHolder.clareModel, so it must be filled before this activity is
        // launched or onCreate throws.
        toolbar.setTitle(AppDataHolder.clareModel.getTitle());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        CoordinatorLayout mCoordinatorLayout = findViewById(R.id.coordinator);
        marqueeView = findViewById(R.id.marqueetext);
        marqueeView.setSingleLine(true);
        // The marquee text is stored as HTML; single line plus selected state is what lets a
        // marquee TextView scroll.
        marqueeView.setText(Html.fromHtml(session.getMarqueeText()));
        marqueeView.setSelected(true);
        customerNumberLayout = findViewById(R.id.input_layout_customernumber);
        customerNumberInput = findViewById(R.id.customer_no);
        balanceView = findViewById(R.id.dmr);
        // The flag is stored as a string and compared to "true" exactly, so values like "TRUE"
        // choose the main balance.
        if (session.getDmrEnabled().equals("true")) {
            balanceView.setText(AppConfig.BALANCE_LABEL + AppConfig.rupeePrefix + Double.valueOf(session.getDmrBalance()).toString());
        } else {
            balanceView.setText(AppConfig.BALANCE_LABEL + AppConfig.rupeePrefix + Double.valueOf(session.getMainBalance()).toString());
        }

        headerText = findViewById(R.id.text);

        //set values to the headers
        headerText.setText(AppDataHolder.clareModel.getHeaderText());

        //call to get the new balnce
        fetchBalance();

        // BIND_AUTO_CREATE starts the service if needed; locationService is filled in later by
        // serviceConnection, not here.
        bindService(new Intent(this, LocationUpdatesService.class), serviceConnection,
                Context.BIND_AUTO_CREATE);

        // Check if we have permission to access the device GPS
        if (!hasLocationPermission()) {
            // With no permission yet, the settings check waits for onRequestPermissionsResult to
            // grant it.
            requestLocationPermission();

        } else if (!LocationUtils.isLocationEnabled(context)) {
            // Runs only when permission is already held and location is switched off; if location
            // is already on, nothing starts updates until Validate is clicked.
            checkLocationSettings();
        }

        // On clicks
        findViewById(R.id.validate).setOnClickListener(this);

    }

    @Override
    public void onPause() {
        // Only delegates to the superclass; no work is paused here.
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // These logs are written only in debug builds.
        if(AppConfig.isDebugBuild) {
            Log.e(TAG, "onRequestPermissionResult");
        }
        // Ignores results for any request code other than the 34 used by
        // requestLocationPermission.
        if (requestCode == 34) {
            if (grantResults.length <= 0) {
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
                if(AppConfig.isDebugBuild) {
                    Log.e(TAG, "User interaction was cancelled.");
                }
            }
            else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // A grant with location already enabled does nothing further; updates then start
                // on the next Validate click.
                if(!LocationUtils.isLocationEnabled(context)){
                    checkLocationSettings();
                }


            } else {
                // Permission denied.

                // Notify the user via a SnackBar that they have rejected a core permission for the
                // app.
                Snackbar.make(findViewById(R.id.coordinator), R.string.permission_denied_explanation,
                        Snackbar.LENGTH_INDEFINITE).setAction(R.string.settings, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Build intent that displays the App settings screen.
                        Intent intent = new Intent();
                        intent.setAction(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package name is fixed here, so this opens the details page for
                        // com.melbevio whatever the running package id is.
                        Uri uri = Uri.fromParts("package",
                                "com.melbevio", null);
                        intent.setData(uri);
                        // The new-task flag lets the settings screen open as its own task rather
                        // than on top of this activity's stack.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }).show();
            }
        }
    }

    @Override
    public void onResume() {
        // Only delegates to the superclass.
        super.onResume();
    }

    @Override
    public void onStart() {
        // Only delegates to the superclass; binding happens in onCreate and unbinding in
        // onDestroy.
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // Unbinds only after a connection was made, and clears the flag so it does not
        // unbind twice.
        if (isBound) {
            unbindService(serviceConnection);
            isBound = false;
        }
        super.onDestroy();
    }

    @Override
    public void onBalanceUpdate(AppSession session, PaymentInfo info, String status, String response) {
        try {
            // A null info makes even a non-null incoming session be ignored in favor of
            // this.session.
            if (session != null && info != null) {

                if (session.getDmrEnabled().equals("true")) {
                    balanceView.setText(AppConfig.BALANCE_LABEL + AppConfig.rupeePrefix + Double.valueOf(session.getDmrBalance()).toString());
                } else {
                    balanceView.setText(AppConfig.BALANCE_LABEL + AppConfig.rupeePrefix + Double.valueOf(session.getMainBalance()).toString());
                }
            } else {


                // Same DMR-or-main choice as onCreate, read from the activity's own session.
                if (this.session.getDmrEnabled().equals("true")) {
                    balanceView.setText(AppConfig.BALANCE_LABEL + AppConfig.rupeePrefix + Double.valueOf(this.session.getDmrBalance()).toString());
                } else {
                    balanceView.setText(AppConfig.BALANCE_LABEL + AppConfig.rupeePrefix  + Double.valueOf(this.session.getMainBalance()).toString());
                }

            }

        } catch (Exception e) {
            // Errors here are printed only and not sent to Crashlytics, unlike the other handlers.
            e.printStackTrace();
        }

    }
}
