/*
 * Main home screen that shows the signed-in outlet's header and starts the first server requests.
 * onCreate reads the profile image, outlet name and balances from a new AppSession and fills the
 * header views. It then sends the profile, banner, service-status, offers and notification-count
 * requests through request-manager singletons, passing itself as the listener. Replies come back
 * through onResult, which drives the notification badge, and onBalanceUpdate, which redraws the
 * header and can end the session. Every fetch method and both callbacks read the context, session
 * and view fields, so those must be assigned in onCreate before any of them runs.
 */
package com.melbevio.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentTransaction;

import com.github.javiersantos.appupdater.AppUpdater;
import com.github.javiersantos.appupdater.AppUpdaterUtils;
import com.github.javiersantos.appupdater.enums.AppUpdaterError;
import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.github.javiersantos.appupdater.objects.Update;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nex3z.notificationbadge.NotificationBadge;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.melbevio.R;
import com.melbevio.appsession.AppSession;
import com.melbevio.config.AppConfig;
import com.melbevio.config.Checks;
import com.melbevio.fragments.HomeFragment;
import com.melbevio.listener.BalUpdateListener;
import com.melbevio.listener.ResponseListener;
import com.melbevio.model.PaymentInfo;
import com.melbevio.requestmanager.AppSessionRequester;
import com.melbevio.requestmanager.BannerRequestManager;
import com.melbevio.requestmanager.NotificationRequestManager;
import com.melbevio.requestmanager.OfferRequestManager;
import com.melbevio.requestmanager.SessionRequestManager;
import com.melbevio.utils.ImageLoaderHelper;
import com.melbevio.usingupi.activity.AcceptPaymentActivity;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Serves as both the ResponseListener and the BalUpdateListener it hands out, so every reply lands
 * back on this instance.
 */
public class CustomActivity extends AppCompatActivity implements ResponseListener, BalUpdateListener {

    public static final String TAG = CustomActivity.class.getSimpleName();
    /*Common Objects*/
    public Context context;
    /**
     * Built as non-cancelable in onCreate, so a back press cannot dismiss it while it is showing.
     */
    public ProgressDialog progressDialog;
    public AppSession session;
    public Bundle savedState;
    public NotificationBadge notificationBadge;
    public CoordinatorLayout coordinatorLayout;
    public ImageView profileImage;
    public TextView outletName;
    public TextView balanceText;
    public TextView dmrBalanceText;
    /**
     * Both listener fields point at this activity once onCreate has run; before that they are null
     * and any request would carry a null listener.
     */
    public BalUpdateListener sessionListener;
    public ResponseListener requestListener;
    /**
     * Static, so the two-second double-press window spans activity instances: a press in a new
     * instance within 2000 ms of a press in an earlier one exits at once.
     */
    public static long lastBackPressTime;

    /**
     * Static accessor that the chat click handler uses to reach the instance session from inside
     * its anonymous class.
     */
    public static AppSession getAppSession(CustomActivity customActivity) {
        return customActivity.session;
    }

