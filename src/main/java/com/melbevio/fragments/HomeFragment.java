/*
 * Builds and drives the home screen: a notice marquee, two banner sliders, an offers strip, a
 * strip of the last transactions, several tabs of service tiles and a slide-up menu. onCreateView
 * lays out the views and fires the first network requests. Every request is sent with this
 * fragment as the listener, so all replies come back through onResult, which switches on a string
 * tag to refresh a view, open another screen or show a dialog. Tile lists are rebuilt from
 * AppSession flags each time they are needed, so a click handler and its adapter only agree while
 * those flags stay the same. The two inner adapters read shared lists held in AppDataHolder and in
 * the tile builders.
 */
package com.melbevio.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bannerslider.banners.Banner;
import bannerslider.banners.DrawableBanner;
import bannerslider.banners.RemoteBanner;
import bannerslider.events.OnBannerClickListener;
import bannerslider.views.BannerSlider;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.airbnb.lottie.LottieAnimationView;
import com.lordafen.aepssdk.data.RetailerDetail;
import com.lordafen.aepssdk.ui.splash.SplashActivity;
import com.lordafen.aepssdk.util.config.AepsConfiguration;
import com.lordafen.aepssdk.util.config.SslPinningConfiguration;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.melbevio.R;
import com.melbevio.activity.BankDetailsActivity;
import com.melbevio.activity.CashBackActivity;
import com.melbevio.activity.CashFMoneyActivity;
import com.melbevio.activity.ChangePasswordActivity;
import com.melbevio.activity.ContactUsActivity;
import com.melbevio.activity.CreateUserActivity;
import com.melbevio.activity.CreditAndDebitActivity;
import com.melbevio.activity.DownActivity;
import com.melbevio.activity.DthTollfreeActivity;
import com.melbevio.activity.DyanmicActivity;
import com.melbevio.activity.ExpandableSocialListViewActivity;
import com.melbevio.activity.GPlayActivity;
import com.melbevio.activity.KycActivity;
import com.melbevio.activity.LoadMoneyPActivity;
import com.melbevio.activity.LoginActivity;
import com.melbevio.activity.OTPActivity;
import com.melbevio.activity.OperatorsActivity;
import com.melbevio.activity.PaymentRequestActivity;
import com.melbevio.activity.PolicyActivity;
import com.melbevio.activity.ReportServicesActivity;
import com.melbevio.activity.ScanPayActivity;
import com.melbevio.activity.SettingsActivity;
import com.melbevio.activity.TransactionActivity;
import com.melbevio.activity.UserListActivity;
import com.melbevio.activity.UserPaymentRequestActivity;
import com.melbevio.clare.clareactivity.ClareMoneyActivity;
import com.melbevio.ekodmr.eko.MoneyActivity;
import com.melbevio.ekosettlement.act.EkoSettlementActivity;
import com.melbevio.ipaydmr.activity.MoneyIPayActivity;
import com.melbevio.listener.BalUpdateListener;
import com.melbevio.listener.ResponseListener;
import com.melbevio.micro.AepsReportActivity;
import com.melbevio.model.PageInfo;
import com.melbevio.model.PaymentInfo;
import com.melbevio.model.TransactionRecord;
import com.melbevio.requestmanager.BannerRequestManager;
import com.melbevio.requestmanager.ConfigRequestManager;
import com.melbevio.requestmanager.LogoutRequester;
import com.melbevio.requestmanager.OfferRequestManager;
import com.melbevio.requestmanager.ProviderListRequest;
import com.melbevio.requestmanager.WalletRequestManager;
import com.melbevio.secure.ForgotMpinActivity;
import com.melbevio.settlement.act.SettlementActivity;
import com.melbevio.upiqrcode.UPIPayActivity;
import com.melbevio.usingupi.activity.UsingUPICashFreeActivity;
import com.melbevio.appsession.AppSession;
import com.melbevio.adapter.ServiceTileAdapter;
import com.melbevio.config.AppConfig;
import com.melbevio.config.Checks.NetworkChecker;
import com.melbevio.utils.AppDataHolder;
import com.melbevio.utils.ImageLoaderHelper;
import com.melbevio.utilities.DateUtils;

import id.rizmaulana.floatingslideupsheet.view.FloatingSlideUpBuilder;

