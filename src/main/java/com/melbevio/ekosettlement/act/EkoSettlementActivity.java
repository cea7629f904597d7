/*
 * Lets a signed-in user view the Eko settlement accounts and balance, and add a new settlement
 * account while a bound location service supplies position updates. onCreate sends two requests,
 * account info and the settlement list, then binds LocationUpdatesService and starts the location
 * permission and settings checks. Every request manager reports back through onResult, which
 * dispatches on the status string and either rebuilds the list or shows an alert. The add dialog
 * and the bank picker share the fields bankInput, ifscInput and selectedIfsc, so a bank must be
 * picked before submit sends the request. Location work runs permission request, then settings
 * check, then resolution dialog, then service updates, with request codes 34 and 100 tying each
 * step to its callback.
 */
package com.melbevio.ekosettlement.act;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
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
import com.melbevio.config.LocationUtils;
import com.melbevio.config.NetworkChecker;
import com.melbevio.ekodmr.ekorequestmanager.EkoDmrRequestManager;
import com.melbevio.ekosettlement.adapter.SettlementAdapter;
import com.melbevio.ekosettlement.request.SettlementInfoRequestManager;
import com.melbevio.ekosettlement.request.SettlementRequestManager;
import com.melbevio.listener.RecyclerTouchListener;
import com.melbevio.listener.ReloadListener;
import com.melbevio.listener.ResponseListener;
import com.melbevio.service.LocationUpdatesService;
import com.melbevio.utils.AppDataHolder;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EkoSettlementActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener, ReloadListener {

    public static final String TAG = EkoSettlementActivity.class.getSimpleName();
    /**
     * Set to this activity in onCreate and passed to every request manager, so all replies arrive
     * in onResult.
     */
    public ResponseListener responseListener;
    private AppSession appSession;
    public Context activityContext;
    private ProgressDialog progressDialog;
    private TextView balanceText;
    private Toolbar toolbar;
    private SwipeRefreshLayout swipeRefreshLayout;

    private SettlementAdapter settlementAdapter;
    /**
     * Hold the last values submitted from the add dialog; showAddSettlementDialog prefills its
     * fields from them, so reopening it after a FAILED reply keeps what the user typed.
     */
    private String ifsc, accountNumber, bankName;
    private EditText bankInput, ifscInput;
    private TextView ifscSelectText;
    private AlertDialog.Builder alertBuilder;
    private EditText searchField;
    /**
     * Starts empty and is set only when a row is tapped in the bank picker; submit needs it to be
     * non-empty, and it is sent as the bank id parameter.
     */
    private String selectedIfsc = "";
    /**
     * Rebuilt by loadBankNames and replaced by the filtered list while searching, so at any moment
     * it matches the rows the picker shows and can be indexed by a clicked position.
     */
    private ArrayList<String> bankNames;
    private ListView bankListView;
    private ArrayAdapter<String> bankAdapter;
    /**
     * Request code shared by both permission requests and matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSION = 34;
    private LocationUpdatesService locationService = null;
    /**
     * True only between onServiceConnected and onServiceDisconnected, or until onDestroy unbinds;
     * it guards unbindService so the binding is released at most once.
     */
    private boolean bound = false;
    private SettingsClient locationClient;
    private LocationSettingsRequest locationSettingsRequest;

    /**
     * Fills locationService once binding completes; binding is asynchronous, so locationService
     * stays null until this callback runs.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            LocationUpdatesService.LocalBinder binder = (LocationUpdatesService.LocalBinder) service;
            locationService = binder.getService();
            bound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            locationService = null;
            bound = false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_settlement);

        activityContext = EkoSettlementActivity.this;
        responseListener = this;
        // Registers this activity in the static AppConfig.dialogListener field.
        AppConfig.dialogListener = this;
        appSession = new AppSession(getApplicationContext());

        CoordinatorLayout coordinatorLayout = findViewById(R.id.coordinator);
        swipeRefreshLayout = findViewById(R.id.swirefersh);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.settlementLabel);

        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        LinearLayout layout = findViewById(R.id.settlement_amt);
        balanceText = findViewById(R.id.bal);
        findViewById(R.id.add).setOnClickListener(this);
        progressDialog = new ProgressDialog(activityContext);
        progressDialog.setCancelable(false);

        // Two requests go out back to back; the progress dialog is shown only for the list
        // request, and onResult hides it on the first reply of any kind.
        fetchSettlementInfo();
        loadSettlementData(true);

        try {

            swipeRefreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            loadSettlementData(false);
                        }
                    }
            );

            /*
             * Bind the location service, then request the location permission,
             * or check the location settings if it is already granted
             */
            Intent intent = new Intent(this, LocationUpdatesService.class);
            // BIND_AUTO_CREATE starts the service if needed. This binding is released in onDestroy
            // and is only made here in onCreate.
            bindService(intent, serviceConnection,
                    Context.BIND_AUTO_CREATE);

            // When the permission is already granted the settings check runs at once; otherwise it
            // waits for onRequestPermissionsResult.
            if (!hasLocationPermission()) {
                requestLocationPermission();
            } else {
                // The settings check, and the resolution dialog it may raise, happen only when
                // LocationUtils reports location as not enabled.
                if (!LocationUtils.isLocationEnabled(activityContext))
                    startLocationUpdates();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

            e.printStackTrace();
        }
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
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // unbindService on a connection that was never bound would throw, hence the check of bound
        // first.
        if (bound) {
            this.unbindService(serviceConnection);
            bound = false;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Ends the activity directly, so the toolbar back arrow and the system back key both just
        // close it.
        this.finish();
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.add:
                    showAddSettlementDialog();
                    // Asks the bound service for updates each time the add dialog opens, so the
                    // position is being refreshed while the user fills it in.
                    locationService.requestLocationUpdates();
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

            e.printStackTrace();
        }
    }

    /**
     * The adapter is rebuilt from the static AppDataHolder.ekoSettlementItems on every SETTLEMENT
     * reply, so the list shows whatever that list holds at that moment. The item click callbacks
     * do nothing.
     */
    public void setupRecyclerView() {
        try {

            final RecyclerView recyclerView = findViewById(R.id.activity_listview);
            // Sets the static AppConfig.isEnabledFlag before the adapter is built.
            AppConfig.isEnabledFlag = true;
            settlementAdapter = new SettlementAdapter(this, AppDataHolder.ekoSettlementItems);
            // The list size does not change its own layout bounds, so the RecyclerView can skip
            // re-measuring on item changes.
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(activityContext));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(settlementAdapter);

            recyclerView.addOnItemTouchListener(new RecyclerTouchListener(activityContext, recyclerView, new RecyclerTouchListener.TouchCallback() {
                @Override
                public void onClick(View view, int position) {
                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh dialog on every call; the cancel button only dismisses, and the submit button
     * validates and hands off to addSettlementAccount.
     */
    private void showAddSettlementDialog() {
        try {
            final Dialog dialog;
            dialog = new Dialog(activityContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so a back press or an outside tap cannot close it; only cancel or a
            // valid submit does.
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.settlement_add_eko);
            TextView title = dialog.findViewById(R.id.title);
            final EditText ac_noInput = dialog.findViewById(R.id.ac_no);
            ac_noInput.setText(accountNumber);
            ac_noInput.setSelection(ac_noInput.length());
            final TextView errorAccount = dialog.findViewById(R.id.errorac_no);

            bankInput = dialog.findViewById(R.id.input_bank);
            bankInput.setText(bankName);
            bankInput.setSelection(bankInput.length());

            ifscInput = dialog.findViewById(R.id.ifsc);
            ifscInput.setText(ifsc);
            ifscInput.setSelection(ifscInput.length());
            final TextView errorIfsc = dialog.findViewById(R.id.errorifsc);
            ImageView imageView = dialog.findViewById(R.id.search);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker fills bankInput, selectedIfsc and ifscSelectText straight from
                    // its row tap, so this dialog sees the choice without any result being
                    // returned.
                    showBankPicker(activityContext);
                }
            });

            Button cancel = dialog.findViewById(R.id.cancel);
            Button submit = dialog.findViewById(R.id.btn_submit);

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each empty field shows its own error label and each filled one hides it, so
                    // after one tap the labels match the current input.
                    if (ac_noInput.getText().toString().trim().length() < 1) {
                        errorAccount.setVisibility(View.VISIBLE);
                    } else {
                        errorAccount.setVisibility(View.GONE);
                    }

                    if (ifscInput.getText().toString().trim().length() < 1) {
                        errorIfsc.setVisibility(View.VISIBLE);
                    } else {
                        errorIfsc.setVisibility(View.GONE);
                    }

                    // All three must be filled, selectedIfsc included; if only the bank has not
                    // been picked, the dialog stays open and no request is sent.
                    if (ac_noInput.getText().toString().trim().length() > 0
                            && ifscInput.getText().toString().trim().length() > 0 && selectedIfsc.length() > 0) {
                        dialog.dismiss();
                        accountNumber = ac_noInput.getText().toString().trim();
                        bankName = bankInput.getText().toString().trim();
                        ifsc = ifscInput.getText().toString().trim();
                        // The bank picked in the picker is sent as the bank id, and the trimmed
                        // account number and IFSC as typed.
                        addSettlementAccount(ac_noInput.getText().toString().trim(), ifscInput.getText().toString().trim(), selectedIfsc);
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
     * Fetches the settlement account list; progress is true only for the first load from onCreate,
     * since a swipe refresh already shows its own spinner.
     */
    private void loadSettlementData(boolean progress) {
        try {
            if (NetworkChecker.Companion.isNetworkAvailable(getApplicationContext())) {
                if (progress) {
                    progressDialog.setMessage(AppConfig.messageWait);
                    showProgressDialog();
                }

                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.keyApiToken, appSession.getApiToken());
                params.put(AppConfig.formatParam, AppConfig.keyJson);

                SettlementInfoRequestManager.getInstance(getApplicationContext()).send(responseListener, AppConfig.ekoGetSettlementAccountsUrl, params);
            } else {
                // Offline, the swipe spinner is stopped here because no reply will arrive in
                // onResult to stop it.
                swipeRefreshLayout.setRefreshing(false);
                SweetAlertDialog dialog = new SweetAlertDialog(activityContext, SweetAlertDialog.WARNING_TYPE);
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

    @Override
    public void onReload(String data, String type, String position) {
        // Reloads the list without the progress dialog; the three arguments are not used.
        loadSettlementData(false);
    }

    @Override
    public void onResult(String status, String message) {
        try {
            // Both spinners are cleared before dispatching, so every reply, including errors,
            // leaves the screen idle.
            hideProgressDialog();
            swipeRefreshLayout.setRefreshing(false);

            // Switching Responses
            if (status.equals("SETTLEMENT")) {
                // The balance and the list are read from appSession and
                // AppDataHolder.ekoSettlementItems, not from the message argument.
                balanceText.setText(appSession.getBalance());
                setupRecyclerView();
            } else if (status.equals("SUCCESS")) {
                SweetAlertDialog dialog = new SweetAlertDialog(EkoSettlementActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                dialog.setTitleText(status);
                dialog.setContentText(message);
                dialog.show();
            } else if (status.equals("FAILED")) {
                SweetAlertDialog dialog = new SweetAlertDialog(EkoSettlementActivity.this, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(status);
                dialog.setContentText(message);
                // Confirming a FAILED alert reopens the add dialog, prefilled from accountNumber,
                // bankName and ifsc saved at submit.
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        showAddSettlementDialog();
                    }
                });
                dialog.show();
            } else if (status.equals("ELSE")) {
                SweetAlertDialog dialog = new SweetAlertDialog(EkoSettlementActivity.this, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(message);
                dialog.show();
            } else if (status.equals("ERROR")) {
                SweetAlertDialog dialog = new SweetAlertDialog(EkoSettlementActivity.this, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(message);
                dialog.show();
            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(activityContext, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.server));
                dialog.show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

            e.printStackTrace();
        }
    }

    /**
     * Sends the new account with the token, account number, IFSC, the lat/long held in appSession
     * and the bank id; the reply arrives in onResult as SUCCESS, FAILED or another status.
     */
    public void addSettlementAccount(String acNo, String ifsc, String bankId) {
        try {
            if (NetworkChecker.Companion.isNetworkAvailable(activityContext)) {
                progressDialog.setMessage("Please wait...");
                showProgressDialog();

                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.keyApiToken, appSession.getApiToken());
                params.put(AppConfig.keyAccountNo, acNo);
                params.put(AppConfig.keyIfsc, ifsc);
                params.put(AppConfig.keyLatLong, appSession.getLatLong());
                params.put(AppConfig.bankIdParam, bankId);
                params.put(AppConfig.formatParam, AppConfig.keyJson);

                SettlementRequestManager.getInstance(activityContext).send(responseListener, AppConfig.ekoAddSettlementAccountUrl, params);
            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(activityContext, SweetAlertDialog.WARNING_TYPE);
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
     * Inflates a new picker view each time, with a search box that filters the bank names and a
     * list whose row tap applies the bank at once; Done and Cancel both only close it.
     */
    public void showBankPicker(final Context context) {
        try {
            View bankView = View.inflate(context, R.layout.abc_dialog, null);
            // Fills bankNames before the adapter below is built from it.
            loadBankNames();
            ifscSelectText = bankView.findViewById(R.id.ifsc_select);
            bankListView = bankView.findViewById(R.id.banklist);
            bankAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, bankNames);
            searchField = bankView.findViewById(R.id.search_field);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each keystroke rebuilds the full name list first, so deleting characters
                    // widens the match again instead of filtering an already narrowed list.
                    if (s.length() == 0) {
                        loadBankNames();
                        bankListView.setAdapter(new ArrayAdapter<String>(activityContext, android.R.layout.simple_list_item_1, bankNames));
                    } else {
                        loadBankNames();
                        // Case-insensitive substring match; for example names "State Bank", "Bank
                        // X" and "Axis" with the query "ba" keep "State Bank" and "Bank X" in
                        // their original order.
                        ArrayList<String> filterList = new ArrayList<String>(bankNames.size());
                        for (int i = 0; i < bankNames.size(); i++) {
                            final String text = bankNames.get(i);
                            if (text.toLowerCase().contains(s.toString().toLowerCase())) {
                                filterList.add(text);
                            }
                        }
                        bankNames.clear();
                        // bankNames now holds only the matches, shown through a new adapter, so a
                        // clicked position indexes the visible row: with the example above,
                        // tapping row 1 gives "Bank X".
                        bankNames = filterList;
                        bankListView.setAdapter(new ArrayAdapter<String>(activityContext, android.R.layout.simple_list_item_1, bankNames));
                    }
                    bankAdapter.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            bankListView.setAdapter(bankAdapter);
            bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Takes the first model whose name equals the tapped one; with no models
                    // loaded the tap does nothing.
                    if (AppDataHolder.bankModels != null && AppDataHolder.bankModels.size() > 0) {
                        for (int j = 0; j < AppDataHolder.bankModels.size(); j++) {
                            if (AppDataHolder.bankModels.get(j).getBankName().equals(bankNames.get(i))) {
                                bankInput.setText(AppDataHolder.bankModels.get(j).getBankName());
                                // The picked bank's IFSC code becomes selectedIfsc, which unlocks
                                // submit in the add dialog.
                                selectedIfsc = AppDataHolder.bankModels.get(j).getIfscCode();
                                ifscSelectText.setText(AppDataHolder.bankModels.get(j).getIfscText());
                                break;
                            }
                        }
                    }
                }
            });

            alertBuilder = new AlertDialog.Builder(context);
            alertBuilder.setView(bankView);
            // The choice is already applied by the row tap, so Done only dismisses; Cancel has an
            // empty listener and the dialog closes on its own as for any AlertDialog button.
            alertBuilder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            alertBuilder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Always creates a new list, in the order of AppDataHolder.bankModels; a null or empty model
     * list yields an empty list rather than null.
     */
    private void loadBankNames() {
        bankNames = new ArrayList<>();
        if (AppDataHolder.bankModels != null && AppDataHolder.bankModels.size() > 0) {
            for (int i = 0; i < AppDataHolder.bankModels.size(); i++) {
                bankNames.add(i, AppDataHolder.bankModels.get(i).getBankName());
            }
        }
    }

    /**
     * Requests the account info with the token and format only, and shows no progress dialog of
     * its own.
     */
    public void fetchSettlementInfo() {
        try {
            if (NetworkChecker.Companion.isNetworkAvailable(getApplicationContext())) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.keyApiToken, appSession.getApiToken());
                params.put(AppConfig.formatParam, AppConfig.keyJson);

                EkoDmrRequestManager.getInstance(getApplicationContext()).send(responseListener, AppConfig.ekoAccountInfoUrl, params);
            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(activityContext, SweetAlertDialog.WARNING_TYPE);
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
     * The isShowing checks let callers show or hide freely without double-showing or dismissing a
     * closed dialog.
     */
    private void showProgressDialog() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgressDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (AppConfig.isDebugBuild) Log.e(TAG, "onRequestPermissionResult");
        // Only one permission is requested, so just grantResults[0] is examined.
        if (requestCode == REQUEST_PERMISSION) {
            if (grantResults.length <= 0) {
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
                if (AppConfig.isDebugBuild) Log.e(TAG, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted.
                if (!LocationUtils.isLocationEnabled(activityContext))
                    startLocationUpdates();
            } else {
                // Permission denied: offer a way to the app settings screen.
                Snackbar.make(findViewById(R.id.coordinator),
                        R.string.permission_denied_explanation,
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.settings, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Build intent that displays the App settings screen.
                                Intent intent = new Intent();
                                intent.setAction(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package",
                                        "com.melbevio", null);
                                intent.setData(uri);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Checks whether the device location settings meet a 10 second, 5 second fastest, high
     * accuracy request; the request is used only for this check, and the actual updates come from
     * the bound service.
     */
    private void startLocationUpdates() {
        // Begin by checking if the device has the necessary location settings.
        locationClient = LocationServices.getSettingsClient(activityContext);

        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(5000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();

        try {
            Task<LocationSettingsResponse> locationSettingsResponseTask = locationClient.checkLocationSettings(locationSettingsRequest);
            locationSettingsResponseTask.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                @Override
                @SuppressLint("MissingPermission")
                public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                    // Settings already satisfied, so the service can start updates right away.
                    locationService.requestLocationUpdates();
                }
            });
            locationSettingsResponseTask.addOnFailureListener(this, new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // Only RESOLUTION_REQUIRED is acted on; any other status code leaves location
                    // updates unstarted.
                    int statusCode = ((ApiException) e).getStatusCode();
                    switch (statusCode) {
                        case CommonStatusCodes.RESOLUTION_REQUIRED:
                            // Location settings are not satisfied, but this can be fixed
                            // by showing the user a dialog.
                            try {
                                // Show the dialog by calling startResolutionForResult(),
                                // and check the result in onActivityResult().
                                ResolvableApiException rae = (ResolvableApiException) e;
                                // Request code 100 is what onActivityResult matches to handle the
                                // user's answer to the settings dialog.
                                rae.startResolutionForResult(EkoSettlementActivity.this, 100);
                            } catch (IntentSender.SendIntentException sie) {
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Check for the integer request code originally supplied to startResolutionForResult().
        switch (requestCode) {
            // Result of the location settings dialog started with code 100 in
            // startLocationUpdates.
            case 100:
                try {
                    switch (resultCode) {
                        case Activity.RESULT_OK:
                            locationService.requestLocationUpdates();
                            break;
                        // If the user declines and location is still off, the check runs again, so
                        // the settings dialog keeps coming back until location is enabled.
                        case Activity.RESULT_CANCELED:
                            if (!LocationUtils.isLocationEnabled(activityContext))
                                startLocationUpdates();
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                break;
        }
    }


    /**
     * Return the current state of the permissions needed.
     */
    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Requests the {@link Manifest.permission#ACCESS_FINE_LOCATION} permission.
     * If the permission has been denied previously, a SnackBar will prompt the user to grant the
     * permission, otherwise it is requested directly.
     */
    private void requestLocationPermission() {
        // True after an earlier denial; the request then waits for the user to tap the snackbar
        // action, else it is made straight away.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            Snackbar.make(findViewById(R.id.coordinator), R.string.permission_rationale,
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Request permission
                            ActivityCompat.requestPermissions(EkoSettlementActivity.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    REQUEST_PERMISSION);
                        }
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_PERMISSION);
        }
    }
}
