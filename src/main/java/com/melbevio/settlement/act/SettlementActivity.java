/*
 * Shows the user's settlement accounts and balance, lets them add a new account, and keeps
 * location tracking running while the screen is open. onCreate builds the views, sends the list
 * request, binds LocationUpdatesService and checks the fine-location permission. Both network
 * requests report back through onResult via the listener field, and the status string there
 * decides whether the balance and list are filled or a dialog is shown. A FAILED result reopens
 * the add dialog prefilled from accountNo and ifscCode. Location goes from permission request to
 * onRequestPermissionsResult, then startLocationUpdates and its settings check, possibly
 * onActivityResult, and ends in locationService.requestLocationUpdates, which needs
 * serviceConnection to have set locationService.
 */
package com.melbevio.settlement.act;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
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
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melbevio.R;
import com.melbevio.appsession.AppSession;
import com.melbevio.config.AppConfig;
import com.melbevio.config.Checks;
import com.melbevio.config.LocationUtils;
import com.melbevio.listener.RecyclerTouchListener;
import com.melbevio.listener.RefreshListener;
import com.melbevio.listener.ResponseListener;
import com.melbevio.service.LocationUpdatesService;
import com.melbevio.settlement.adapter.SettlementAdapter;
import com.melbevio.settlement.request.AddSettlementRequest;
import com.melbevio.settlement.request.SettlementListRequest;
import com.melbevio.utils.AppDataHolder;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Settlement Account Management Activity
 * Integrated with SettlementAdapter and AppDataHolder
 */
public class SettlementActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener, RefreshListener {

    /**
     * Used both as the Log tag and as the message logged to Crashlytics before each recorded
     * exception.
     */
    public final static String TAG = SettlementActivity.class.getSimpleName();
    public Context context;
    public Toolbar toolbar;
    /**
     * Holds this activity and is passed to both request classes, so list results and add-account
     * results all arrive at onResult.
     */
    public ResponseListener listener;

    /**
     * Supplies the API token, the balance shown after a list load, and the lat/long string sent
     * with a new account.
     */
    public AppSession appSession;

    // UI Components
    public TextView balanceView;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Shared by the list load and the add request; it is created in onCreate after
     * initializeViews, so showProgress and dismissProgress must not run before that.
     */
    public ProgressDialog progressDialog;

    // Adapters
    public SettlementAdapter settlementAdapter;

    // Dialog field storage
    public String accountNo;
    /**
     * Together with accountNo, keeps the last submitted values so showAddAccountDialog can prefill
     * its fields when a FAILED result reopens it.
     */
    public String ifscCode;

    /**
     * Stays null until onServiceConnected runs, which happens asynchronously after bindService;
     * every requestLocationUpdates call here depends on that having happened.
     */
    public LocationUpdatesService locationService = null;
    /**
     * Set only by serviceConnection and read by onDestroy to decide whether to unbind.
     */
    public boolean isBound = false;
    /**
     * Both settings fields are rebuilt on each startLocationUpdates call rather than reused.
     */
    public SettingsClient settingsClient;
    public LocationSettingsRequest locationSettingsRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the soft keyboard hidden when the screen opens, even though the add dialog has
        // text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_settlement);

        context = this;
        listener = this;
        // Stores this instance in the static AppConfig.dialogListener field, so code that reads
        // that field reaches this activity.
        AppConfig.dialogListener = this;
        appSession = new AppSession(getApplicationContext());

        initializeViews();

        // The dialog must exist before loadSettlements(true) below, which shows it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        // The first load shows the blocking progress dialog; swipe refreshes pass false because
        // the swipe spinner already shows activity.
        loadSettlements(true);