import in.co.eko.ekopay.EkoPayActivity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements three callbacks itself: View clicks from the slide-up menu, network replies through
 * onResult, and balance or logout nudges through onBalanceUpdate. Because the same instance is
 * handed to every request manager, one onResult must tell replies apart by tag, and a new request
 * type needs its own tag branch there or it falls through to the generic server error dialog.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, ResponseListener, BalUpdateListener {
    /**
     * Logged to Crashlytics as a breadcrumb just before each recorded exception, so reports can be
     * traced back to this screen.
     */
    public static final String TAG = HomeFragment.class.getSimpleName();
    /**
     * Created in onCreate and read by almost every method. Feature flags from it are compared with
     * the exact string "true", so any other value, including "TRUE" or an empty string, leaves the
     * matching tile or menu row out.
     */
    public AppSession appSession;
    /**
     * Inflated once in onCreateView. onResult looks up the notice container through it, so a reply
     * that arrives before the view exists lands in onResult's catch block.
     */
    public View rootView;
    /**
     * Scrolling notice text. It is filled from AppSession both at view creation and again after
     * each "SUCCESS" reply.
     */
    public TextView marqueeText;
    /**
     * Always this fragment; set in onCreate and passed to every request manager so that replies
     * come back to onResult.
     */
    public ResponseListener requestListener;
    /**
     * Created in onCreate and made non-cancelable. onResult closes it through dismissProgress at
     * the start of every reply.
     */
    public ProgressDialog progressDialog;
    public RecyclerView lastTenRecycler;
    /**
     * Replaced with a new adapter on each "LAST" reply rather than being updated in place.
     */
    public LastTenAdapter lastTenAdapter;
    /**
     * Filled by showTopBanners when a reply tagged "899" arrives.
     */
    public BannerSlider topBanner;
    /**
     * Filled by showBottomBanners when a reply tagged "900" arrives.
     */
    public BannerSlider bottomBanner;
    /**
     * Each grid backs one services tab and is filled by its matching build method. When the tile
     * list is empty, the whole tab container is hidden instead.
     */
    public GridView addMoneyGrid;
    public GridView aepsGrid;
    public GridView rechargeGrid;
    public GridView billGrid;
    public GridView utilityGrid;
    public GridView dmtGrid;
    public GridView socialGrid;
    /**
     * Assigned only for the SDealer, MDealer and Dealer roles. For every other role it stays null
     * and its tab is hidden.
     */
    public GridView panelGrid;
    /**
     * Slide-up menu; it is built and collapsed at the end of onCreateView. The up/menu buttons
     * expand it and the down/menu2 buttons collapse it.
     */
    public FloatingSlideUpBuilder slidingSheet;
    public RecyclerView offersRecycler;
    /**
     * Built once in onCreateView from offersItems, so a change to the offers flag only shows after
     * the view is created again.
     */
    public OffersAdapter offersAdapter;
    /**
     * Its spinner is started by a manual pull and stopped at the top of onResult, whatever the
     * tag.
     */
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Shared by all the build methods and overwritten by each one in turn. After onCreateView it
     * refers to whichever grid was built last, not to any particular tab.
     */
    public ServiceTileAdapter serviceAdapter;

    /**
     * Request code used to start EkoPayActivity. onActivityResult compares the incoming code with
     * it, so only that screen's result triggers a balance refresh.
     */
    public int requestCode = 10923;
    /**
     * Raw body of the last reply tagged "100". The starting value "0" is never parsed, because the
     * field is overwritten before use.
     */
    public String responseData = "0";
    /**
     * These ten fields hold the values from the last "100" reply whose statuscode was SUCCESS.
     * They are passed on unchanged, under the same key names, to EkoPayActivity.
     */
    public String environment = "";
    public String product = "";
    public String secretKeyTimestamp = "";
    public String secretKey = "";
    public String developerKey = "";
    public String initiatorId = "";
    public String callbackUrl = "";
    public String userCode = "";
    public String initiatorLogoUrl = "";
    public String partnerName = "";

    /**
     * Set to this fragment in onCreate.
     */
    public BalUpdateListener homeListener;
    /**
     * Copied from AppConfig.homeActivityListener during onCreate. If that static is set only
     * later, this field stays null and "SUCCESS" replies skip notifying the host.
     */
    public BalUpdateListener  parentListener;

    /**
     * Plain factory with no arguments. All setup happens in onCreate and onCreateView.
     */
    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    /**
     * Single entry point for every network reply. The tag picks the branch, and each branch either
     * refreshes a view, chains another request, opens a screen or shows a SweetAlertDialog. Any
     * exception inside, including one from views that do not exist yet, is sent to Crashlytics and
     * otherwise ignored.
     */
    @Override
    public void onResult(String tag, String response) {
        try {
            // The refresh spinner and the progress dialog are cleared first, for every tag. A
            // failed or unknown reply therefore still ends the pull-to-refresh animation.
            swipeRefresh.setRefreshing(false);
            dismissProgress();
            // Reads the shared AppDataHolder.transactions list, which is expected to be filled
            // before this tag arrives. A fresh horizontal LinearLayoutManager is attached each
            // time along with the new adapter.
            if (tag.equals("LAST")) {
                lastTenAdapter = new LastTenAdapter(AppDataHolder.transactions);
                RecyclerView.LayoutManager lastTenLayout = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                lastTenRecycler.setLayoutManager(lastTenLayout);
                lastTenRecycler.setAdapter(lastTenAdapter);
            } else if (tag.equals("SUCCESS")) {
                if (appSession.getNoticeText().length() > 1) {
                    rootView.findViewById(R.id.notice).setVisibility(View.VISIBLE);
                    marqueeText.setText(Html.fromHtml(appSession.getNoticeText()));
                    marqueeText.setSingleLine(true);
                    marqueeText.setSelected(true);
                } else {
                    rootView.findViewById(R.id.notice).setVisibility(View.GONE);
                }
                // Tells the host (when it registered in time) that the session data has changed.
                // The arguments "1" and "2" are passed as given, with no payment info.
                if (parentListener != null) {
                    parentListener.onBalanceUpdate(appSession, null, "1", "2");
                }
                // Chains the transactions request, so a successful refresh also reloads the
                // last-transactions strip through a later "LAST" reply.
                requestLastTen();
            } else if (tag.equals("LOGINOTP")) {
                Intent intent = new Intent(getActivity(), OTPActivity.class);
                startActivity(intent);
                // finish runs before overridePendingTransition, which still sets the enter and
                // exit animations for this transition.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (tag.equals("899")) {
                showTopBanners();
            } else if (tag.equals("900")) {
                showBottomBanners();
            } else if (tag.equals("CALL")) {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                sweetAlertDialog.setTitleText(tag);
                sweetAlertDialog.setContentText(response);
                sweetAlertDialog.show();
            } else if (tag.equals("LOGOUT")) {
                appSession.resetSession(AppConfig.logoutAction, AppConfig.codeSuccessPrefix, AppConfig.codeSuccessPrefix);
                if (AppConfig.homeActivityListener != null) {
                    AppConfig.homeActivityListener.onBalanceUpdate(appSession, null, "", "logout");
                }
                Toast.makeText(getActivity(), "" + response, Toast.LENGTH_LONG).show();
            } else if (tag.equals("100")) {
                try {
                    responseData = response;
                    if (!(responseData == null || responseData.equals("null") || responseData.equals("") || responseData.equals("[]"))) {
                        JSONObject json = new JSONObject(responseData);
                        // Both statuscode and status must be present. getString throws on a
                        // missing key, and the inner catch only prints it, so the user sees
                        // nothing.
                        String statuscode = json.getString("statuscode");
                        String messagestatus = json.getString("status");
                        // Only the exact, case-sensitive string SUCCESS starts the activity. Any
                        // other code shows the status text as a short toast.
                        if (statuscode.equals("SUCCESS")) {
                            environment = json.getString("environment");
                            product = json.getString("product");
                            secretKeyTimestamp = json.getString("secret_key_timestamp");
                            secretKey = json.getString("secret_key");
                            developerKey = json.getString("developer_key");
                            initiatorId = json.getString("initiator_id");
                            callbackUrl = json.getString("callback_url");
                            userCode = json.getString("user_code");
                            initiatorLogoUrl = json.getString("initiator_logo_url");
                            partnerName = json.getString("partner_name");

                            // The bundle keys match the JSON key names one for one. The result
                            // returns through onActivityResult under requestCode.
                            final Intent aepsIntent = new Intent(getActivity(), EkoPayActivity.class);
                            final Bundle aepsBundle = new Bundle();
                            aepsBundle.putString("environment", environment);
                            aepsBundle.putString("product", product);
                            aepsBundle.putString("secret_key_timestamp", secretKeyTimestamp);
                            aepsBundle.putString("secret_key", secretKey);
                            aepsBundle.putString("developer_key", developerKey);
                            aepsBundle.putString("initiator_id", initiatorId);
                            aepsBundle.putString("callback_url", callbackUrl);
                            aepsBundle.putString("user_code", userCode);
                            aepsBundle.putString("initiator_logo_url", initiatorLogoUrl);
                            aepsBundle.putString("partner_name", partnerName);
                            aepsIntent.putExtras(aepsBundle);

                            //START APS ACTIVITY:
                            startActivityForResult(aepsIntent, requestCode);
                        } else {
                            // The "" prefix turns a null status into the text "null" instead of
                            // failing.
                            Toast.makeText(getActivity(), "" + messagestatus, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (tag.equals("101")) {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.oops));
                sweetAlertDialog.setContentText(response);
                sweetAlertDialog.show();
            } else if (tag.equals("FAILED")) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (tag.equals("ERROR")) {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.oops));
                sweetAlertDialog.setContentText(response);
                sweetAlertDialog.show();
            } else {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.oops));
                sweetAlertDialog.setContentText(getString(R.string.server));
                sweetAlertDialog.show();
            }
        } catch (Exception e) {
            // Exceptions from every branch end here, including a null getActivity() once the
            // fragment is detached.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends the API token to the logout URL. The reply, tagged "LOGOUT", comes back to onResult,
     * which resets the session. When offline, only a warning dialog is shown and the session stays
     * as it is.
     */
    public void requestLogout() {
        try {
            if (NetworkChecker.isOnline(getActivity())) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.keyApiToken, appSession.getApiToken());
                params.put(AppConfig.formatParam, AppConfig.keyJson);
                // LogoutRequester is a singleton created with the current activity, and the reply
                // is delivered to requestListener.
                LogoutRequester.getInstance(getActivity()).sendRequest(requestListener, AppConfig.logoutUrl, params);
            } else {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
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
     * Shows a title-less dialog with a transparent background whose WebView shows the HTML offers
     * content currently stored in AppSession. It does not wait for a new offers reply; whatever
     * AppSession holds when this runs is what appears.
     */
    public final void showOffersDialog() {
        try {
            Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The transparent window background lets the rounded layout of R.layout.offers show
            // without the default dialog frame.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.offers);
            TextView tvTitle = dialog.findViewById(R.id.title);
            tvTitle.setText(appSession.getOffersTitle());
            WebView webView = dialog.findViewById(R.id.content);
            // An initial scale of 1 combined with a wide viewport opens the page zoomed out to fit
            // the dialog width. Built-in zoom controls then let the user zoom in.
            webView.setInitialScale(1);
            webView.getSettings().setUseWideViewPort(true);
            webView.setScrollbarFadingEnabled(true);
            webView.setVerticalScrollBarEnabled(true);
            webView.setHorizontalScrollBarEnabled(true);
            webView.getSettings().setBuiltInZoomControls(true);
            // With a null base URL the HTML is loaded as text/html in utf-8. The content is
            // whatever string AppSession returns, and an empty string gives an empty page.
            webView.loadDataWithBaseURL(null, appSession.getOffersContent(), "text/html", "utf-8", null);
            dialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Fills the add-money tab, or hides the tab when addMoneyItems returns nothing. The click
     * handler calls addMoneyItems again and indexes the new list by position, so it relies on the
     * list keeping the same order and content as when the adapter was built.
     */
    public final void buildAddMoneyGrid() {
        try {
            // Each call builds a new list. Here the list is built three times: once for this
            // check, once for the adapter and once per click.
            if (addMoneyItems().size() > 0) {
                serviceAdapter = new ServiceTileAdapter(getActivity(), addMoneyItems(), "");
                addMoneyGrid.setAdapter(serviceAdapter);
                addMoneyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        // getPageSize holds the action code given to the tile in addMoneyItems,
                        // and getSortField holds its label.
                        final int action = addMoneyItems().get(position).getPageSize();
                        final String title = addMoneyItems().get(position).getSortField();
                        // 901 opens LoadMoneyPActivity and 902 opens CashFMoneyActivity, both with
                        // the right-to-left animation. The other codes use slide_right.
                        if (action == 901) {
                            startActivity(new Intent(getActivity(), LoadMoneyPActivity.class));
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (action == 902) {
                            startActivity(new Intent(getActivity(), CashFMoneyActivity.class));
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (action == 903) {
                            Intent intent = new Intent(getActivity(), UsingUPICashFreeActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (action == 904) {
                            Intent intent = new Intent(getActivity(), ScanPayActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (action == 905) {
                            Intent intent = new Intent(getActivity(), UPIPayActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (action == 906) {
                            // 906 is shared by the placeholder tiles, so each of them shows the
                            // coming-soon toast.
                            Toast.makeText(getActivity(), getActivity().getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                // Hides the whole tab, header included, not just the empty grid.
                rootView.findViewById(R.id.services_tab_addmoney).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Same pattern as buildAddMoneyGrid. Because aepsItems always returns an empty list, this
     * method always takes the branch that hides the AEPS tab.
     */
    public final void buildAepsGrid() {
        try {
            if (aepsItems().size() > 0) {
                serviceAdapter = new ServiceTileAdapter(getActivity(), aepsItems(), "");
                aepsGrid.setAdapter(serviceAdapter);
                aepsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        final int action = aepsItems().get(position).getPageSize();
                        final String title = aepsItems().get(position).getSortField();
                        // 1001 builds an AepsConfiguration with the root, test-device and version
                        // checks switched off, certificate pinning for AppConfig.pinnedHost with
                        // the single pin AppConfig.certificatePin, and the session API token as
                        // the retailer detail. It then starts the SDK's SplashActivity with it.
                        if (action == 1001) {
                            AepsConfiguration configuration = new AepsConfiguration.Builder()
                                    .doRootCheck(false)
                                    .doTestDeviceCheck(false)
                                    .doVersionCheck(false)
                                    .sslPinning(new SslPinningConfiguration(true,
                                            AppConfig.pinnedHost,
                                            Collections.singletonList(AppConfig.certificatePin)
                                    ))
                                    .retailerDetail(new RetailerDetail(
                                            appSession.getApiToken()
                                    ))
                                    .build();

                            // The SDK's own splash activity is started through its companion
                            // helper, and no animation override is applied.
                            SplashActivity.Companion.start(getActivity(), configuration);
                        } else if (action == 1002) {
                            Intent intent = new Intent(getActivity(), SettlementActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (action == 1003) {
                            Intent intent = new Intent(getActivity(), EkoSettlementActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (action == 1004) {
                            Intent intent = new Intent(getActivity(), AepsReportActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                    }
                });
            } else {
                rootView.findViewById(R.id.services_tab_aeps).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Builds the bill-payment tab. Every action from 201 to 208 opens OperatorsActivity with a
     * localized title and an AppConfig operator-type label, and the operator type decides what
     * that screen lists.
     */
    public final void buildBillGrid() {
        try {
            if (billItems().size() > 0) {
                serviceAdapter = new ServiceTileAdapter(getActivity(), billItems(), "");
                billGrid.setAdapter(serviceAdapter);
                billGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        // The position is read from a fresh billItems list. In that list LPG (207)
                        // comes before water (206), so the position-to-tile mapping follows the
                        // order the tiles are added, not the codes.
                        final int action = billItems().get(position).getPageSize();
                        final String title = billItems().get(position).getSortField();
                        // The title comes from string resources, not from the tile label, so the
                        // tile text and the next screen's title can differ.
                        if (action == 201) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.keyTitle, getActivity().getResources().getString(R.string.TITLE_POSTPAID_HOME));
                            intent.putExtra(AppConfig.keyOperatorType, AppConfig.postpaidLabel);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (action == 202) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.keyTitle, getActivity().getResources().getString(R.string.TITLE_LANDLINE_HOME));
                            intent.putExtra(AppConfig.keyOperatorType, AppConfig.landlineLabel);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (action == 203) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.keyTitle, getActivity().getResources().getString(R.string.TITLE_BROADBAND_HOME));
                            intent.putExtra(AppConfig.keyOperatorType, AppConfig.broadbandLabel);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (action == 204) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.keyTitle, getActivity().getResources().getString(R.string.TITLE_ELECTRICITY_HOME));
                            intent.putExtra(AppConfig.keyOperatorType, AppConfig.electricityLabel);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (action == 205) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.keyTitle, getActivity().getResources().getString(R.string.TITLE_GAS_HOME));
                            intent.putExtra(AppConfig.keyOperatorType, AppConfig.gasLabel);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (action == 206) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.keyTitle, getActivity().getResources().getString(R.string.TITLE_WATER_HOME));
                            intent.putExtra(AppConfig.keyOperatorType, AppConfig.waterBillLabel);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (action == 207) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.keyTitle, getActivity().getResources().getString(R.string.TITLE_LPGGAS_HOME));
                            intent.putExtra(AppConfig.keyOperatorType, AppConfig.lpgGasLabel);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (action == 208) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.keyTitle, getActivity().getResources().getString(R.string.TITLE_INSURANCE_HOME));
                            intent.putExtra(AppConfig.keyOperatorType, AppConfig.insurancePaymentApiLabel);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                    }
                });
            } else {
                rootView.findViewById(R.id.services_tab_bill).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Builds the money-transfer tab. Codes 1101, 1102 and 1103 each open a different money
     * transfer activity, and dmtItems always returns an empty list, so the tab is always hidden.
     */
    public final void buildDmtGrid() {
        try {
            if (dmtItems().size() > 0) {
                serviceAdapter = new ServiceTileAdapter(getActivity(), dmtItems(), "");
                dmtGrid.setAdapter(serviceAdapter);
                dmtGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        // Indexes a list rebuilt by dmtItems, as the other grids do.
                        final int action = dmtItems().get(position).getPageSize();
                        final String title = dmtItems().get(position).getSortField();
                        if (action == 1101) {
                            Intent intent = new Intent(getActivity(), MoneyIPayActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (action == 1102) {
                            Intent intent = new Intent(getActivity(), MoneyActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (action == 1103) {
                            Intent intent = new Intent(getActivity(), ClareMoneyActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                    }
                });
            } else {
                rootView.findViewById(R.id.services_tab_dmt).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Builds the panel tab for dealer roles. The actions open user creation, credit/debit, user
     * lists filtered by role, payment requests and downline history.
     */
    public final void buildPanelGrid() {
        try {
            if (panelItems().size() > 0) {
                serviceAdapter = new ServiceTileAdapter(getActivity(), panelItems(), "");
                panelGrid.setAdapter(serviceAdapter);
                panelGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        final int action = panelItems().get(position).getPageSize();
                        final String title = panelItems().get(position).getSortField();
                        // 1702 opens the same CreditAndDebitActivity whether the tile is labelled
                        // CR_DR or CR. The label only reflects the debit flag.
                        if (action == 1701) {
                            Intent intent = new Intent(getActivity(), CreateUserActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (action == 1702) {
                            Intent intent = new Intent(getActivity(), CreditAndDebitActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (action == 1703) {
                            // 1703, 1704 and 1705 all open UserListActivity and differ only in the
                            // role string passed under keyUserType: "MDealer", "Dealer" or
                            // "Vendor".
                            Intent intent = new Intent(getActivity(), UserListActivity.class);
                            intent.putExtra(AppConfig.keyUserType, "MDealer");
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (action == 1704) {
                            Intent intent = new Intent(getActivity(), UserListActivity.class);
                            intent.putExtra(AppConfig.keyUserType, "Dealer");
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (action == 1705) {
                            Intent intent = new Intent(getActivity(), UserListActivity.class);
                            intent.putExtra(AppConfig.keyUserType, "Vendor");
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (action == 1706) {
                            Intent intent = new Intent(getActivity(), UserPaymentRequestActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (action == 1707) {
                            Intent intent = new Intent(getActivity(), DownActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                    }
                });
            } else {
                rootView.findViewById(R.id.services_tab_panel).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Builds the recharge tab. Most actions open OperatorsActivity with a different operator type,
     * and 107 opens GPlayActivity.
     */
    public final void buildRechargeGrid() {
        try {
            if (rechargeItems().size() > 0) {
                serviceAdapter = new ServiceTileAdapter(getActivity(), rechargeItems(), "");
                rechargeGrid.setAdapter(serviceAdapter);
                rechargeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        final int action = rechargeItems().get(position).getPageSize();
                        final String title = rechargeItems().get(position).getSortField();
                        // 100 uses cashbackLabel both as the title and as the operator type. It is
                        // added only when mobile recharge is enabled.
                        if (action == 100) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.keyTitle, AppConfig.cashbackLabel);
                            intent.putExtra(AppConfig.keyOperatorType, AppConfig.cashbackLabel);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (action == 101) {
                            // For 101, 102 and 103 the title passed on is the tile's own label
                            // from getSortField, unlike the codes that follow, which use fixed
                            // string resources.
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.keyTitle, title);
                            intent.putExtra(AppConfig.keyOperatorType, AppConfig.prepaidLabel);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (action == 102) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.keyTitle, title);
                            intent.putExtra(AppConfig.keyOperatorType, AppConfig.dthLabel);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (action == 103) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.keyTitle, title);
                            intent.putExtra(AppConfig.keyOperatorType, AppConfig.dataCardLabel);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (action == 104) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.keyTitle, getActivity().getResources().getString(R.string.TITLE_FASTAG_HOME));
                            intent.putExtra(AppConfig.keyOperatorType, AppConfig.fastagLabel);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (action == 105) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.keyTitle, getActivity().getResources().getString(R.string.TITLE_CABLETV_HOME));
                            intent.putExtra(AppConfig.keyOperatorType, AppConfig.cableTvLabel);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (action == 106) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.keyTitle, getActivity().getResources().getString(R.string.TITLE_WALLET_HOME));
                            intent.putExtra(AppConfig.keyOperatorType, AppConfig.walletsLabel);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (action == 107) {
                            // 107 is always present in rechargeItems, so this branch is reachable
                            // whatever the flags.
                            Intent intent = new Intent(getActivity(), GPlayActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                    }
                });
            } else {
                rootView.findViewById(R.id.services_tab_rech).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Builds the social tab with Play Store, YouTube, Facebook and Instagram tiles, each opened as
     * an ACTION_VIEW intent with a URL from AppConfig.
     */
    public final void buildSocialGrid() {
        try {
            if (socialItems().size() > 0) {
                serviceAdapter = new ServiceTileAdapter(getActivity(), socialItems(), "");
                socialGrid.setAdapter(serviceAdapter);
                socialGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        final int action = socialItems().get(position).getPageSize();
                        final String title = socialItems().get(position).getSortField();
                        // The Play Store address is AppConfig.playStoreUrl followed by this app's
                        // package name, for example the prefix then "com.melbevio".
                        if (action == 1200) {
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW);
                            // requireActivity throws when the fragment is detached, and the
                            // surrounding listener has no catch, so the exception is not caught
                            // here.
                            goToMarket.setData(Uri.parse(AppConfig.playStoreUrl + requireActivity().getPackageName()));
                            startActivity(goToMarket);
                        } else if (action == 1201) {
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW);
                            goToMarket.setData(Uri.parse(AppConfig.youtubeChannelUrl));
                            startActivity(goToMarket);
                        } else if (action == 1202) {
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW);
                            goToMarket.setData(Uri.parse(AppConfig.facebookUrl));
                            startActivity(goToMarket);
                        } else if (action == 1203) {
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW);
                            goToMarket.setData(Uri.parse(AppConfig.instagramUrl));
                            startActivity(goToMarket);
                        } else if (action == 1204) {
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW);
                            goToMarket.setData(Uri.parse(AppConfig.twitterUrl));
                            startActivity(goToMarket);
                        } else if (action == 906) {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                rootView.findViewById(R.id.services_tab_social).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Builds the utility and bill-category tab. Each handled code opens OperatorsActivity with a
     * category title from string resources and the matching AppConfig operator type.
     */
    public final void buildUtilityGrid() {
        try {
            if (utilityItems().size() > 0) {
                serviceAdapter = new ServiceTileAdapter(getActivity(), utilityItems(), "");
                utilityGrid.setAdapter(serviceAdapter);
                utilityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        final int action = utilityItems().get(position).getPageSize();
                        final String title = utilityItems().get(position).getSortField();
                        if (action == 297) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.keyTitle, getActivity().getResources().getString(R.string.TITLE_DTH_CONN_HOME));
                            intent.putExtra(AppConfig.keyOperatorType, AppConfig.dthConnectionLabel);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (action == 298) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.keyTitle, getActivity().getResources().getString(R.string.TITLE_INSURANCE_HOME));
                            intent.putExtra(AppConfig.keyOperatorType, AppConfig.insurancePaymentApiLabel);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (action == 299) {
                            Intent intent = new Intent(getActivity(), DyanmicActivity.class);
                            intent.putExtra(AppConfig.keyOperatorType, AppConfig.walletsLabel);
                            intent.putExtra(AppConfig.keyDynamicId, "999");
                            intent.putExtra(AppConfig.keyDynamicUrl, AppConfig.payOneWebsiteUrl + appSession.getUserPath() + AppConfig.dynamicPageSlug + AppConfig.pngExtension);
                            intent.putExtra(AppConfig.keyDynamicTitle, AppConfig.dynamicPageSlug);
                            intent.putExtra(AppConfig.keyTitle, AppConfig.dynamicPageSlug);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (action == 300) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.keyTitle, AppConfig.utilitiesLabel);
                            intent.putExtra(AppConfig.keyOperatorType, AppConfig.utilitiesLabel);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (action == 301) {
                            // 301 through 313 differ only in the title resource and the operator
                            // label. 309 reuses the LPG title and label from the bill tab.
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.keyTitle, getActivity().getResources().getString(R.string.TITLE_LOAN_HOME));
                            intent.putExtra(AppConfig.keyOperatorType, AppConfig.loanLabel);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (action == 302) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.keyTitle, getActivity().getResources().getString(R.string.TITLE_CLUBSANDASSOCIATIONS_HOME));
                            intent.putExtra(AppConfig.keyOperatorType, AppConfig.clubsLabel);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (action == 303) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.keyTitle, getActivity().getResources().getString(R.string.TITLE_CREDITCARD_HOME));
                            intent.putExtra(AppConfig.keyOperatorType, AppConfig.creditCardLabel);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (action == 304) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.keyTitle, getActivity().getResources().getString(R.string.TITLE_EDUCATIONFEES_HOME));
                            intent.putExtra(AppConfig.keyOperatorType, AppConfig.educationFeesLabel);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (action == 305) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.keyTitle, getActivity().getResources().getString(R.string.TITLE_HEALTHINSURANCE_HOME));
                            intent.putExtra(AppConfig.keyOperatorType, AppConfig.healthInsuranceLabel);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (action == 306) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.keyTitle, getActivity().getResources().getString(R.string.TITLE_HOSPITAL_HOME));
                            intent.putExtra(AppConfig.keyOperatorType, AppConfig.hospitalLabel);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (action == 307) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.keyTitle, getActivity().getResources().getString(R.string.TITLE_HOUSINGSOCIETY_HOME));
                            intent.putExtra(AppConfig.keyOperatorType, AppConfig.housingSocietyLabel);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (action == 308) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.keyTitle, getActivity().getResources().getString(R.string.TITLE_LIFEINSURANCE_HOME));
                            intent.putExtra(AppConfig.keyOperatorType, AppConfig.lifeInsuranceLabel);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (action == 309) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.keyTitle, getActivity().getResources().getString(R.string.TITLE_LPGGAS_HOME));
                            intent.putExtra(AppConfig.keyOperatorType, AppConfig.lpgGasLabel);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (action == 310) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.keyTitle, getActivity().getResources().getString(R.string.TITLE_MUNICIPALSERVICES_HOME));
                            intent.putExtra(AppConfig.keyOperatorType, AppConfig.municipalServicesLabel);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (action == 311) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.keyTitle, getActivity().getResources().getString(R.string.TITLE_MUNICIPALTAXES_HOME));
                            intent.putExtra(AppConfig.keyOperatorType, AppConfig.municipalTaxesLabel);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (action == 312) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.keyTitle, getActivity().getResources().getString(R.string.TITLE_MUTUALFUND_HOME));
                            intent.putExtra(AppConfig.keyOperatorType, AppConfig.mutualFundLabel);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (action == 313) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConfig.keyTitle, getActivity().getResources().getString(R.string.TITLE_SUBSCRIPTIONFEES_HOME));
                            intent.putExtra(AppConfig.keyOperatorType, AppConfig.subscriptionFeesLabel);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                    }
                });
            } else {
                rootView.findViewById(R.id.services_tab_Utility).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Builds the add-money tiles in display order. Each gateway tile needs two flags; the two 906
     * tiles are always added. Under normal flags the list is therefore never empty, and the tab is
     * hidden only when an exception stops the list before those tiles.
     */
    public List<PageInfo> addMoneyItems() {
        List<PageInfo> items = new ArrayList<>();
        try {
            // Both conditions must hold: add money must be "true" and the "payumoneypg" gateway
            // must be enabled. 902 uses the same first flag with "cashfreepg".
            if (appSession.isAddMoneyEnabled().equals("true") && appSession.isPaymentGatewayEnabled("payumoneypg")) {
                items.add(new PageInfo(901, R.drawable.ic_money, getResources().getString(R.string.using_upi_payupg), "901"));
            }
            if (appSession.isAddMoneyEnabled().equals("true") && appSession.isPaymentGatewayEnabled("cashfreepg")) {
                items.add(new PageInfo(902, R.drawable.ic_rupee_circle, getResources().getString(R.string.ADD_MONEY), "902"));
            }
            // The UPI tile uses a separate flag and the "cashfree" gateway name, so it can appear
            // even when the other add-money tiles do not.
            if (appSession.isCashfreeUpiEnabled().equals("true") && appSession.isPaymentGatewayEnabled("cashfree")) {
                items.add(new PageInfo(903, R.drawable.ic_rupees, getResources().getString(R.string.using_upi_cash_free), "903"));
            }
            // Both trailing tiles share code 906 and the label value "906", so a click on either
            // shows the same coming-soon toast.
            items.add(new PageInfo(906, R.drawable.ic_razorpay, getResources().getString(R.string.razorpay_add_money), "906"));
            items.add(new PageInfo(906, R.drawable.qr_code_pay_without_bd, getResources().getString(R.string.qrcode_add_money), "906"));
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return items;
    }

    /**
     * Always returns a new, empty list, so buildAepsGrid hides its tab and the 1001 to 1004
     * handlers receive no tiles.
     */
    public List<PageInfo> aepsItems() {
        return new ArrayList<>();
    }

    /**
     * Adds one tile per enabled bill type. An exception from one flag stops the list at that
     * point, so the tab shows only the tiles added before it.
     */
    public List<PageInfo> billItems() {
        List<PageInfo> items = new ArrayList<>();
        try {
            if (appSession.isPostpaidEnabled().equals("true")) {
                items.add(new PageInfo(201, R.drawable.ic_postpaid, getResources().getString(R.string.POSTPAID_HOME), "201"));
            }
            if (appSession.isLandlineEnabled().equals("true")) {
                items.add(new PageInfo(202, R.drawable.ic_telephone, getResources().getString(R.string.LANDLINE_HOME), "202"));
            }
            if (appSession.isBroadbandEnabled().equals("true")) {
                items.add(new PageInfo(203, R.drawable.ic_router, getResources().getString(R.string.BROADBAND_HOME), "203"));
            }
            if (appSession.isElectricityEnabled().equals("true")) {
                items.add(new PageInfo(204, R.drawable.ic_elect, getResources().getString(R.string.ELECTRICITY_HOME), "204"));
            }
            if (appSession.isGasEnabled().equals("true")) {
                items.add(new PageInfo(205, R.drawable.ic_gas_icon, getResources().getString(R.string.GAS_HOME), "205"));
            }
            // Added before the water tile even though its code is higher, so LPG is shown first.
            if (appSession.isLpgEnabled().equals("true")) {
                items.add(new PageInfo(207, R.drawable.ic_lpg_gas, getResources().getString(R.string.lpggas_HOME), "207"));
            }
            if (appSession.isWaterEnabled().equals("true")) {
                items.add(new PageInfo(206, R.drawable.ic_water, getResources().getString(R.string.WATER_HOME), "206"));
            }
            if (appSession.isInsuranceEnabled().equals("true")) {
                items.add(new PageInfo(208, R.drawable.ic_umbrella, getResources().getString(R.string.INSURANCE_HOME), "208"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return items;
    }

    /**
     * Always empty, so the money-transfer tab is always hidden.
     */
    public List<PageInfo> dmtItems() {
        return new ArrayList<>();
    }

    /**
     * Offer cards for the horizontal strip. The second value is a raw Lottie resource rather than
     * a drawable, because OffersAdapter passes it to setAnimation. Cards 1 and 3 always appear,
     * and 2 appears only when offers are enabled, giving two or three cards.
     */
    public List<PageInfo> offersItems() {
        List<PageInfo> items = new ArrayList<>();
        try {
            items.add(new PageInfo(1, R.raw.cashback, getResources().getString(R.string.offers_cashback), "1"));
            if (appSession.isOffersEnabled().equals("true")) {
                items.add(new PageInfo(2, R.raw.gift, getResources().getString(R.string.offers_today), "2"));
            }
            items.add(new PageInfo(3, R.raw.referearn, getResources().getString(R.string.offers_Refer), "3"));
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return items;
    }

    /**
     * Tiles depend on getUserRole. SDealer gets every list tile, MDealer loses the MDealer list,
     * and Dealer keeps only the vendor list. The three checks are separate ifs with exact string
     * matches, so an unknown or differently cased role gets an empty list.
     */
    public List<PageInfo> panelItems() {
        List<PageInfo> items = new ArrayList<>();
        try {
            if (appSession.getUserRole().equals("SDealer")) {
                items.add(new PageInfo(1701, R.drawable.ic_adduser_new, getResources().getString(R.string.ADD_USERS), "1701"));
                // The credit/debit tile appears only when credit is enabled. Debit alone adds
                // nothing, and debit together with credit only changes the label.
                if (appSession.isCreditEnabled().equals("true")) {
                    if (appSession.isDebitEnabled().equals("true")) {
                        items.add(new PageInfo(1702, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR_DR), "1702"));
                    } else {
                        items.add(new PageInfo(1702, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR), "1702"));
                    }
                }
                if (appSession.isMdealerListEnabled().equals("true")) {
                    items.add(new PageInfo(1703, R.drawable.team, getResources().getString(R.string.MDEALER_LIST), "1703"));
                }
                if (appSession.isDealerListEnabled().equals("true")) {
                    items.add(new PageInfo(1704, R.drawable.team, getResources().getString(R.string.DEALER_LIST), "1704"));
                }
                if (appSession.isVendorListEnabled().equals("true")) {
                    items.add(new PageInfo(1705, R.drawable.team, getResources().getString(R.string.VENDOR_LIST), "1705"));
                }
                if (appSession.isUserPaymentRequestEnabled().equals("true")) {
                    items.add(new PageInfo(1706, R.drawable.user_payment_request, getResources().getString(R.string.O_USER_PAYMENT_REQUEST), "1706"));
                }
                items.add(new PageInfo(1707, R.drawable.trans_downline, getResources().getString(R.string.R_DOWNLINE_HISTORY), "1707"));

            }
            // Same as the SDealer block, without 1703.
            if (appSession.getUserRole().equals("MDealer")) {
                items.add(new PageInfo(1701, R.drawable.ic_adduser_new, getResources().getString(R.string.ADD_USERS), "1701"));
                if (appSession.isCreditEnabled().equals("true")) {
                    if (appSession.isDebitEnabled().equals("true")) {
                        items.add(new PageInfo(1702, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR_DR), "1702"));
                    } else {
                        items.add(new PageInfo(1702, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR), "1702"));
                    }
                }
                if (appSession.isDealerListEnabled().equals("true")) {
                    items.add(new PageInfo(1704, R.drawable.team, getResources().getString(R.string.DEALER_LIST), "1704"));
                }
                if (appSession.isVendorListEnabled().equals("true")) {
                    items.add(new PageInfo(1705, R.drawable.team, getResources().getString(R.string.VENDOR_LIST), "1705"));
                }
                if (appSession.isUserPaymentRequestEnabled().equals("true")) {
                    items.add(new PageInfo(1706, R.drawable.user_payment_request, getResources().getString(R.string.O_USER_PAYMENT_REQUEST), "1706"));
                }
                items.add(new PageInfo(1707, R.drawable.trans_downline, getResources().getString(R.string.R_DOWNLINE_HISTORY), "1707"));

            }
            // Same again, without 1703 and 1704. The add-user (1701) and downline-history (1707)
            // tiles are added for every dealer role.
            if (appSession.getUserRole().equals("Dealer")) {
                items.add(new PageInfo(1701, R.drawable.ic_adduser_new, getResources().getString(R.string.ADD_USERS), "1701"));
                if (appSession.isCreditEnabled().equals("true")) {
                    if (appSession.isDebitEnabled().equals("true")) {
                        items.add(new PageInfo(1702, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR_DR), "1702"));
                    } else {
                        items.add(new PageInfo(1702, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR), "1702"));
                    }
                }
                if (appSession.isVendorListEnabled().equals("true")) {
                    items.add(new PageInfo(1705, R.drawable.team, getResources().getString(R.string.VENDOR_LIST), "1705"));
                }
                if (appSession.isUserPaymentRequestEnabled().equals("true")) {
                    items.add(new PageInfo(1706, R.drawable.user_payment_request, getResources().getString(R.string.O_USER_PAYMENT_REQUEST), "1706"));
                }
                items.add(new PageInfo(1707, R.drawable.trans_downline, getResources().getString(R.string.R_DOWNLINE_HISTORY), "1707"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return items;
    }

    /**
     * Tile order here sets the grid position each code maps to on click. The FASTag and data-card
     * tiles come after the always-present Google Play tile.
     */
    public List<PageInfo> rechargeItems() {
        List<PageInfo> items = new ArrayList<>();
        try {
            if (appSession.isMobileRechargeEnabled().equals("true")) {
                items.add(new PageInfo(101, R.drawable.ic_prepaid, getResources().getString(R.string.MOBILE_HOME), "101"));
            }
            if (appSession.isDthEnabled().equals("true")) {
                items.add(new PageInfo(102, R.drawable.ic_dishtv, getResources().getString(R.string.DTH_HOME), "102"));
            }
            if (appSession.isCableTvEnabled().equals("true")) {
                items.add(new PageInfo(105, R.drawable.ic_cabletv, getResources().getString(R.string.cabletv_HOME), "105"));
            }
            // Always added, with a label taken from AppConfig rather than from resources.
            items.add(new PageInfo(107, R.drawable.play_store, AppConfig.googlePlayRechargeShortLabel, "107"));
            if (appSession.isFastagEnabled().equals("true")) {
                items.add(new PageInfo(104, R.drawable.ic_fastag, getResources().getString(R.string.fastag_HOME), "104"));
            }
            if (appSession.isDatacardEnabled().equals("true")) {
                items.add(new PageInfo(103, R.drawable.ic_datacard_icon, getResources().getString(R.string.DATACARD_HOME), "103"));
            }
            if (appSession.isWalletEnabled().equals("true")) {
                items.add(new PageInfo(106, R.drawable.ic_wallet, getResources().getString(R.string.WALLET_HOME), "106"));
            }

            // Checks the mobile recharge flag a second time, so 101 and 100 are either both
            // present or both absent, with 100 placed last.
            if (appSession.isMobileRechargeEnabled().equals("true")) {
                items.add(new PageInfo(100, R.drawable.ic_roffer, getResources().getString(R.string.CashBack_HOME), "100"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return items;
    }

    /**
     * Four fixed tiles, with no flags involved. Facebook and Instagram are created with code 906,
     * not their own codes.
     */
    public List<PageInfo> socialItems() {
        List<PageInfo> items = new ArrayList<>();
        try {
            items.add(new PageInfo(1200, R.drawable.play_store, getResources().getString(R.string.playstore), "1200"));
            items.add(new PageInfo(1201, R.drawable.ic_youtube_round, getResources().getString(R.string.youtube), "1201"));
            // Same code and label value as the add-money placeholders, which is why the social
            // click handler also checks 906.
            items.add(new PageInfo(906, R.drawable.ic_facebook_round, getResources().getString(R.string.facebook), "906"));
            items.add(new PageInfo(906, R.drawable.ic_instagram_round, getResources().getString(R.string.instagram), "906"));
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return items;
    }

    /**
     * One tile per enabled category, in the order shown here. Positions on click follow this
     * order, not the numeric codes.
     */
    public List<PageInfo> utilityItems() {
        List<PageInfo> items = new ArrayList<>();
        try {
            if (appSession.isLoanEnabled().equals("true")) {
                items.add(new PageInfo(301, R.drawable.ic_loan, getResources().getString(R.string.loan_HOME), "301"));
            }
            if (appSession.isHealthInsuranceEnabled().equals("true")) {
                items.add(new PageInfo(305, R.drawable.ic_healthinsurance, getResources().getString(R.string.healthinsurance_HOME), "305"));
            }
            if (appSession.isLifeInsuranceEnabled().equals("true")) {
                items.add(new PageInfo(308, R.drawable.ic_life_insu, getResources().getString(R.string.lifeinsurance_HOME), "308"));
            }
            if (appSession.isMunicipalServicesEnabled().equals("true")) {
                items.add(new PageInfo(310, R.drawable.ic_municipalservices, getResources().getString(R.string.municipalservices_HOME), "310"));
            }
            if (appSession.isMunicipalTaxesEnabled().equals("true")) {
                items.add(new PageInfo(311, R.drawable.ic_municipaltaxes, getResources().getString(R.string.municipaltaxes_HOME), "311"));
            }
            if (appSession.isMutualFundEnabled().equals("true")) {
                items.add(new PageInfo(312, R.drawable.ic_mutualfund, getResources().getString(R.string.mutualfund_HOME), "312"));
            }
            if (appSession.isSubscriptionFeesEnabled().equals("true")) {
                items.add(new PageInfo(313, R.drawable.ic_subfees, getResources().getString(R.string.subscriptionfees_HOME), "313"));
            }
            if (appSession.isCreditCardEnabled().equals("true")) {
                items.add(new PageInfo(303, R.drawable.ic_crdr, getResources().getString(R.string.creditcard_HOME), "303"));
            }
            if (appSession.isClubsEnabled().equals("true")) {
                items.add(new PageInfo(302, R.drawable.ic_club, getResources().getString(R.string.clubsandassociations_HOME), "302"));
            }
            if (appSession.isEducationEnabled().equals("true")) {
                items.add(new PageInfo(304, R.drawable.ic_edufees, getResources().getString(R.string.educationfees_HOME), "304"));
            }
            if (appSession.isHospitalEnabled().equals("true")) {
                items.add(new PageInfo(306, R.drawable.ic_hospital, getResources().getString(R.string.hospital_HOME), "306"));
            }
            if (appSession.isHousingEnabled().equals("true")) {
                items.add(new PageInfo(307, R.drawable.ic_housing, getResources().getString(R.string.housingsociety_HOME), "307"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return items;
    }

    /**
     * Asks the settings endpoint for app configuration with the API token. The reply is delivered
     * to onResult under whatever tag its manager uses. When offline, a warning dialog is shown
     * instead.
     */
    public void requestAppConfig() {
        try {
            if (NetworkChecker.isOnline(getActivity())) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.keyApiToken, appSession.getApiToken());
                params.put(AppConfig.formatParam, AppConfig.keyJson);
                ConfigRequestManager.getInstance(getActivity()).sendRequest(requestListener, AppConfig.getSettingsUrl, params);
            } else {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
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
     * Requests slider images. Replies tagged "899" and "900" fill the top and bottom sliders from
     * AppDataHolder.
     */
    public void requestBannerData() {
        try {
            if (NetworkChecker.isOnline(getActivity())) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.keyApiToken, appSession.getApiToken());
                params.put(AppConfig.formatParam, AppConfig.keyJson);
                BannerRequestManager.getInstance(getActivity()).sendRequest(requestListener, AppConfig.sliderImagesUrl, params);
            } else {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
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
     * Requires onCreate to have run, because progressDialog is null before then. Closing a dialog
     * that is not showing is skipped.
     */
    public final void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Requests the last transactions, which arrive in onResult as "LAST". It is called both from
     * onCreateView and after every "SUCCESS" reply.
     */
    public final void requestLastTen() {
        try {
            if (NetworkChecker.isOnline(getActivity())) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.keyApiToken, appSession.getApiToken());
                params.put(AppConfig.formatParam, AppConfig.keyJson);
                ProviderListRequest.getInstance(getActivity()).sendRequest(requestListener, AppConfig.getLastTenTxnsUrl, params);
            } else {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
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

    /* BannerSlider */
    public final void showTopBanners() {
        // An empty list from the server still gives the slider one banner, a transparent drawable,
        // so it never receives an empty list. No old banners are removed before setBanners, unlike
        // the bottom slider.
        try {
            List<Banner> remoteBanners = new ArrayList<>();
            if (AppDataHolder.topBannerItems.size() > 0) {
                for (int i = 0; i < AppDataHolder.topBannerItems.size(); i++) {
                    // Spaces in image URLs are encoded by plain replacement, so "a b.jpg" becomes
                    // "a%20b.jpg". Other reserved characters pass through as they are.
                    remoteBanners.add(new RemoteBanner((AppDataHolder.topBannerItems.get(i).getImageUrl()).replaceAll(" ", "%20")));
                }
            } else {
                remoteBanners.add(new DrawableBanner(R.drawable.ic_transparent));
            }
            topBanner.setBanners(remoteBanners);

            // The listener ignores the click index, so tapping a banner does nothing.
            topBanner.setOnBannerClickListener(new OnBannerClickListener() {
                @Override
                public void onClick(int i) {
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Clears existing banners first, then loads the new list. The logo drawable is the fallback
     * when there are none.
     */
    public final void showBottomBanners() {
        try {
            // Without this clear, each "900" reply would add its banners after the earlier ones.
            bottomBanner.removeAllBanners();
            List<Banner> remoteBanners = new ArrayList<>();
            if (AppDataHolder.bottomBannerItems.size() > 0) {
                for (int i = 0; i < AppDataHolder.bottomBannerItems.size(); i++) {
                    remoteBanners.add(new RemoteBanner((AppDataHolder.bottomBannerItems.get(i).getImageUrl()).replaceAll(" ", "%20")));
                }
            } else {
                // Falls back to the app logo, whereas the top slider falls back to a transparent
                // image.
                remoteBanners.add(new DrawableBanner(R.drawable.logo));
            }
            bottomBanner.setBanners(remoteBanners);
            bottomBanner.setOnBannerClickListener(new OnBannerClickListener() {
                @Override
                public void onClick(int i) {
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the balance by sending the stored user id, password, IP and registration id to the
     * login URL. It is called from pull-to-refresh, after EkoPay returns and from onBalanceUpdate.
     */
    public final void requestBalance() {
        try {
            if (NetworkChecker.isOnline(getActivity())) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.keyUid, appSession.getUserId());
                params.put(AppConfig.keyPassword, appSession.getPassword());
                params.put(AppConfig.keyIp, appSession.getIpAddress());
                params.put(AppConfig.keyRegId, appSession.getRegistrationId());
                params.put(AppConfig.formatParam, AppConfig.keyJson);
                // The manager also receives the user id and password separately plus a flag set to
                // true. Its reply comes back through requestListener like every other request.
                WalletRequestManager.getInstance(getActivity()).sendRequest(requestListener, appSession.getUserId(), appSession.getPassword(), true, AppConfig.loginUrl, params);
            } else {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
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
     * Fetches offer content with the API token. It is started right before showOffersDialog, which
     * does not wait for this reply.
     */
    public final void requestOffers() {
        try {
            if (NetworkChecker.isOnline(getActivity())) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.keyApiToken, appSession.getApiToken());
                params.put(AppConfig.formatParam, AppConfig.keyJson);
                OfferRequestManager.getInstance(getActivity()).sendRequest(requestListener, AppConfig.offersUrl, params);
            } else {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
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
     * Handles the EkoPay result. Results with any other request code are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Compares with the field, not a literal, because the parameter has the same name and
            // hides it.
            if (requestCode == this.requestCode) {
                if (resultCode == Activity.RESULT_OK) {
                    // In debug builds the result string is logged at error level. A null result or
                    // null data throws here, and the jump to the catch skips the balance refresh
                    // below.
                    final String result = data.getStringExtra("result");
                    if (AppConfig.isDebugBuild) {
                        Log.e(TAG, result.toString());
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    if (data != null) {
                        final String result = data.getStringExtra("result");
                        if (result != null) {
                            result.equalsIgnoreCase("");
                        }
                    }
                }
                // Runs for every result code, so the wallet is refreshed whether the AEPS flow
                // succeeded, was cancelled or ended another way.
                requestBalance();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Dispatches clicks from the floating menu and the slide-up sheet. Each pair of ids, such as
     * report and report2, is one action placed in both the collapsed and the expanded layout. Ids
     * not listed do nothing.
     */
    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        try {
            // switch on R.id values needs them to be constants; the lint warning for that is
            // suppressed on this method.
            switch (v.getId()) {
                case R.id.up:
                case R.id.menu:
                    // up and menu expand the sheet, while down and menu2 collapse it.
                    slidingSheet.expandBottomSheet();
                    break;
                case R.id.down:
                case R.id.menu2:
                    slidingSheet.collapseBottomSheet();
                    break;
                case R.id.favourite:
                case R.id.favourite2:
                    Toast.makeText(getActivity(), getActivity().getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
                    break;
                case R.id.report:
                case R.id.report2:
                    Intent cIntent = new Intent(getActivity(), ReportServicesActivity.class);
                    getActivity().startActivity(cIntent);
                    break;
                case R.id.settings:
                case R.id.settings2:
                    // Settings replaces home: the host is finished after starting
                    // SettingsActivity.
                    startActivity(new Intent(getActivity(), SettingsActivity.class));
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    break;
                case R.id.search_trans:
                    requireActivity().startActivity(new Intent(getActivity(), TransactionActivity.class));
                    break;
                case R.id.recharge_comm:
                    requireActivity().startActivity(new Intent(getActivity(), ExpandableSocialListViewActivity.class));
                    break;
                case R.id.kyc:
                    requireActivity().startActivity(new Intent(getActivity(), KycActivity.class));
                    break;
                case R.id.payment_req:
                    requireActivity().startActivity(new Intent(getActivity(), PaymentRequestActivity.class));
                    break;
                case R.id.bank:
                    requireActivity().startActivity(new Intent(getActivity(), BankDetailsActivity.class));
                    break;
                case R.id.dth_tollfree:
                    requireActivity().startActivity(new Intent(getActivity(), DthTollfreeActivity.class));
                    break;
                case R.id.change_pass:
                    requireActivity().startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
                    break;
                case R.id.change_pin:
                    requireActivity().startActivity(new Intent(getActivity(), ForgotMpinActivity.class));
                    break;
                case R.id.contact_us:
                    requireActivity().startActivity(new Intent(getActivity(), ContactUsActivity.class));
                    break;
                // The sheet is collapsed before the logout request, so it is already closed when
                // the "LOGOUT" reply resets the session.
                case R.id.logout:
                    slidingSheet.collapseBottomSheet();
                    requestLogout();
                    break;
                // Each policy case opens PolicyActivity with a localized title and a page URL made
                // of the session base URL followed by a fixed path such as "/terms-conditions".
                // The cases differ only in those two values.
                case R.id.terms: {
                    Intent intent = new Intent(getActivity(), PolicyActivity.class);
                    intent.putExtra(AppConfig.keyTitle, getActivity().getResources().getString(R.string.title_nav_term));
                    intent.putExtra(AppConfig.extraPageUrl, appSession.getBaseUrl() + "/terms-conditions");
                    getActivity().startActivity(intent);
                    break;
                }
                case R.id.privacy_pol: {
                    Intent intent = new Intent(getActivity(), PolicyActivity.class);
                    intent.putExtra(AppConfig.keyTitle, getActivity().getResources().getString(R.string.title_nav_privacy_policy));
                    intent.putExtra(AppConfig.extraPageUrl, appSession.getBaseUrl() + "/privacy-policy");
                    getActivity().startActivity(intent);
                    break;
                }
                case R.id.pay_terms: {
                    Intent intent = new Intent(getActivity(), PolicyActivity.class);
                    intent.putExtra(AppConfig.keyTitle, getActivity().getResources().getString(R.string.title_nav_payment_terms));
                    intent.putExtra(AppConfig.extraPageUrl, appSession.getBaseUrl() + "/payment-terms");
                    getActivity().startActivity(intent);
                    break;
                }
                case R.id.refund_pol: {
                    Intent intent = new Intent(getActivity(), PolicyActivity.class);
                    intent.putExtra(AppConfig.keyTitle, getActivity().getResources().getString(R.string.title_nav_refund_policy));
                    intent.putExtra(AppConfig.extraPageUrl, appSession.getBaseUrl() + "/refund-policy");
                    getActivity().startActivity(intent);
                    break;
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sets up state that must exist before onCreateView: the session, the listener wiring, the
     * progress dialog and the global image loader.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and needs an attached activity. It keeps the soft keyboard
        // hidden when the screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        appSession = new AppSession(getActivity());
        // Both listener fields point at this fragment. requestListener is what every request
        // manager receives.
        requestListener = this;
        this.homeListener = this;
        // Stores this fragment in a static, so other screens can call onBalanceUpdate on it. The
        // static keeps pointing at the newest instance created.
        AppConfig.homeFragmentListener = this;
        // Read once here. A host listener registered after this fragment's onCreate is not seen.
        parentListener = AppConfig.homeActivityListener;
        progressDialog = new ProgressDialog(getActivity());
        // Non-cancelable, so it can only be closed through dismissProgress.
        progressDialog.setCancelable(false);
        ImageLoader imageLoader = ImageLoader.getInstance();
        // ImageLoader is a process-wide singleton, so it is initialized only once with the default
        // configuration. onBalanceUpdate repeats the same check.
        if (!imageLoader.isInited()) {
            ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(getActivity());
            imageLoader.init(configuration);
        }
    }

    /**
     * Inflates the layout and then, in order: sets up pull-to-refresh and the notice, requests
     * config, builds the offers strip and every grid, requests banners and the last transactions,
     * builds the slide-up menu, and wires clicks and flag-based visibility. When offline, three
     * separate warning dialogs appear, one each from requestAppConfig, requestBannerData and
     * requestLastTen.
     */
    @SuppressLint("CutPasteId")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        CoordinatorLayout cLayout = rootView.findViewById(R.id.coordinatorhome);
        swipeRefresh = rootView.findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        swipeRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Refreshes only with a real session: the token must be non-null and not
                        // "0", and the session state must not be "logout". Otherwise a toast is
                        // shown and the spinner is never started. When it does refresh, the
                        // spinner stops in onResult.
                        if (appSession.getApiToken() != null && !appSession.getApiToken().equals("0") && !appSession.getSessionState().equals("logout")) {
                            swipeRefresh.setRefreshing(true);
                            requestBalance();
                        } else {
                            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.something), Toast.LENGTH_LONG).show();
                        }
                    }
                }
        );


        marqueeText = rootView.findViewById(R.id.marqueetext);
        // Same rule as the "SUCCESS" branch: more than one character is needed to show the notice.
        // getNoticeText must not be null, because length() is called on it and nothing here
        // catches the exception.
        if (appSession.getNoticeText().length() > 1) {
            rootView.findViewById(R.id.notice).setVisibility(View.VISIBLE);
            marqueeText.setText(Html.fromHtml(appSession.getNoticeText()));
            marqueeText.setSingleLine(true);
            marqueeText.setSelected(true);
        } else {
            rootView.findViewById(R.id.notice).setVisibility(View.GONE);
        }

        topBanner = rootView.findViewById(R.id.banner_slider1);
        // Started before the grids are built, so the grids use the flags AppSession held before
        // this reply. Later changes appear only after the view is created again.
        requestAppConfig();
        offersRecycler = rootView.findViewById(R.id.offers_horizontal_recycler_view);
        // offersItems reads the offers flag now; a card is never added or removed afterwards.
        offersAdapter = new OffersAdapter(offersItems());
        RecyclerView.LayoutManager offersLayout = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        // The card size does not depend on the content, so fixed size lets RecyclerView skip
        // relayout when items change.
        offersRecycler.setHasFixedSize(true);
        offersRecycler.setLayoutManager(offersLayout);
        offersRecycler.setAdapter(offersAdapter);

        addMoneyGrid = rootView.findViewById(R.id.gridviewtab_addmoney);
        // Each grid is looked up just before its build method, because the build methods use the
        // field directly and would hit a null grid otherwise.
        buildAddMoneyGrid();

        aepsGrid = rootView.findViewById(R.id.gridviewtab_aeps);
        buildAepsGrid();

        rechargeGrid = rootView.findViewById(R.id.gridviewtab_rech);
        buildRechargeGrid();

        billGrid = rootView.findViewById(R.id.gridviewtab_bill);
        buildBillGrid();

        utilityGrid = rootView.findViewById(R.id.gridviewtab_Utility);
        buildUtilityGrid();

        dmtGrid = rootView.findViewById(R.id.gridviewtab_dmt);
        buildDmtGrid();

        socialGrid = rootView.findViewById(R.id.gridviewtab_social);
        buildSocialGrid();

        // The panel tab is only shown to dealer roles
        if (appSession.getUserRole().equals("SDealer") || appSession.getUserRole().equals("MDealer") || appSession.getUserRole().equals("Dealer")) {
            final TextView panel = rootView.findViewById(R.id.text_panel);
            panelGrid = rootView.findViewById(R.id.gridviewtab_panel);
            buildPanelGrid();
        } else {
            rootView.findViewById(R.id.services_tab_panel).setVisibility(View.GONE);
        }

        // The bottom slider must be found before requestBannerData, because the "900" reply
        // refills it through this field.
        bottomBanner = rootView.findViewById(R.id.banner_slider2);
        requestBannerData();

        lastTenRecycler = rootView.findViewById(R.id.lastten_horizontal_recycler_view);
        RecyclerView.LayoutManager mLastTenLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        lastTenRecycler.setLayoutManager(mLastTenLayoutManager);
        // A layout manager is attached here, but the adapter arrives only with the "LAST" reply,
        // so the strip is empty until then.
        requestLastTen();

        // Built on the slide_conten container with the floating menu and the expandable panel.
        // build() must come before collapseBottomSheet, which onClick also calls later.
        slidingSheet = new FloatingSlideUpBuilder(requireActivity(), (ViewGroup) rootView.findViewById(R.id.slide_conten));
        slidingSheet.setFloatingMenuRadiusInDp(32);
        slidingSheet.setFloatingMenu(rootView.findViewById(R.id.container_floating_menu));
        slidingSheet.setPanel(rootView.findViewById(R.id.expand_container));
        slidingSheet.build();
        // Collapsed before the container is made visible, so the sheet first appears already
        // closed.
        slidingSheet.collapseBottomSheet();
        rootView.findViewById(R.id.slide_conten).setVisibility(View.VISIBLE);

        // Every id set here must have a case in onClick. up, down and the two menu variants only
        // expand or collapse the sheet.
        rootView.findViewById(R.id.up).setOnClickListener(this);
        rootView.findViewById(R.id.down).setOnClickListener(this);
        rootView.findViewById(R.id.menu).setOnClickListener(this);
        rootView.findViewById(R.id.report).setOnClickListener(this);
        rootView.findViewById(R.id.favourite).setOnClickListener(this);
        rootView.findViewById(R.id.settings).setOnClickListener(this);
        rootView.findViewById(R.id.menu2).setOnClickListener(this);
        rootView.findViewById(R.id.report2).setOnClickListener(this);
        rootView.findViewById(R.id.favourite2).setOnClickListener(this);
        rootView.findViewById(R.id.settings2).setOnClickListener(this);

        rootView.findViewById(R.id.search_trans).setOnClickListener(this);
        rootView.findViewById(R.id.recharge_comm).setOnClickListener(this);

        rootView.findViewById(R.id.kyc).setOnClickListener(this);
        // KYC row and divider follow the KYC flag. The approved badge is shown only when the
        // status is exactly "APPROVED".
        if (appSession.isKycEnabled().equals("true")) {
            rootView.findViewById(R.id.kyc).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.kyc_line).setVisibility(View.VISIBLE);
            if (appSession.getKycStatus().equals("APPROVED")) {
                rootView.findViewById(R.id.kyc_status).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.kyc_status).setVisibility(View.GONE);
            }
        } else {
            rootView.findViewById(R.id.kyc).setVisibility(View.GONE);
            rootView.findViewById(R.id.kyc_line).setVisibility(View.GONE);
            rootView.findViewById(R.id.kyc_status).setVisibility(View.GONE);
        }

        rootView.findViewById(R.id.payment_req).setOnClickListener(this);
        // Payment request row and its divider are shown or hidden together according to the flag.
        if (appSession.isPaymentRequestVisible().equals("true")) {
            rootView.findViewById(R.id.payment_req).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.payment_req_line).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.payment_req).setVisibility(View.GONE);
            rootView.findViewById(R.id.payment_req_line).setVisibility(View.GONE);
        }

        rootView.findViewById(R.id.bank).setOnClickListener(this);
        rootView.findViewById(R.id.dth_tollfree).setOnClickListener(this);
        rootView.findViewById(R.id.change_pass).setOnClickListener(this);

        rootView.findViewById(R.id.change_pin).setOnClickListener(this);
        // The change-PIN row follows its flag. It opens ForgotMpinActivity from onClick.
        if (appSession.isPinChangeEnabled().equals("true")) {
            rootView.findViewById(R.id.change_pin).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.change_pin_line).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.change_pin).setVisibility(View.GONE);
            rootView.findViewById(R.id.change_pin_line).setVisibility(View.GONE);
        }

        rootView.findViewById(R.id.contact_us).setOnClickListener(this);
        rootView.findViewById(R.id.terms).setOnClickListener(this);
        rootView.findViewById(R.id.privacy_pol).setOnClickListener(this);
        rootView.findViewById(R.id.refund_pol).setOnClickListener(this);
        rootView.findViewById(R.id.pay_terms).setOnClickListener(this);
        rootView.findViewById(R.id.logout).setOnClickListener(this);

        return rootView;
    }

    /**
     * Reached through AppConfig.homeFragmentListener from other screens. Non-null session and
     * payment info trigger a balance refresh. Otherwise the tag "log" triggers logout, and any
     * other tag only re-checks the image loader.
     */
    @Override
    public void onBalanceUpdate(AppSession session, PaymentInfo info, String tag, String response) {
        try {
            // Both objects must be non-null; passing a session without payment info, as onResult
            // does for the host, does not refresh here.
            if (session != null && info != null) {
                requestBalance();
            } else {
                // Compared case-sensitively. A null tag throws and is recorded by the catch below.
                if (tag.equals("log")) {
                    requestLogout();
                }
            }

            // Re-initializes the global image loader when it is not ready, so the image loading
            // that follows has a configured loader.
            ImageLoader imageLoader = ImageLoader.getInstance();
            if (!imageLoader.isInited()) {
                ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(getActivity());
                imageLoader.init(configuration);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Shows the last transactions as horizontal cards. The list is the one handed in from
     * AppDataHolder.transactions; it is held by reference, so a change to that list shows only
     * after a notify call or a new adapter.
     */
    public class LastTenAdapter extends RecyclerView.Adapter<LastTenAdapter.LastTenViewHolder> {

        /**
         * The list passed in, assigned unchanged. getItemCount calls size() on it, so it must be
         * non-null.
         */
        public List<TransactionRecord> items;

        public LastTenAdapter(List<TransactionRecord> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            // Returns the size of the shared list, so the strip shows as many cards as that list
            // holds.
            return items.size();
        }

        /**
         * Picks colors and the spinner from the record's status string, which is read through
         * getAmount. Every branch fills the same fields the same way; they differ only in status
         * color and spinner visibility.
         */
        @Override
        public void onBindViewHolder(final LastTenViewHolder viewHolder, final int position) {
            try {
                // An empty list binds nothing.
                if (items.size() > 0 && items != null) {
                    // Status strings are matched exactly against AppConfig constants: success is
                    // green, pending is blue with the spinner, failed is red, refund is purple,
                    // and anything else is black.
                    if (items.get(position).getAmount().equals(AppConfig.statusSuccess)) {
                        viewHolder.progressBar.setVisibility(View.GONE);
                        // The amount text is getTxnType parsed as a double, so "150" shows as
                        // "150.0". A non-numeric value throws, is recorded by the outer catch, and
                        // leaves the card partly bound.
                        viewHolder.amountText.setText(Double.valueOf(items.get(position).getTxnType()).toString());
                        viewHolder.mobileText.setText(items.get(position).getTxnDate());
                        viewHolder.statusText.setText(items.get(position).getAmount());
                        viewHolder.statusText.setTextColor(Color.parseColor(AppConfig.colorGreen));
                        viewHolder.providerText.setText(items.get(position).getTxnId());
                        // The provider icon URL is the base URL, the user path, getTxnId and the
                        // png extension joined together. An empty id points at a file name made of
                        // the extension alone.
                        final String iconUrl = appSession.getBaseUrl() + appSession.getUserPath() + items.get(position).getTxnId() + AppConfig.pngExtension;
                        ImageLoaderHelper.displayImage(viewHolder.iconView, iconUrl, null);
                        try {
                            // The time is taken from getBalance. It is parsed and reformatted
                            // through DateUtils unless it equals AppConfig.nullString, which is
                            // shown as it is.
                            if (!items.get(position).getBalance().equals(AppConfig.nullString)) {
                                Date date = DateUtils.parseDate(items.get(position).getBalance());
                                viewHolder.timeText.setText(DateUtils.formatDate(date));
                            } else {
                                viewHolder.timeText.setText(items.get(position).getBalance());
                            }
                        } catch (Exception e) {
                            // When the date string cannot be parsed, the raw text is shown
                            // instead, so the card still has a time.
                            e.printStackTrace();
                            viewHolder.timeText.setText(items.get(position).getBalance());
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    } else if (items.get(position).getAmount().equals(AppConfig.statusPending)) {
                        // The spinner's visibility is set in every branch, because recycled
                        // holders keep whatever visibility an earlier card gave them.
                        viewHolder.progressBar.setVisibility(View.VISIBLE);
                        viewHolder.amountText.setText(Double.valueOf(items.get(position).getTxnType()).toString());
                        viewHolder.mobileText.setText(items.get(position).getTxnDate());
                        viewHolder.statusText.setText(items.get(position).getAmount());
                        viewHolder.statusText.setTextColor(Color.parseColor(AppConfig.colorBlue));
                        viewHolder.providerText.setText(items.get(position).getTxnId());
                        final String iconUrl = appSession.getBaseUrl() + appSession.getUserPath() + items.get(position).getTxnId() + AppConfig.pngExtension;
                        ImageLoaderHelper.displayImage(viewHolder.iconView, iconUrl, null);
                        try {
                            if (!items.get(position).getBalance().equals(AppConfig.nullString)) {
                                Date date = DateUtils.parseDate(items.get(position).getBalance());
                                viewHolder.timeText.setText(DateUtils.formatDate(date));
                            } else {
                                viewHolder.timeText.setText(items.get(position).getBalance());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            viewHolder.timeText.setText(items.get(position).getBalance());
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    } else if (items.get(position).getAmount().equals(AppConfig.failedStatus)) {
                        viewHolder.progressBar.setVisibility(View.GONE);
                        viewHolder.mobileText.setText(items.get(position).getTxnDate());
                        viewHolder.amountText.setText(Double.valueOf(items.get(position).getTxnType()).toString());
                        viewHolder.statusText.setText(items.get(position).getAmount());
                        viewHolder.statusText.setTextColor(Color.parseColor(AppConfig.colorRed));
                        viewHolder.providerText.setText(items.get(position).getTxnId());
                        final String iconUrl = appSession.getBaseUrl() + appSession.getUserPath() + items.get(position).getTxnId() + AppConfig.pngExtension;
                        ImageLoaderHelper.displayImage(viewHolder.iconView, iconUrl, null);
                        try {
                            if (!items.get(position).getBalance().equals(AppConfig.nullString)) {
                                Date date = DateUtils.parseDate(items.get(position).getBalance());
                                viewHolder.timeText.setText(DateUtils.formatDate(date));
                            } else {
                                viewHolder.timeText.setText(items.get(position).getBalance());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            viewHolder.timeText.setText(items.get(position).getBalance());
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    } else if (items.get(position).getAmount().equals(AppConfig.refundStatus)) {
                        viewHolder.progressBar.setVisibility(View.GONE);
                        viewHolder.mobileText.setText(items.get(position).getTxnDate());
                        viewHolder.amountText.setText(Double.valueOf(items.get(position).getTxnType()).toString());
                        viewHolder.statusText.setText(items.get(position).getAmount());
                        viewHolder.statusText.setTextColor(Color.parseColor(AppConfig.colorPurple));
                        viewHolder.providerText.setText(items.get(position).getTxnId());
                        final String iconUrl = appSession.getBaseUrl() + appSession.getUserPath() + items.get(position).getTxnId() + AppConfig.pngExtension;
                        ImageLoaderHelper.displayImage(viewHolder.iconView, iconUrl, null);
                        try {
                            if (!items.get(position).getBalance().equals(AppConfig.nullString)) {
                                Date date = DateUtils.parseDate(items.get(position).getBalance());
                                viewHolder.timeText.setText(DateUtils.formatDate(date));
                            } else {
                                viewHolder.timeText.setText(items.get(position).getBalance());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            viewHolder.timeText.setText(items.get(position).getBalance());
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    } else {
                        viewHolder.progressBar.setVisibility(View.GONE);
                        viewHolder.amountText.setText(Double.valueOf(items.get(position).getTxnType()).toString());
                        viewHolder.mobileText.setText(items.get(position).getTxnDate());
                        viewHolder.statusText.setText(items.get(position).getAmount());
                        viewHolder.statusText.setTextColor(Color.BLACK);
                        viewHolder.providerText.setText(items.get(position).getTxnId());
                        final String iconUrl = appSession.getBaseUrl() + appSession.getUserPath() + items.get(position).getTxnId() + AppConfig.pngExtension;
                        ImageLoaderHelper.displayImage(viewHolder.iconView, iconUrl, null);
                        try {
                            if (!items.get(position).getBalance().equals(AppConfig.nullString)) {
                                Date date = DateUtils.parseDate(items.get(position).getBalance());
                                viewHolder.timeText.setText(DateUtils.formatDate(date));
                            } else {
                                viewHolder.timeText.setText(items.get(position).getBalance());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            viewHolder.timeText.setText(items.get(position).getBalance());
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        /**
         * Every card uses R.layout.hori_view_last, whatever the view type.
         */
        @Override
        public HomeFragment.LastTenAdapter.LastTenViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hori_view_last, parent, false);
            return new HomeFragment.LastTenAdapter.LastTenViewHolder(view);
        }

        /**
         * Holds the views of one transaction card. All seven are looked up once here and reused
         * when the holder is recycled.
         */
        public class LastTenViewHolder extends RecyclerView.ViewHolder {

            public TextView amountText;
            public ProgressBar progressBar;
            public TextView mobileText;
            public TextView providerText;
            public TextView timeText;
            public ImageView iconView;
            public TextView statusText;

            /**
             * The lint warning about repeated view ids is suppressed on onCreateView, not here.
             * These lookups are scoped to one card's view.
             */
            public LastTenViewHolder(View view) {
                super(view);
                progressBar = view.findViewById(R.id.loading);
                mobileText = view.findViewById(R.id.mn);
                amountText = view.findViewById(R.id.amt);
                statusText = view.findViewById(R.id.status_first);
                iconView = view.findViewById(R.id.provider_icon);
                providerText = view.findViewById(R.id.provider);
                timeText = view.findViewById(R.id.time);
            }
        }
    }

    /**
     * Offer cards with a Lottie animation, a title and an OK button. The button's click action
     * depends on the card's code.
     */
    public class OffersAdapter extends RecyclerView.Adapter<OffersAdapter.OffersViewHolder> {

        /**
         * Replaced in the constructor. Because it is null until then, the constructor must receive
         * a list for getItemCount to work.
         */
        public List<PageInfo> items = null;

        public OffersAdapter(List<PageInfo> items) {
            this.items = items;
        }

        @Override
        public OffersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hori_view_offers, parent, false);
            return new OffersViewHolder(view);
        }

        /**
         * Loads the raw animation and the title for the card, and tags the OK button with its
         * position.
         */
        @Override
        public void onBindViewHolder(final OffersViewHolder holder, final int position) {
            try {
                if (items.size() > 0) {
                    // getPageNumber holds the raw resource id given as the second argument in
                    // offersItems.
                    holder.animationView.setAnimation(items.get(position).getPageNumber());
                    holder.titleText.setText(items.get(position).getSortField());
                    // The tag is set, but onClick uses getAdapterPosition rather than reading it
                    // back.
                    holder.okButton.setTag(position);
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * The holder handles its own OK clicks. It reads the adapter's items and the fragment's
         * session through the inner-class links.
         */
        public class OffersViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public LottieAnimationView animationView;
            public TextView titleText;
            public LinearLayout okButton;

            public OffersViewHolder(View view) {
                super(view);
                animationView = view.findViewById(R.id.offers_image);
                titleText = view.findViewById(R.id.offers_text);
                okButton = view.findViewById(R.id.ok);
                // The listener is attached to the same view already stored in okButton.
                view.findViewById(R.id.ok).setOnClickListener(this);
            }

            /**
             * getAdapterPosition returns -1 while the holder is not bound, so get throws and the
             * catch below swallows the click.
             */
            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void onClick(View v) {
                try {
                    if (v.getId() == R.id.ok) {
                        // Code 1 opens CashBackActivity with the right-to-left animation.
                        if (items.get(getAdapterPosition()).getPageSize() == 1) {
                            startActivity(new Intent(getActivity(), CashBackActivity.class));
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (items.get(getAdapterPosition()).getPageSize() == 2) {
                            // Starts the offers request and opens the dialog at once, so the
                            // dialog shows the offers already stored in AppSession rather than the
                            // reply to this request.
                            requestOffers();
                            showOffersDialog();
                        } else if (items.get(getAdapterPosition()).getPageSize() == 3) {
                            // Code 3 shares a referral: it builds a deep link from AppConfig
                            // parts, the user's referral code and the apn package parameter, then
                            // shares an image together with that link.
                            final String referalCode = appSession.getReferralCode();
                            // A null referral code is added to the link as the text "null".
                            final String linkUrl = AppConfig.referralDeepLinkUrl + AppConfig.referralCodeUrl + referalCode + "&apn=com.melbevio";
                            // Loads a bundled image through the content resolver as a Bitmap. A
                            // failure to open it throws and is recorded by the catch below.
                            final Uri myUri = Uri.parse("android.resource://com.melbevio/2131231466");
                            final Bitmap image = MediaStore.Images.Media.getBitmap(requireActivity().getContentResolver(), myUri);
                            // The saved file name is the current time in milliseconds, an
                            // underscore and the app name, which keeps repeated shares from
                            // reusing a name. The share text is the session share text, a newline
                            // and the referral link.
                            savebitmapandsharelib.SaveAndShare.save(getActivity(), image, System.currentTimeMillis() + "_" + getActivity().getResources().getString(R.string.app_name), getResources().getString(R.string.offers_Refer), appSession.getShareText() + "\n" + linkUrl, true);
                        } else if (items.get(getAdapterPosition()).getPageSize() == 4) {
                            Toast.makeText(getActivity(), requireActivity().getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }
        }
    }
}
