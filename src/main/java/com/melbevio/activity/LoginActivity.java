/*
 * Runs the sign-in screen: it validates the typed user id and password, posts them to the login
 * endpoint, and routes to the next screen from the server's reply. Start-up is gated on remote
 * configuration. Until the session reports the config as fetched, the login, forgot and register
 * buttons stay disabled. A successful fetch copies the values into AppSession, re-enables the
 * buttons and requests app data. Alongside this, it binds LocationUpdatesService and walks the
 * fine-location permission and device location-settings flow, so the service can be asked for
 * updates later. Login, forgot-password and app-data replies all arrive in the one onResult
 * callback.
 */
package com.melbevio.activity;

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
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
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
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.melbevio.R;
import com.melbevio.appsession.AppSession;
import com.melbevio.config.AppConfig;
import com.melbevio.config.Checks.NetworkChecker;
import com.melbevio.config.LocationUtils;
import com.melbevio.listener.ResponseListener;
import com.melbevio.model.DefaultModel;
import com.melbevio.requestmanager.AppDataRequestManager;
import com.melbevio.requestmanager.GeneralRequestManager;
import com.melbevio.requestmanager.WalletRequestManager;
import com.melbevio.service.LocationUpdatesService;
import com.melbevio.utils.AppDataHolder;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Login screen. It is its own ResponseListener, so server replies come back to onResult
 * here. Every handler catches its own exceptions and reports them to Crashlytics instead of
 * letting them reach the framework.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener, ActivityCompat.OnRequestPermissionsResultCallback {
    public static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Static, so the double-press window survives when the activity is recreated; holds the
     * wall-clock millis of the last back press, 0 before any press.
     */
    public static long lastBackPressTime = 0;
    /**
     * Shared by login and forgot-password; shown by showProgress and dismissed by hideProgress at
     * the start of onResult.
     */
    public ProgressDialog progressDialog;
    public Context context;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Passed to the login request manager with the credentials; it starts true and nothing in this
     * class changes it.
     */
    public boolean rememberMe = true;
    public TextView usernameError, passwordError;
    public EditText usernameInput;
    public EditText passwordInput;
    public AppSession session;
    /**
     * Texts put on showLabel by the password toggle: showText while the password is visible,
     * hideText while it is masked.
     */
    public String showText = "Show";
    public String hideText = "Hide";
    /**
     * True while the password is masked, so the next toggle tap reveals it.
     */
    public boolean isShow = true;
    public FirebaseRemoteConfig remoteConfig;
    public DefaultModel sessionModel;
    public Button loginButton;
    public TextView hideLabel, showLabel;
    /**
     * Points at this activity; every request manager gets it, so login, forgot-password and
     * app-data replies all reach the same onResult.
     */
    public ResponseListener listener;
    /**
     * Null until onServiceConnected runs, and again after an unexpected disconnect; callers must
     * check it before use.
     */
    public LocationUpdatesService mService = null;
    /**
     * Tells onDestroy whether unbindService is still owed.
     */
    public boolean mBound = false;
    /**
     * Both are set by startLocationUpdates; mLocationSettingsRequest carries the single
     * high-accuracy request that the settings check is run against.
     */
    public SettingsClient mSettingsClient;
    public LocationSettingsRequest mLocationSettingsRequest;
    // Monitors the state of the connection to the service.
    public final ServiceConnection mServiceConnection = new ServiceConnection() {

        // The binder is cast to the service's LocalBinder, so this only works for the in-process
        // service bound in onCreate.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LocationUpdatesService.LocalBinder binder = (LocationUpdatesService.LocalBinder) service;
            mService = binder.getService();
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called when the service goes away unexpectedly, not on unbindService, so onDestroy
            // clears mBound itself.
            mService = null;
            mBound = false;
        }
    };

    /**
     * Writes mService on the given activity and returns the same service it was passed.
     */
    public static LocationUpdatesService setService(LoginActivity activity, LocationUpdatesService service) {
        activity.mService = service;
        return service;
    }

    /**
     * Writes mBound on the given activity and returns the flag it was passed.
     */
    public static boolean setBound(LoginActivity activity, boolean bound) {
        activity.mBound = bound;
        return bound;
    }

    /**
     * Static bridges taking the activity explicitly; the anonymous callbacks and TextFieldWatcher
     * below reach the activity's fields and validators through them.
     */
    public static boolean checkUsername(LoginActivity activity) {
        return activity.validateUsername();
    }

    public static boolean checkPassword(LoginActivity activity) {
        return activity.validatePassword();
    }

    public static void focusView(LoginActivity activity, View view) {
        activity.focusAndShowKeyboard(view);
    }

    public static EditText getPasswordInput(LoginActivity activity) {
        return activity.passwordInput;
    }

    public static EditText getUsernameInput(LoginActivity activity) {
        return activity.usernameInput;
    }

    public static AppSession getSession(LoginActivity activity) {
        return activity.session;
    }

    public static TextView getPasswordError(LoginActivity activity) {
        return activity.passwordError;
    }

    public static Button getLoginButton(LoginActivity activity) {
        return activity.loginButton;
    }

    public static FirebaseRemoteConfig getRemoteConfig(LoginActivity activity) {
        return activity.remoteConfig;
    }

    public static TextView getUsernameError(LoginActivity activity) {
        return activity.usernameError;
    }

    /**
     * Lets the remote-config completion callback start the app-data request once the buttons have
     * been re-enabled.
     */
    public static void loadAppData(LoginActivity activity) {
        activity.requestAppData();
    }

    /**
     * Order matters here: views are looked up and listeners attached before the config gate
     * disables buttons, and the text watchers go on last, so nothing above triggers validation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens; focusAndShowKeyboard switches the mode
        // to always-visible only when a field fails validation.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        );
        setContentView(R.layout.activity_login);
        session = new AppSession(this.getApplicationContext());
        context = this;
        listener = this;

        // Clears global state on every creation of this screen, so no earlier session token
        // survives and the app starts out in offline mode until a login succeeds.
        AppConfig.cachedSessionToken = null;
        AppConfig.isOfflineMode = true;

        // Resets the session's credentials to the defaults held in AppConfig before any login
        // attempt.
        session.setDefaultCredentials(AppConfig.defaultKey,
                AppConfig.defaultValue,
                AppConfig.defaultValue);

        sessionModel = new DefaultModel();
        // A fresh DefaultModel is published through AppDataHolder so other screens share this
        // instance.
        AppDataHolder.defaultModel = sessionModel;

        // Non-cancelable: neither a tap outside nor back dismisses it. It closes only through
        // hideProgress, which runs first in onResult.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false); // blocking touch request

        coordinatorLayout = findViewById(R.id.coordinator2);
        usernameInput = findViewById(R.id.input_username);
        usernameError = findViewById(R.id.errorinputUserName);
        passwordInput = findViewById(R.id.input_password);
        passwordError = findViewById(R.id.errorinputPassword);


        loginButton = findViewById(R.id.btn_login);
        showLabel = findViewById(R.id.show_hide);
        hideLabel = findViewById(R.id.eye);


        // Every tappable view uses this activity as its listener; onClick dispatches on the view
        // id.
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.show_hide_pw).setOnClickListener(this);
        findViewById(R.id.btn_forgot).setOnClickListener(this);
        findViewById(R.id.btn_reg).setOnClickListener(this);
        findViewById(R.id.btn_tc).setOnClickListener(this);
        findViewById(R.id.help_tab).setOnClickListener(this);

        findViewById(R.id.fb).setOnClickListener(this);
        findViewById(R.id.insta).setOnClickListener(this);
        findViewById(R.id.twitter).setOnClickListener(this);
        findViewById(R.id.youtube).setOnClickListener(this);

        try {
            // setOnClickListener above marks its view clickable, so these setClickable(false)
            // calls must come after it. In the other order the buttons would be enabled again.
            // Only fetchRemoteConfig re-enables them.
            if (!session.isConfigFetched()) {
                loginButton.setText(getResources().getString(R.string.fetching));
                loginButton.setClickable(false);
                findViewById(R.id.btn_forgot).setClickable(false);
                findViewById(R.id.btn_reg).setClickable(false);

                initRemoteConfig();
            } else {
                // With the config already stored, app data is requested at once. Otherwise that
                // request waits until fetchRemoteConfig succeeds.
                requestAppData();
            }

            // The FCM token is only logged in debug builds; it is not stored or sent from here.
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(@NonNull Task<String> task) {
                            if (!task.isSuccessful()) {
                                if (AppConfig.isDebugBuild)
                                    Log.w("TOKEN Failed", task.getException());
                                return;
                            }

                            // Get new FCM registration token
                            String token = task.getResult();

                            if (AppConfig.isDebugBuild)
                                Log.e("TOKEN", token);
                        }
                    });

            // The Firebase installation id is kept in the session. A failed task is logged in
            // debug builds and the stored id is left unchanged.
            FirebaseInstallations.getInstance().getId()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(@NonNull Task<String> task) {
                            if (!task.isSuccessful()) {
                                if (AppConfig.isDebugBuild)
                                    Log.w("ID Failed", task.getException());
                                return;
                            }

                            String id = task.getResult();

                            if (AppConfig.isDebugBuild)
                                Log.e("ID", id);

                            getSession(LoginActivity.this).setInstallationId(id);
                        }
                    });

            // Bound once, with BIND_AUTO_CREATE, so the service is created if not running;
            // mService becomes usable only after the asynchronous onServiceConnected.
            bindService(new Intent(this, LocationUpdatesService.class), mServiceConnection,
                    Context.BIND_AUTO_CREATE);

            // Without the permission, the settings check waits for onRequestPermissionsResult.
            // With it, the check runs now, but only if device location is turned off.
            if (!hasLocationPermission()) {
                requestLocationPermission();
            } else if (!LocationUtils.isLocationEnabled(context)) {
                startLocationUpdates();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // Each field gets its own watcher, which keeps the view to tell the two fields apart in
        // afterTextChanged.
        usernameInput.addTextChangedListener(new TextFieldWatcher(usernameInput));
        passwordInput.addTextChangedListener(new TextFieldWatcher(passwordInput));

    }


    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        try {
            switch (v.getId()) {

                case R.id.btn_login:
                    // Short-circuit: the password is validated only when the user id passes, so at
                    // most one field gets focus and an error at a time.
                    if (validateUsername() && validatePassword()) {

                        // In case if permission has been granted but location is not enabled.
                        // mService is null until the service connection arrives.
                        if (mService != null) mService.requestLocationUpdates();


                        // The login id saved in the session is the trimmed user id with the
                        // session's device suffix appended. It is stored before the request goes
                        // out.
                        session.setLoginId(usernameInput.getText().toString().trim() + session.getDeviceSuffix());

                        // Login
                        performLogin();
                        // hide keyboard
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Hides the keyboard from the password field's window after the request is
                        // sent, and resets the soft-input mode that a failed validation may have
                        // set to always-visible.
                        inputManager.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    }
                    break;

                case R.id.btn_forgot:
                    // Forgot-password needs only a valid user id; the password field is not
                    // checked.
                    if (validateUsername()) {
                        sendForgotPasswordRequest();
                    }

                    break;
                case R.id.btn_reg:
                    startActivity(new Intent(context, RegisterActivity.class));
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    break;
                case R.id.btn_tc:
                    Intent intent = new Intent(context, PolicyActivity.class);
                    intent.putExtra(AppConfig.keyTitle, context.getResources().getString(R.string.title_nav_privacy_policy));
                    // The policy page address is the session's base URL followed by the
                    // privacy-policy path.
                    intent.putExtra(AppConfig.extraPageUrl, session.getBaseUrl() + "/privacy-policy");
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    break;

                case R.id.help_tab:
                    startActivity(new Intent(context, ContactUsActivity.class));
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    break;

                case R.id.show_hide_pw:
                    // When masked, the text is revealed; when revealed, it is masked again. Both
                    // branches reapply bold, move the cursor to the end and flip isShow, so
                    // consecutive taps alternate.
                    if (isShow) {
                        // Changing the input type can reset the typeface and the cursor, which is
                        // why the next two lines reapply bold and put the cursor after the last
                        // character.
                        passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        passwordInput.setTypeface(null, Typeface.BOLD);
                        passwordInput.setSelection(passwordInput.getText().length());
                        isShow = false;
                        showLabel.setText(showText);
                        showLabel.setTextColor(Color.BLACK);
                        hideLabel.setTextColor(Color.BLACK);
                    } else {
                        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        passwordInput.setTypeface(null, Typeface.BOLD);
                        passwordInput.setSelection(passwordInput.getText().length());
                        isShow = true;
                        showLabel.setText(hideText);
                        // The masked state dims both labels with the same translucent colour; the
                        // revealed state sets them to solid black.
                        showLabel.setTextColor(Color.parseColor("#40" + "000000"));
                        hideLabel.setTextColor(Color.parseColor("#40" + "000000"));
                    }
                    break;

                case R.id.youtube:
                    // Opens the channel URL from AppConfig in whatever app handles ACTION_VIEW for
                    // it.
                    Intent youtubeIntent = new Intent(Intent.ACTION_VIEW);
                    youtubeIntent.setData(Uri.parse(AppConfig.youtubeChannelUrl));
                    startActivity(youtubeIntent);
                    break;

                case R.id.twitter:
                    // Twitter, Facebook and Instagram only show the coming-soon toast.
                    Toast.makeText(context, getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
                    break;
                case R.id.fb:
                    Toast.makeText(context, getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
                    break;
                case R.id.insta:
                    Toast.makeText(context, getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
                    break;


            }
        } catch (Exception e) {
            e.printStackTrace();

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 is the request code startLocationUpdates passes to startResolutionForResult, so
        // this handles the user's answer to the location-settings dialog.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {

                try {
                    // After the user turns location on, the bound service is asked for updates.
                    // Any exception here is recorded to Crashlytics instead of propagating.
                    mService.requestLocationUpdates();
                } catch (Exception e) {
                    e.printStackTrace();

                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();

    }


    @Override
    public void onResume() {
        super.onResume();


    }


    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onDestroy() {
        // Unbind only while bound. onServiceDisconnected is not called for unbindService, so
        // mBound is cleared here. The bind is made once, in onCreate, so it lasts until destroy.
        if (mBound) {
            // Unbind from the service.
            unbindService(mServiceConnection);
            mBound = false;
        }


        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        try {
            // Exits only when this press falls within 2000 ms of the last one. A first press at
            // 10000 ms shows the snackbar; a second at 11500 ms finds 12000 > 11500 and exits.
            if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
                super.onBackPressed();
            } else {
                Snackbar.make(coordinatorLayout, getString(R.string.exit), Snackbar.LENGTH_LONG).show();
            }
            // Updated on every press, exit or not; a third press long after the second starts a
            // new window instead of exiting.
            lastBackPressTime = System.currentTimeMillis();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the user id passes the rule chosen by the session's username mode; on
     * failure it shows the error text and focuses the field. An exception also yields false.
     */
    public final boolean validateUsername() {

        try {
            // An empty or whitespace-only id always fails, whatever the mode.
            if (usernameInput.getText().toString().trim().length() < 1) {
                usernameError.setText(getString(R.string.err_msg_usernamep));
                usernameError.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(usernameInput);
                return false;
            } else {
                // Mode "true" needs more than 9 trimmed characters: 9 characters fail, 10 pass.
                // This matches the 10-character jump to the password field in TextFieldWatcher.
                if (session.getUsernameMode() != null && session.getUsernameMode().equals("true")) {
                    if (usernameInput.getText().toString().trim().length() <= 9) {
                        usernameError.setText(getString(R.string.err_v_msg_name));
                        usernameError.setVisibility(View.VISIBLE);
                        focusAndShowKeyboard(usernameInput);
                        return false;
                    } else {
                        usernameError.setVisibility(View.GONE);
                        return true;
                    }
                } else if (session.getUsernameMode() != null && session.getUsernameMode().equals("false")) {

                    // Mode "false" only needs a non-empty id, which the check above already
                    // ensured, so this branch effectively passes.
                    if (usernameInput.getText().toString().trim().length() < 1) {
                        usernameError.setText(getString(R.string.err_v_msg_name));
                        usernameError.setVisibility(View.VISIBLE);
                        focusAndShowKeyboard(usernameInput);
                        return false;
                    } else {
                        usernameError.setVisibility(View.GONE);
                        return true;
                    }

                } else {
                    // A null or unrecognised mode accepts any non-empty id.
                    usernameError.setVisibility(View.GONE);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Reached only after an exception, so a crash during validation blocks the login.
        return false;
    }

    /**
     * Only checks that the trimmed password is non-empty; there is no length or content rule.
     */
    public final boolean validatePassword() {

        try {
            if (passwordInput.getText().toString().trim().length() < 1) {
                passwordError.setText(getString(R.string.err_msg_password));
                passwordError.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(passwordInput);
                return false;
            } else {
                // Success does not hide passwordError; TextFieldWatcher hides it only when the
                // field is emptied.
                return true;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Sends credentials only when a network is available. Otherwise it shows a dialog and never
     * opens the progress dialog. The reply arrives in onResult.
     */
    public final void performLogin() {

        try {
            // The progress dialog is shown only once a network is found, so the offline path never
            // leaves a dialog that onResult would have to close.
            if (NetworkChecker.isConnected(getApplicationContext())) {

                // Progress dialog
                progressDialog.setMessage(AppConfig.messageWait);


                showProgress();


                // Posting parameters to login url

                Map<String, String> params = new HashMap<>();
                // Both credentials are trimmed here and again in the sendRequest arguments, so
                // surrounding spaces never reach the server.
                params.put(AppConfig.keyUid, usernameInput.getText().toString().trim());
                params.put(AppConfig.keyPassword, passwordInput.getText().toString().trim());
                // IP, location and registration id come from values already stored in the session;
                // this screen does not gather them.
                params.put(AppConfig.keyIp, session.getIpAddress());
                params.put(AppConfig.keyLocation, session.getLocation());
                params.put(AppConfig.keyRegId, session.getRegistrationId());
                params.put(AppConfig.formatParam, AppConfig.keyJson);

                //Send request
                WalletRequestManager.getInstance(getApplicationContext()).sendRequest(
                        listener,
                        usernameInput.getText().toString().trim(),
                        passwordInput.getText().toString().trim(),
                        rememberMe,
                        AppConfig.loginUrl,
                        params
                );
            } else {
                // Offline login uses an error-style dialog, while forgot-password and app-data use
                // the warning style.
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.oops));
                sweetAlertDialog.setContentText(getString(R.string.network_conn));
                sweetAlertDialog.show();

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Same pattern as performLogin, carrying only the user id. The server's reply is shown through
     * onResult.
     */
    public final void sendForgotPasswordRequest() {

        try {
            if (NetworkChecker.isConnected(getApplicationContext())) {

                // Progress dialog
                progressDialog.setMessage(AppConfig.messageWait);

                showProgress();

                // Posting parameters

                Map<String, String> params = new HashMap<String, String>();
                // Only the trimmed user id and the response-format field are posted.
                params.put(AppConfig.keyUid, usernameInput.getText().toString().trim());
                params.put(AppConfig.formatParam, AppConfig.keyJson);

                //Send request
                GeneralRequestManager.getInstance(getApplicationContext()).sendRequest(
                        listener,
                        AppConfig.forgotUrl,
                        params
                );
            } else {
                // Offline: warning dialog only; no progress dialog was opened.
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.oops));
                sweetAlertDialog.setContentText(getString(R.string.network_conn));
                sweetAlertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Receives replies for login, forgot-password and app-data alike, each tagged by its type
     * string. The text is only shown in the SEND, FAILED and ERROR dialogs.
     */
    @Override
    public void onResult(String type, String resultDecrypt) {
        try {
            // Runs first for every reply type, so the non-cancelable dialog from performLogin or
            // sendForgotPasswordRequest always closes. For app-data replies, which never opened
            // it, this is a no-op.
            hideProgress();


            // String equals on type means a null type throws, and the catch below records it
            // without closing the screen.
            if (type.equals("SUCCESS")) {
                // On SUCCESS, every path except one to ProfileActivity starts CustomActivity. An
                // inactive account or incomplete profile goes straight to CustomActivity.
                if (session.getAccountActive().equals("true") && session.getProfileComplete().equals("true")) {
                    if (session.getKycComplete().equals("true")) {
                        // KYC complete: both email and mobile must be non-empty to go to
                        // CustomActivity; missing either sends the user to ProfileActivity with
                        // the keyPanCard extra set.
                        if (!session.getEmail().equals("") && session.getEmail().length() >= 1 && session.getMobileNumber().length() >= 1 && !session.getMobileNumber().equals("")) {
                            startActivity(new Intent(LoginActivity.this, CustomActivity.class));
                            finish();
                        } else {
                            Intent intent = new Intent(context, ProfileActivity.class);
                            intent.putExtra(AppConfig.keyPanCard, true);
                            ((Activity) context).startActivity(intent);
                            finish();
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                    } else {
                        // KYC incomplete: ProfileActivity is chosen only when both email and
                        // mobile are empty; if either is present, CustomActivity opens.
                        if (session.getEmail().equals("") && session.getEmail().length() < 1 && session.getMobileNumber().length() < 1 && session.getMobileNumber().equals("")) {
                            Intent intent = new Intent(context, ProfileActivity.class);
                            intent.putExtra(AppConfig.keyPanCard, true);
                            ((Activity) context).startActivity(intent);
                            finish();
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else {
                            startActivity(new Intent(LoginActivity.this, CustomActivity.class));
                            finish();
                        }
                    }
                } else {
                    // finish is called after each navigation, so back from the next screen does
                    // not return to login.
                    startActivity(new Intent(LoginActivity.this, CustomActivity.class));
                    finish();
                }
            } else if (type.equals("LOGINOTP")) {
                // Navigate to OTP activity
                Intent intentOtp = new Intent(LoginActivity.this, OTPActivity.class);
                // LOGINOTP means the server wants a one-time code; the OTP screen replaces this
                // one.
                startActivity(intentOtp);
                finish();
                overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (type.equals("SEND")) {
                // SEND is the forgot-password reply, shown as a success dialog with the server's
                // text.
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.success));
                sweetAlertDialog.setContentText(resultDecrypt);
                sweetAlertDialog.show();
            } else if (type.equals("FAILED")) {
                // FAILED uses the error style and ERROR the warning style; both show the server's
                // text.
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.oops));
                sweetAlertDialog.setContentText(resultDecrypt);
                sweetAlertDialog.show();

            } else if (type.equals("ERROR")) {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.oops));
                sweetAlertDialog.setContentText(resultDecrypt);
                sweetAlertDialog.show();
            } else {
                // Any other type gets a generic server message instead of resultDecrypt.
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.oops));
                sweetAlertDialog.setContentText(getString(R.string.server));
                sweetAlertDialog.show();
            }

        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Posts only the response-format field to the app-data URL. Its reply goes through onResult
     * like the others, though no progress dialog is shown for it.
     */
    public final void requestAppData() {

        try {
            // Uses the activity context, unlike login and forgot-password, which pass the
            // application context to NetworkChecker and their managers.
            if (NetworkChecker.isConnected(context)) {

                // Posting parameters

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.formatParam, AppConfig.keyJson);

                //Send request
                AppDataRequestManager.getInstance(context).sendRequest(
                        listener,
                        AppConfig.appDataUrl,
                        params
                );
            } else {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.oops));
                sweetAlertDialog.setContentText(getString(R.string.network_conn));
                sweetAlertDialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Focus is requested first; the keyboard is forced visible only if the view accepted focus.
     */
    public final void focusAndShowKeyboard(@NonNull View currentFocus) {
        // Show the keyboard only if the view took the focus
        if (currentFocus.requestFocus()) {
            // Switches the window to always-visible, undoing the always-hidden mode set in
            // onCreate until the login click hides it again.
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * True only for ACCESS_FINE_LOCATION; coarse location alone counts as not granted.
     */
    public final boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)

                == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Both branches use request code 34, the value onRequestPermissionsResult matches on.
     */
    public final void requestLocationPermission() {
        // Provide an additional rationale to the user.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            // The rationale snackbar is indefinite; the permission prompt appears only after the
            // user taps OK.
            Snackbar.make(findViewById(R.id.coordinator2), R.string.permission_rationale, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Request permission
                            ActivityCompat.requestPermissions(LoginActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 34);
                        }
                    })
                    .show();
        } else {
            // Request permission
            ActivityCompat.requestPermissions(LoginActivity.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    34);
        }
    }

    /**
     * Builds one high-accuracy request and asks the settings client whether device settings allow
     * it. On success nothing happens here. On RESOLUTION_REQUIRED the system dialog opens, and the
     * answer arrives in onActivityResult with code 100.
     */
    public final void startLocationUpdates() {

        mSettingsClient = LocationServices.getSettingsClient(context);

        LocationRequest mLocationRequest = new LocationRequest();

        /* Set a request for location update.
         *
         *  Interval is set to 10 seconds.
         *
         * Fastest interval is set to 5 seconds.
         */

        mLocationRequest.setInterval(10000L);
        mLocationRequest.setFastestInterval(5000L);

        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder locBuilder = new LocationSettingsRequest.Builder();
        locBuilder.addLocationRequest(mLocationRequest);
        // Kept in a field, though only this method uses it to run the check.
        mLocationSettingsRequest = locBuilder.build();
        try {

            Task<LocationSettingsResponse> locationRequestTask = mSettingsClient.checkLocationSettings(mLocationSettingsRequest);

            // Listeners are registered with this activity, so the Tasks API drops them when the
            // activity stops.
            locationRequestTask
                    .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                        @SuppressLint("MissingPermission")
                        @Override
                        public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        }
                    });

            locationRequestTask.addOnFailureListener(this, new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    int statusCode = ((ApiException) e).getStatusCode();
                    switch (statusCode) {
                        // Only RESOLUTION_REQUIRED is acted on; other status codes end the flow
                        // with no message.
                        case CommonStatusCodes.RESOLUTION_REQUIRED:
                            try {

                                ResolvableApiException rae = (ResolvableApiException) e;
                                // Launches the system location-settings dialog; the result comes
                                // back to onActivityResult under request code 100.
                                rae.startResolutionForResult(LoginActivity.this, 100);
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (AppConfig.isDebugBuild) Log.e(TAG, "onRequestPermissionResult");
        // Handles only code 34, the location request made by requestLocationPermission.
        if (requestCode == 34) {
            // An empty result array means the prompt was dismissed without a choice; it is only
            // logged in debug builds.
            if (grantResults.length <= 0) {
                // The permission request was cancelled and returned empty arrays.

                if (AppConfig.isDebugBuild) Log.e(TAG, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // Permission was granted.

                if (!LocationUtils.isLocationEnabled(context)) {
                    // After the grant, the settings check runs only when device location is off,
                    // as in onCreate.
                    startLocationUpdates();
                }
            } else {
                // Permission denied.
                Snackbar.make(findViewById(R.id.coordinator2), R.string.permission_denied_explanation, Snackbar.LENGTH_INDEFINITE).setAction(R.string.settings, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Build intent that displays the App settings screen.
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // Targets the application-details screen for the package named here, so
                        // the user can grant the permission by hand.
                        Uri uri = Uri.fromParts("package", "com.melbevio", null);
                        intent.setData(uri);
                        // FLAG_ACTIVITY_NEW_TASK starts the Settings screen in its own task, away
                        // from this activity's.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }).show();


            }
        }
    }

    /**
     * Configures the singleton remote config, then fetches it only when a network is available.
     * Offline, it shows a toast, and the buttons stay disabled until the screen is opened again
     * with a connection.
     */
    public final void initRemoteConfig() {
        try {
            remoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings.Builder configSettings = new FirebaseRemoteConfigSettings.Builder();
            // A fetch is served from cache unless the last one is at least 3600 seconds (one hour)
            // old.
            configSettings.setMinimumFetchIntervalInSeconds(3600);

            FirebaseRemoteConfigSettings mFirebaseRemoteConfigSettings = configSettings.build();
            remoteConfig.setConfigSettingsAsync(mFirebaseRemoteConfigSettings);

            // Defaults give each of the six keys a value before any fetch. Keys 3 to 6 take the
            // session's default location, device id, locale and timezone.
            Map<String, Object> mFirebaseDefaults = new HashMap<>();
            mFirebaseDefaults.put(AppConfig.remoteKey1, "");
            mFirebaseDefaults.put(AppConfig.remoteKey2, "");
            mFirebaseDefaults.put(AppConfig.remoteKey3, session.getDefaultLocation());
            mFirebaseDefaults.put(AppConfig.remoteKey4, session.getDefaultDeviceId());
            mFirebaseDefaults.put(AppConfig.remoteKey5, session.getDefaultLocale());
            mFirebaseDefaults.put(AppConfig.remoteKey6, session.getDefaultTimezone());
            remoteConfig.setDefaultsAsync(mFirebaseDefaults);

            if (NetworkChecker.isConnected(context)) {
                fetchRemoteConfig();
            } else {
                Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.network_conn), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    public final void fetchRemoteConfig() {
        try {


            // Completion is scoped to this activity. An unsuccessful task leaves the buttons
            // disabled and showing the fetching text.
            remoteConfig.fetchAndActivate()
                    .addOnCompleteListener(LoginActivity.this, new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(@NonNull Task<Boolean> task) {
                            // All six values are copied into the session before isConfigFetched is
                            // asked, so that check sees the new values.
                            if (task.isSuccessful()) {
                                getSession(LoginActivity.this).setRemoteValue1(getRemoteConfig(LoginActivity.this).getString(AppConfig.remoteKey1));
                                getSession(LoginActivity.this).setRemoteValue2(getRemoteConfig(LoginActivity.this).getString(AppConfig.remoteKey2));
                                getSession(LoginActivity.this).setRemoteValue3(getRemoteConfig(LoginActivity.this).getString(AppConfig.remoteKey3));
                                getSession(LoginActivity.this).setRemoteValue4(getRemoteConfig(LoginActivity.this).getString(AppConfig.remoteKey4));
                                getSession(LoginActivity.this).setRemoteValue5(getRemoteConfig(LoginActivity.this).getString(AppConfig.remoteKey5));
                                getSession(LoginActivity.this).setRemoteValue6(getRemoteConfig(LoginActivity.this).getString(AppConfig.remoteKey6));
                                // The buttons are enabled and app data requested only if the
                                // session now considers the config fetched.
                                if (getSession(LoginActivity.this).isConfigFetched()) {
                                    getLoginButton(LoginActivity.this).setText(getResources().getString(R.string.btn_login));
                                    getLoginButton(LoginActivity.this).setClickable(true);
                                    findViewById(R.id.btn_forgot).setClickable(true);
                                    findViewById(R.id.btn_reg).setClickable(true);
                                    loadAppData(LoginActivity.this);
                                } else {
                                    // Otherwise the login button shows the retry text, and all
                                    // three buttons stay unclickable.
                                    getLoginButton(LoginActivity.this).setText(getResources().getString(R.string.something_try));
                                    getLoginButton(LoginActivity.this).setClickable(false);
                                    findViewById(R.id.btn_forgot).setClickable(false);
                                    findViewById(R.id.btn_reg).setClickable(false);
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

    /**
     * The isShowing guard makes repeated calls safe; a second request while one is pending does
     * not show the dialog twice.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Guarded in the same way, so onResult can call it for replies that never opened the dialog.
     */
    public final void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Re-validates a field as the user types. An emptied field has its error hidden, not shown, so
     * clearing the input does not flag it.
     */
    public class TextFieldWatcher implements TextWatcher {


        /**
         * Compared by id in afterTextChanged to choose which field's rule runs.
         */
        public View view;

        public TextFieldWatcher(View view) {
            this.view = view;
        }


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {


        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


        }

        /**
         * Runs after every edit. Errors go to Crashlytics without the TAG log line used elsewhere.
         */
        @Override
        public void afterTextChanged(Editable s) {
            try {
                switch (view.getId()) {
                    case R.id.input_username:
                        if (!getUsernameInput(LoginActivity.this).getText().toString().trim().isEmpty()) {
                            checkUsername(LoginActivity.this);
                            // At exactly 10 trimmed characters the focus moves to the password
                            // field. Any other length keeps focus here, and a shorter id in mode
                            // "true" keeps its error.
                            if (getUsernameInput(LoginActivity.this).getText().toString().trim().length() == 10) {
                                focusView(LoginActivity.this, getPasswordInput(LoginActivity.this));
                            } else {
                                focusView(LoginActivity.this, getUsernameInput(LoginActivity.this));
                            }
                        } else {
                            getUsernameError(LoginActivity.this).setVisibility(View.GONE);
                        }
                        break;

                    // A non-empty password never shows an error, so this branch only checks the
                    // field without changing what is shown.
                    case R.id.input_password:
                        if (!getPasswordInput(LoginActivity.this).getText().toString().trim().isEmpty()) {
                            checkPassword(LoginActivity.this);
                        } else {
                            getPasswordError(LoginActivity.this).setVisibility(View.GONE);
                        }
                        break;

                }
            } catch (Exception e) {
                e.printStackTrace();

                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }


}