        try {
            swipeRefreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            loadSettlements(false);
                        }
                    }
            );

            // BIND_AUTO_CREATE starts the service if needed; the binding result arrives later in
            // serviceConnection, not here.
            bindService(new Intent(this, LocationUpdatesService.class), serviceConnection,
                    BIND_AUTO_CREATE);

            // Without permission the request flow continues in onRequestPermissionsResult; with
            // permission the settings check runs only when LocationUtils reports location as not
            // enabled.
            if (!hasLocationPermission()) {
                requestLocationPermission();
            } else {
                if (!LocationUtils.isLocationEnabled(context)) startLocationUpdates();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    private void initializeViews() {
        CoordinatorLayout coordinatorLayout = findViewById(R.id.coordinator);
        swipeRefreshLayout = findViewById(R.id.swirefersh);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.appName);
        setSupportActionBar(toolbar);
        // The navigation icon acts as back, which for this activity simply finishes it.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        LinearLayout lvl_add = findViewById(R.id.settlement_amt);
        balanceView = findViewById(R.id.bal);

        // The add button is routed to this activity's onClick(View).
        findViewById(R.id.add).setOnClickListener(this);
    }

    /**
     * Sends the settlement list request with the API token and a JSON format flag; the response is
     * handled in onResult. When showProgress is false, only the swipe spinner indicates loading.
     */
    public final void loadSettlements(boolean showProgress) {
        try {
            if (Checks.NetworkChecker.isNetworkAvailable(getApplicationContext())) {
                if (showProgress) {
                    progressDialog.setMessage(AppConfig.messageWait);
                    showProgress();
                }

                Map<String, String> data = new HashMap<>();
                data.put(AppConfig.keyApiToken, appSession.getApiToken());
                data.put(AppConfig.formatParam, AppConfig.keyJson);

                SettlementListRequest.getInstance(getApplicationContext()).execute(
                        listener, AppConfig.getSettlementAccountsUrl, data);
            } else {
                // Offline, no result will arrive to stop the swipe spinner, so it is stopped here
                // before the network warning appears.
                swipeRefreshLayout.setRefreshing(false);
                showNetworkError();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Both requests end here, so the progress dialog and swipe spinner are cleared first whatever
     * the status. A null status would throw inside the try and only be recorded.
     */
    @Override
    public void onResult(String status, String message) {
        try {
            dismissProgress();
            swipeRefreshLayout.setRefreshing(false);

            if (status.equals("SETTLEMENT")) {

                // On "SETTLEMENT" the balance is read from appSession and the list from
                // AppDataHolder.settlementItems, not from the callback arguments, so the list
                // request must have stored both before reporting this status.
                balanceView.setText(appSession.getBalance());
                showSettlementList();

            } else if (status.equals("SUCCESS")) {
                // The dialog title is the raw status string, so it reads "SUCCESS".
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(SettlementActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                sweetAlertDialog.setTitleText(status);

                sweetAlertDialog.setContentText(message);
                sweetAlertDialog.show();

            } else if (status.equals("FAILED")) {
                // Confirming this warning reopens the add dialog, which prefills the values stored
                // on the previous submit, so the user can correct and resend.
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(SettlementActivity.this, SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText(status);

                sweetAlertDialog.setContentText(message);
                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {

                        sDialog.dismissWithAnimation();
                        showAddAccountDialog();
                    }
                });
                sweetAlertDialog.show();

            } else if (status.equals("ELSE")) {
                // ELSE and ERROR both show the server's own message; any other status,
                // unrecognised ones included, shows the generic server string instead.
                showErrorDialog(getString(R.string.oops), message);
            } else if (status.equals("ERROR")) {
                showErrorDialog(getString(R.string.oops), message);
            } else {
                showErrorDialog(getString(R.string.oops), getString(R.string.server));
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the adapter from AppDataHolder.settlementItems each time and attaches it to the
     * RecyclerView, replacing the previous adapter.
     */
    public void showSettlementList() {
        try {
            AppConfig.isEnabledFlag = true;

            RecyclerView recyclerView = findViewById(R.id.activity_listview);
            // The adapter is built over the shared AppDataHolder.settlementItems, so it shows
            // whatever that list holds at this moment.
            settlementAdapter = new SettlementAdapter(this, AppDataHolder.settlementItems);

            // Tells the RecyclerView that item changes don't alter its own size, letting it skip
            // relayout of the parent.
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(settlementAdapter);

            // Both touch callbacks are empty, so taps and long presses on list items have no
            // effect in this activity.
            recyclerView.addOnItemTouchListener(new RecyclerTouchListener(context, recyclerView, new RecyclerTouchListener.TouchCallback() {
                @Override
                public void onClick(View v, int position) {
                }

                @Override
                public void onLongClick(View v, int position) {
                }
            }));

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Builds the add-account dialog from the settlement_add layout; it can only be closed by
     * Cancel or by a Submit with both fields filled, since it is not cancelable.
     */
    public final void showAddAccountDialog() {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            // The transparent window background lets the layout's own background shape show
            // instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            dialog.setContentView(R.layout.settlement_add);

            TextView tvtitle = dialog.findViewById(R.id.title);

            // Account Number Field
            final EditText edtAccountNo = dialog.findViewById(R.id.ac_no);
            edtAccountNo.setText(accountNo);
            // Puts the cursor after any prefilled text so typing continues from the end.
            edtAccountNo.setSelection(edtAccountNo.length());
            final TextView errorAccountNo = dialog.findViewById(R.id.errorac_no);

            // IFSC Code Field
            final EditText edtIFSC = dialog.findViewById(R.id.ifsc);
            edtIFSC.setText(ifscCode);
            edtIFSC.setSelection(edtIFSC.length());
            final TextView errorIFSC = dialog.findViewById(R.id.errorifsc);

            // Cancel Button
            Button btnCancel = dialog.findViewById(R.id.cancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Submit Button
            Button btnSubmit = dialog.findViewById(R.id.btn_submit);
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Validate Account Number
                    if (edtAccountNo.getText().toString().trim().length() < 1) {
                        errorAccountNo.setVisibility(View.VISIBLE);
                    } else {
                        errorAccountNo.setVisibility(View.GONE);
                    }

                    // Validate IFSC Code
                    if (edtIFSC.getText().toString().trim().length() < 1) {
                        errorIFSC.setVisibility(View.VISIBLE);
                    } else {
                        errorIFSC.setVisibility(View.GONE);
                    }

                    // Only when both trimmed fields are non-empty does the dialog close and the
                    // request go out; otherwise it stays open with the error labels showing.
                    if (edtAccountNo.getText().toString().trim().length() > 0 &&
                            edtIFSC.getText().toString().trim().length() > 0) {
                        dialog.dismiss();

                        // Store values for retry purposes
                        accountNo = edtAccountNo.getText().toString().trim();
                        ifscCode = edtIFSC.getText().toString().trim();

                        addSettlementAccount(
                                edtAccountNo.getText().toString().trim(),
                                edtIFSC.getText().toString().trim());
                    }
                }
            });

            dialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends the account number and IFSC with the API token, the stored lat/long and a JSON format
     * flag; the outcome reaches onResult through listener.
     */
    public void addSettlementAccount(String accountNo, String ifscCode) {
        try {
            if (Checks.NetworkChecker.isNetworkAvailable(context)) {
                // Uses a literal message here, while loadSettlements uses AppConfig.messageWait.
                progressDialog.setMessage("Please wait...");
                showProgress();

                Map<String, String> data = new HashMap<>();
                data.put(AppConfig.keyApiToken, appSession.getApiToken());
                data.put(AppConfig.keyAccountNo, accountNo);
                data.put(AppConfig.keyIfsc, ifscCode);
                // The location is taken from appSession at submit time, not asked of the location
                // service directly.
                data.put(AppConfig.keyLatLong, appSession.getLatLong());
                data.put(AppConfig.formatParam, AppConfig.keyJson);

                AddSettlementRequest.getInstance(context).execute(
                        listener, AppConfig.addSettlementAccountUrl, data);
            } else {
                // Offline, nothing is sent, but the typed values are already kept in accountNo and
                // ifscCode for the next time the dialog opens.
                showNetworkError();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Opens the add dialog and also asks the bound service for location updates, which
            // needs locationService to have been set by serviceConnection.
            if (v.getId() == R.id.add) {
                showAddAccountDialog();
                locationService.requestLocationUpdates();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void showNetworkError() {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
        sweetAlertDialog.setTitleText(getString(R.string.oops));
        sweetAlertDialog.setContentText(getString(R.string.network_conn));
        sweetAlertDialog.show();
    }

    private void showErrorDialog(String title, String message) {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
        sweetAlertDialog.setTitleText(title);
        sweetAlertDialog.setContentText(message);
        sweetAlertDialog.show();
    }

    /**
     * Guards against a second show, since the first load and an add request can both call this.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Does nothing when the dialog isn't showing, so onResult can call it after swipe refreshes
     * that never showed it.
     */
    public final void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Unbinding a connection that was never registered throws IllegalArgumentException, so
        // this relies on isBound.
        if (isBound) {
            // Unbind from the service.
            unbindService(serviceConnection);
            isBound = false;
        }
        super.onDestroy();
    }

    /**
     * Checks only fine location; coarse location alone does not count as granted here.
     */
    public final boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * When the system says a rationale should be shown, an indefinite snackbar explains it and its
     * OK action sends the request; otherwise the request goes out directly. Request code 34 must
     * match the check in onRequestPermissionsResult.
     */
    public final void requestLocationPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(
                this, Manifest.permission.ACCESS_FINE_LOCATION
        )) {
            Snackbar.make(findViewById(R.id.coordinator),
                    R.string.permission_rationale,
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ActivityCompat.requestPermissions(SettlementActivity.this,
                                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                            34);
                                }
                            }).show();
        } else {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 34
            );
        }
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (AppConfig.isDebugBuild) {
            Log.e(TAG, "onRequestPermissionResult");
        }
        // An empty grantResults array means the request was interrupted, and nothing further
        // happens.
        if (requestCode == 34) {
            if (grantResults.length <= 0) {
                if (AppConfig.isDebugBuild) {
                    Log.e(TAG, "User interaction was cancelled.");
                }
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // On grant, the same location-enabled check as in onCreate decides whether the
                // settings check runs.
                if (!LocationUtils.isLocationEnabled(context)) startLocationUpdates();
            } else {
                // On denial, an indefinite snackbar offers a Settings action that opens this app's
                // details screen so the permission can be granted by hand.
                Snackbar.make(findViewById(R.id.coordinator),
                        R.string.permission_denied_explanation,
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.settings,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent();
                                        intent.setAction(
                                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        // Builds a "package:" URI from the package name written in
                                        // the code, which the details screen uses to pick the app.
                                        intent.setData(
                                                Uri.fromParts("package",
                                                        "com.melbevio",
                                                        null
                                                )
                                        );
                                        // FLAG_ACTIVITY_NEW_TASK opens the system settings screen
                                        // in its own task.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                })
                        .show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100: result of the location settings resolution dialog
        if (requestCode == 100) {
            try {
                // RESULT_OK means the settings dialog was accepted, so updates are requested at
                // once; on RESULT_CANCELED the check runs again while location stays off, which
                // can show the resolution dialog again.
                if (resultCode == Activity.RESULT_OK) {
                    locationService.requestLocationUpdates();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    if (!LocationUtils.isLocationEnabled(context)) startLocationUpdates();
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    // Monitors the state of the connection to the service.
    public final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast expects the binder to be LocationUpdatesService.LocalBinder; any other
            // binder type would throw ClassCastException here.
            LocationUpdatesService.LocalBinder binder = (LocationUpdatesService.LocalBinder) service;
            locationService = binder.getService();
            isBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the reference keeps later calls from using a service that has gone away.
            locationService = null;
            isBound = false;
        }
    };

    /**
     * Builds a high-accuracy request with a 10000 ms (10 s) interval and a 5000 ms (5 s) fastest
     * interval and asks SettingsClient whether the device settings satisfy it. On success the
     * bound service starts updates. If resolution is required, the system dialog is shown with
     * request code 100 and handled in onActivityResult. Any other failure status is ignored.
     */
    public final void startLocationUpdates() {
        settingsClient = LocationServices.getSettingsClient(context);
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(5000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();
        try {
            Task<LocationSettingsResponse> locationResponse =
                    settingsClient.checkLocationSettings(locationSettingsRequest);
            // The listeners are registered with this activity, so Play services drops them when
            // the activity stops and they are not called afterwards.
            locationResponse.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                @SuppressLint("MissingPermission")
                @Override
                public void onSuccess(LocationSettingsResponse result) {
                    //noinspection MissingPermission
                    locationService.requestLocationUpdates();
                }
            });
            locationResponse.addOnFailureListener(this, new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    // Location settings are not satisfied, but this can be fixed
                    // by showing the user a dialog.
                    if (((ApiException) e).getStatusCode() ==
                            CommonStatusCodes.RESOLUTION_REQUIRED) {
                        // Show the dialog by calling startResolutionForResult(),
                        // and check the result in onActivityResult().
                        ResolvableApiException rae = (ResolvableApiException) e;
                        try {
                            rae.startResolutionForResult(SettlementActivity.this, 100);
                        } catch (IntentSender.SendIntentException sie) {

                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onRefreshRequested(String skuId, String imeiNumber, String latitude) {
        loadSettlements(false);
    }
}