    @Override
    public void onResult(String type, String value) {
        // The badge only changes when type is "ND", and value then carries the number. "0" or an
        // empty value hides the badge; any other value must parse as an int. A non-numeric value,
        // or a null type or value, throws; the exception is recorded and the badge keeps its previous
        // state.
        try {
            if (type.equals("ND")) {
                if (value.equals("0")) {
                    notificationBadge.setVisibility(View.INVISIBLE);
                } else {
                    if (value.length() > 0) {
                        int count = Integer.parseInt(value);
                        notificationBadge.setVisibility(View.VISIBLE);
                        notificationBadge.setNumber(count);
                    } else {
                        notificationBadge.setVisibility(View.INVISIBLE);
                    }
                }
            }

        } catch (Exception e) {
            // Every catch block here follows the same pattern: log the tag, record the exception
            // in Crashlytics and print the trace, so a failure is reported but never reaches the
            // user.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh dialog on each call from the offers title and HTML stored in the session;
     * repeated calls stack separate dialogs.
     */
    public final void showOffersDialog() {
        try {
            Dialog dialog = new Dialog(context);
            // requestWindowFeature has to come before setContentView; Android throws if a window
            // feature is requested after the content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background lets only the offers layout's own shape show, with
            // no default dialog frame.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.offers);
            TextView title = dialog.findViewById(R.id.title);
            title.setText(session.getOffersTitle());
            WebView content = dialog.findViewById(R.id.content);
            // Scale 1 together with the wide viewport opens the page zoomed out to its full width;
            // built-in zoom controls then let the user zoom in.
            content.setInitialScale(1);
            content.getSettings().setUseWideViewPort(true);
            content.setScrollbarFadingEnabled(true);
            content.setVerticalScrollBarEnabled(true);
            content.setHorizontalScrollBarEnabled(true);
            content.getSettings().setBuiltInZoomControls(true);
            // The session string is rendered as UTF-8 HTML with no base URL, so relative links and
            // images inside it cannot resolve against a host.
            content.loadDataWithBaseURL(null, session.getOffersContent(), "text/html", "utf-8", null);
            dialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Asks the updater library whether a newer version exists, and shows the Play Store update
     * dialog only when one does.
     */
    public final void checkForAppUpdate() {
        /*App Update Check*/
        try {
            AppUpdaterUtils appUpdater = new AppUpdaterUtils(CustomActivity.this);
            appUpdater.withListener(new AppUpdaterUtils.UpdateListener() {
                @Override
                public void onFailed(AppUpdaterError error) {
                    // Failures are logged only in debug builds; release builds ignore them
                    // silently.
                    if (AppConfig.isDebugBuild)
                        Log.d("AppUpdater Error", "Something went wrong");
                }

                @Override
                public void onSuccess(Update update, Boolean isUpdateAvailable) {
                    // An update reporting version 1.9 is ignored
                    if (!update.getLatestVersion().equals("1.9")) {
                        if (isUpdateAvailable) {
                            // A second AppUpdater instance is used only to display the dialog; the
                            // first one only did the check.
                            AppUpdater alert = new AppUpdater(context);
                            alert.setUpdateFrom(UpdateFrom.GOOGLE_PLAY);
                            alert.setDisplay(Display.DIALOG);
                            alert.showAppUpdated(true);
                            alert.start();
                        }
                    }
                }
            });
            appUpdater.start();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends the API token and format parameter to the profile URL; the reply goes to
     * requestListener, so onCreate must have set it first.
     */
    public void fetchProfileData() {
        try {
            if (Checks.NetworkChecker.isConnected(getApplicationContext())) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.keyApiToken, session.getApiToken());
                params.put(AppConfig.formatParam, AppConfig.keyJson);
                AppSessionRequester.getInstance(getApplicationContext()).sendRequest(requestListener, AppConfig.profileUrl, params);
            } else {
                // Offline, nothing is sent and a warning dialog appears instead; each fetch method
                // below repeats this branch.
                SweetAlertDialog alertDialogInfo = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                alertDialogInfo.setTitleText(getString(R.string.oops));
                alertDialogInfo.setContentText(getString(R.string.network_conn));
                alertDialogInfo.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Same token-and-format request as the profile fetch, sent to the notifications URL; its reply
     * is what reaches onResult with type "ND".
     */
    public final void fetchNotificationCount() {
        try {
            if (Checks.NetworkChecker.isConnected(getApplicationContext())) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.keyApiToken, session.getApiToken());
                params.put(AppConfig.formatParam, AppConfig.keyJson);
                NotificationRequestManager.getInstance(context).sendRequest(requestListener, AppConfig.notificationsV2Url, params);
            } else {
                SweetAlertDialog alertDialogInfo = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                alertDialogInfo.setTitleText(getString(R.string.oops));
                alertDialogInfo.setContentText(getString(R.string.network_conn));
                alertDialogInfo.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Requests the service-status URL with the same two parameters.
     */
    public final void fetchServiceStatus() {
        try {
            if (Checks.NetworkChecker.isConnected(context)) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.keyApiToken, session.getApiToken());
                params.put(AppConfig.formatParam, AppConfig.keyJson);
                SessionRequestManager.getInstance(context).sendRequest(requestListener, AppConfig.serviceStatusUrl, params);
            } else {
                SweetAlertDialog alertDialogInfo = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                alertDialogInfo.setTitleText(getString(R.string.oops));
                alertDialogInfo.setContentText(getString(R.string.network_conn));
                alertDialogInfo.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * replace removes any fragment already in rootLayout, so calling this again does not stack
     * home fragments.
     */
    public final void showHomeFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.rootLayout, HomeFragment.newInstance());
        // The transaction is not added to the back stack, so a back press goes to onBackPressed
        // rather than popping the fragment.
        fragmentTransaction.commit();
    }

    /**
     * Sends the token-and-format request to the offers URL through the offer request manager.
     */
    public final void fetchWalletData() {
        try {
            if (Checks.NetworkChecker.isConnected(context)) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.keyApiToken, session.getApiToken());
                params.put(AppConfig.formatParam, AppConfig.keyJson);
                OfferRequestManager.getInstance(getApplicationContext()).sendRequest(requestListener, AppConfig.offersUrl, params);
            } else {
                SweetAlertDialog alertDialogInfo = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                alertDialogInfo.setTitleText(getString(R.string.oops));
                alertDialogInfo.setContentText(getString(R.string.network_conn));
                alertDialogInfo.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The banner request is the only one that sends no API token, just the format parameter.
     */
    public final void fetchBanners() {
        try {
            if (Checks.NetworkChecker.isConnected(context)) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.formatParam, AppConfig.keyJson);
                BannerRequestManager.getInstance(context).sendRequest(requestListener, AppConfig.sliderImagesUrl, params);
            } else {
                SweetAlertDialog alertDialogInfo = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                alertDialogInfo.setTitleText(getString(R.string.oops));
                alertDialogInfo.setContentText(getString(R.string.network_conn));
                alertDialogInfo.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Exit needs two presses within 2000 ms; the first only shows a snackbar.
     */
    @Override
    public void onBackPressed() {
        // Example: lastBackPressTime 0 and a press at 10000 gives 2000 < 10000, so the snackbar
        // shows and 10000 is stored; a press at 11500 gives 12000 > 11500, so the activity closes.
        if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            Snackbar.make(coordinatorLayout, getString(R.string.exit), Snackbar.LENGTH_LONG)
                    .show();
        }

        // Updated on both branches, so each press restarts the two-second window.
        lastBackPressTime = System.currentTimeMillis();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate so the keyboard stays hidden when the window first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_view_icon_text_tabs);
        // context, session and requestListener must be set before the fetch calls further down,
        // which dereference all three.
        context = this;
        // Stores this activity in static AppConfig fields so other classes can reach it; the
        // reference lasts past this instance until something overwrites it.
        AppConfig.appContext = this;
        savedState = savedInstanceState;
        requestListener = this;
        sessionListener = this;
        AppConfig.homeActivityListener = this;
        AppConfig.fourthListener = this;
        session = new AppSession(getApplicationContext());
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        coordinatorLayout = findViewById(R.id.coordinator);
        FloatingActionButton fab = findViewById(R.id.fab);
	    /*Setup Profile Icon*/
        profileImage = findViewById(R.id.imageView);
        // An empty image name skips loading, so the view keeps whatever drawable the layout gives
        // it.
        if (session.getProfileImageName().length() > 0) {
            ImageLoaderHelper.displayImageFresh(profileImage, session.getImageBaseUrl() + session.getProfileImageName(), null);
        }
        outletName = findViewById(R.id.outlet);
        outletName.setText(session.getOutletName());
        balanceText = findViewById(R.id.bal);
        dmrBalanceText = findViewById(R.id.dmr_bal);
        // Only the exact string "true" shows the second balance row; any other value, including
        // "TRUE", hides it.
        if (session.getDmrEnabledFlag().equals("true")) {
            findViewById(R.id.bal_main_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.bal_dmr_layout).setVisibility(View.VISIBLE);
            balanceText.setText(AppConfig.rupeePrefix + session.getMainBalance());
            dmrBalanceText.setText(AppConfig.rupeePrefix + session.getDmrBalance());
        } else {
            findViewById(R.id.bal_main_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.bal_dmr_layout).setVisibility(View.GONE);
            balanceText.setText(AppConfig.rupeePrefix + session.getMainBalance());
        }
        try {
            // A stored pending action is handled before any fetch starts; an exception here skips
            // the rest of this block, including the home fragment.
            if (session.getPendingAction().length() > 0) 
                session.handlePendingAction(session.getPendingAction());
            fetchProfileData();
            fetchBanners();
            fetchServiceStatus();
            showHomeFragment();
            fetchWalletData();
            if (session.getOffersFlag().equals("true")) {
                showOffersDialog();
            }
            checkForAppUpdate();
            findViewById(R.id.qrcode).setVisibility(View.GONE); // QR entry is hidden
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        findViewById(R.id.imageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(context, MainProfileActivity.class);
                ((Activity) context).startActivity(in);
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            }
        });
        // The listener is attached even though the QR view was set to GONE above, so it fires only
        // if the view is shown again.
        findViewById(R.id.qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(context, AcceptPaymentActivity.class);
                ((Activity) context).startActivity(in);
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            }
        });
        // The badge is looked up and hidden before the count request goes out, so an "ND" reply
        // handled by onResult finds a non-null badge.
        notificationBadge = findViewById(R.id.badge);
        notificationBadge.setVisibility(View.INVISIBLE);
        fetchNotificationCount();
        findViewById(R.id.notification).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(context, NotificationsActivity.class);
                ((Activity) context).startActivity(in);
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            }
        });
        findViewById(R.id.chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // String.replace swaps every literal TEXT in the configured chat URL for the
                // session's chat message, and the result opens in whichever app handles that URI.
                String url = AppConfig.chatUrl.replace("TEXT", getAppSession(CustomActivity.this).getChatMessage());
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The floating button only re-sends the profile request; the header changes only
                // when a reply reaches onBalanceUpdate.
                fetchProfileData();
            }
        });
    }

    /**
     * Redraws the header from the session passed in, or from this activity's own session when that
     * argument is null; it also reacts to the balance and action flags.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBalanceUpdate(AppSession appSession, PaymentInfo paymentInfo, String balance, String action) {
        try {
            if (appSession != null) {
                if (appSession.getDmrEnabledFlag().equals("true")) {
                    findViewById(R.id.bal_main_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.bal_dmr_layout).setVisibility(View.VISIBLE);
                    balanceText.setText(AppConfig.rupeePrefix + appSession.getMainBalance());
                    dmrBalanceText.setText(AppConfig.rupeePrefix + appSession.getDmrBalance());
                } else {
                    // In the non-DMR branches the main balance row's visibility is left as it was,
                    // which onCreate has already set to VISIBLE.
                    balanceText.setText(AppConfig.rupeePrefix + appSession.getMainBalance());
                    findViewById(R.id.bal_dmr_layout).setVisibility(View.GONE);
                }
            } else {
                if (session.getDmrEnabledFlag().equals("true")) {
                    findViewById(R.id.bal_main_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.bal_dmr_layout).setVisibility(View.VISIBLE);
                    balanceText.setText(AppConfig.rupeePrefix + session.getMainBalance());
                    dmrBalanceText.setText(AppConfig.rupeePrefix + session.getDmrBalance());
                } else {
                    balanceText.setText(AppConfig.rupeePrefix + session.getMainBalance());
                    findViewById(R.id.bal_dmr_layout).setVisibility(View.GONE);
                }
            }

            // The profile image and outlet name always come from this activity's session, not from
            // the appSession argument.
            profileImage = findViewById(R.id.imageView);
            if (session.getProfileImageName().length() > 0) {
                ImageLoaderHelper.displayImageFresh(profileImage, session.getImageBaseUrl() + session.getProfileImageName(), null);
            }
            outletName = findViewById(R.id.outlet);
            outletName.setText(session.getOutletName());
            // Only the exact value "NO" triggers a notification-count refresh; a null balance
            // throws here, and the remaining steps, including the logout check, are skipped.
            if (balance.equals("NO")) {
                fetchNotificationCount();
            }
            // Make sure the image loader is initialized
            ImageLoader imageLoader = ImageLoader.getInstance();
            if (!imageLoader.isInited()) {
                imageLoader.init(ImageLoaderConfiguration.createDefault(this));
            }
            // On "logout" the login screen starts and this activity finishes, so back does not
            // return to the home screen.
            if (action.equals("logout")) {
                startActivity(new Intent(context, LoginActivity.class));
                ((Activity) context).finish();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

}
