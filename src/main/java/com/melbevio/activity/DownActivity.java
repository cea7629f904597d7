/*
 * Shows a transaction report for one chosen user over a chosen date range, and filters the shown
 * rows locally by search text. onCreate wires the views and calls fetchUsers; its DOWNUSER reply
 * comes back through onResult and refills the user spinner. The date spinner presets, the custom
 * date pickers, the search icon and swipe refresh all lead to requestReport, whose DOWN reply
 * makes showReportList build a new list adapter. The dates always travel as the text of the two
 * date labels, and the user as selectedUserCode. Data is shared with the request managers through
 * the static lists in AppDataHolder and the static AppConfig.isEnabledFlag.
 */
package com.melbevio.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melbevio.R;
import com.melbevio.adapter.TransactionListAdapter;
import com.melbevio.appsession.AppSession;
import com.melbevio.config.AppConfig;
import com.melbevio.config.Checks;
import com.melbevio.config.LocationUtils;
import com.melbevio.listener.ApiListener;
import com.melbevio.listener.RecyclerTouchListener;
import com.melbevio.listener.ResponseListener;
import com.melbevio.model.ComplainDetail;
import com.melbevio.requestmanager.TransactionListManager;
import com.melbevio.requestmanager.UserListManager;
import com.melbevio.utils.AppDataHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The activity is its own click handler, network response listener and item listener;
 * requestListener and itemListener hold this same instance, and they are what the request managers
 * and the list adapter receive.
 */
public class DownActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener, ApiListener {

    /**
     * Used as the breadcrumb message logged to Crashlytics before each recorded exception.
     */
    public static final String TAG = DownActivity.class.getSimpleName();
    public Toolbar toolbar;
    public ProgressDialog progressDialog;
    public AppSession session;
    public ResponseListener requestListener;
    public ApiListener itemListener;
    public Context context;
    public SwipeRefreshLayout swipeRefresh;
    public EditText searchField;
    public LinearLayout searchBar;
    public Calendar calendar;
    public DatePickerDialog dateFromPicker, dateToPicker;
    /**
     * The literal starting values are replaced with today's date in onCreate. Months follow
     * Calendar and DatePickerDialog and count from 0, so the first month is stored as 0. The
     * pickers reopen on the last day chosen.
     */
    public int fromDay = 1, fromMonth = 1, fromYear = 2022, toDay = 1, toMonth = 1, toYear = 2022;
    public TransactionListAdapter reportAdapter;
    /**
     * defaultUserItem is the placeholder put at index 0 of the user spinner; while selectedUser
     * equals it, isUserSelected blocks the checked searches. selectedUserCode starts at "0" and is
     * sent as the user parameter until a name is resolved.
     */
    public String defaultUserItem = "--Select User--", selectedUserCode = "0", selectedUser = "--Select User--", selectedDateRange = "Today";
    /**
     * Null until populateUserSpinner first runs; the user spinner listener treats a non-null value
     * as the sign that the list exists.
     */
    public ArrayList<String> spinnerItems;
    public Spinner dateSpinner, userSpinner;
    public TextView fromDateView, toDateView;

    // Allow vector drawables to be loaded from resources
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard stays closed when the screen opens. The same mode is reapplied after each
        // search action.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_down);
        context = this;
        requestListener = this;
        itemListener = this;
        session = new AppSession(getApplicationContext());
        swipeRefresh = findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.labelDownlineTransactionHistory);
        setSupportActionBar(toolbar);
        // The up arrow can only be enabled once the toolbar has been installed as the action bar
        // on the line above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        searchBar = findViewById(R.id.search_bar);
        searchField = findViewById(R.id.search_field);
        // One shared dialog that the user cannot cancel, so it stays up until hideProgress runs
        // when a response arrives.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        calendar = Calendar.getInstance();
        // The from and to fields both start at today, so the first picker opened shows the current
        // day.
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        fromMonth = calendar.get(Calendar.MONTH);
        fromYear = calendar.get(Calendar.YEAR);
        toDay = calendar.get(Calendar.DAY_OF_MONTH);
        toMonth = calendar.get(Calendar.MONTH);
        toYear = calendar.get(Calendar.YEAR);
        fromDateView = findViewById(R.id.inputDate1);
        toDateView = findViewById(R.id.inputDate2);
        // Both labels start on today in the display format. The validators and the report request
        // read the dates back from this label text, not from the int fields.
        fromDateView.setText(new SimpleDateFormat(AppConfig.displayDateFormat, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
        toDateView.setText(new SimpleDateFormat(AppConfig.displayDateFormat, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
        dateSpinner = findViewById(R.id.date);
        // Spinners report their initial selection once they are laid out, so the entry first
        // selected in the date spinner runs its branch, and may send a request, when the screen
        // opens.
        dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long j) {
                try {
                    // The custom date section is hidden first; only the Custom branch shows it again.
                    findViewById(R.id.date_section).setVisibility(View.GONE);
                    Calendar instance = Calendar.getInstance();
                    instance.setTime(new Date(System.currentTimeMillis()));
                    // The range is chosen by comparing the item text, so these literals must match
                    // the spinner entries exactly; any other text leaves the labels as they are
                    // and sends nothing.
                    selectedDateRange = dateSpinner.getSelectedItem().toString();
                    // The preset branches set isEnabledFlag so the request shows the progress
                    // dialog. They request at once, without the date and user checks the search
                    // icon runs, so selectedUserCode may still be "0" here.
                    if (selectedDateRange.equals("Today")) {
                        fromDateView.setText(new SimpleDateFormat(AppConfig.displayDateFormat, Locale.ENGLISH).format(instance.getTime()));
                        toDateView.setText(new SimpleDateFormat(AppConfig.displayDateFormat, Locale.ENGLISH).format(instance.getTime()));
                        AppConfig.isEnabledFlag = true;
                        requestReport(AppConfig.defaultPageNumber, AppConfig.defaultPageSize, fromDateView.getText().toString().trim(), toDateView.getText().toString().trim(), selectedUserCode, AppConfig.isEnabledFlag);
                    } else if (selectedDateRange.equals("Yesterday")) {
                        // Subtracting one day rolls across month and year boundaries, and both views get
                        // the same single day.
                        instance.add(Calendar.DATE, -1);
                        fromDateView.setText(new SimpleDateFormat(AppConfig.displayDateFormat, Locale.ENGLISH).format(instance.getTime()));
                        toDateView.setText(new SimpleDateFormat(AppConfig.displayDateFormat, Locale.ENGLISH).format(instance.getTime()));
                        AppConfig.isEnabledFlag = true;
                        requestReport(AppConfig.defaultPageNumber, AppConfig.defaultPageSize, fromDateView.getText().toString().trim(), toDateView.getText().toString().trim(), selectedUserCode, AppConfig.isEnabledFlag);
                    } else if (selectedDateRange.equals("Last 7 days")) {
                        // Seven days back, with the to date today: on the 3rd of a month that
                        // follows a 28-day month, the from date becomes the 24th of that earlier
                        // month.
                        instance.add(Calendar.DATE, -7);
                        fromDateView.setText(new SimpleDateFormat(AppConfig.displayDateFormat, Locale.ENGLISH).format(instance.getTime()));
                        toDateView.setText(new SimpleDateFormat(AppConfig.displayDateFormat, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
                        AppConfig.isEnabledFlag = true;
                        requestReport(AppConfig.defaultPageNumber, AppConfig.defaultPageSize, fromDateView.getText().toString().trim(), toDateView.getText().toString().trim(), selectedUserCode, AppConfig.isEnabledFlag);
                    } else if (selectedDateRange.equals("Last 30 days")) {
                        instance.add(Calendar.DATE, -30);
                        fromDateView.setText(new SimpleDateFormat(AppConfig.displayDateFormat, Locale.ENGLISH).format(instance.getTime()));
                        toDateView.setText(new SimpleDateFormat(AppConfig.displayDateFormat, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
                        AppConfig.isEnabledFlag = true;
                        requestReport(AppConfig.defaultPageNumber, AppConfig.defaultPageSize, fromDateView.getText().toString().trim(), toDateView.getText().toString().trim(), selectedUserCode, AppConfig.isEnabledFlag);
                    } else if (selectedDateRange.equals("Last 60 days")) {
                        instance.add(Calendar.DATE, -60);
                        fromDateView.setText(new SimpleDateFormat(AppConfig.displayDateFormat, Locale.ENGLISH).format(instance.getTime()));
                        toDateView.setText(new SimpleDateFormat(AppConfig.displayDateFormat, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
                        AppConfig.isEnabledFlag = true;
                        requestReport(AppConfig.defaultPageNumber, AppConfig.defaultPageSize, fromDateView.getText().toString().trim(), toDateView.getText().toString().trim(), selectedUserCode, AppConfig.isEnabledFlag);
                    } else if (selectedDateRange.equals("Custom")) {
                        findViewById(R.id.date_section).setVisibility(View.VISIBLE);
                        fromDateView.setText(new SimpleDateFormat(AppConfig.displayDateFormat, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
                        toDateView.setText(new SimpleDateFormat(AppConfig.displayDateFormat, Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
                        openFromDatePicker();
                    }
                } catch (Exception e) {
                    // A failure in any branch is recorded and swallowed, and the labels keep
                    // whatever was set before the throw.
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }
        });
        findViewById(R.id.date_icon1).setOnClickListener(this);
        findViewById(R.id.date_icon2).setOnClickListener(this);
        userSpinner = findViewById(R.id.status);
        userSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long j) {
                try {
                    // The name is stored before the code lookup, so isUserSelected can compare it
                    // with the placeholder even if the lookup below fails.
                    selectedUser = userSpinner.getSelectedItem().toString();
                    // selectedUserCode is looked up from the chosen name only once the spinner
                    // list has been built. Until then it keeps its previous value, starting at
                    // "0".
                    if (spinnerItems != null) {
                        // Picking the placeholder also goes through this lookup; the code comes
                        // from LocationUtils.getUserCode and is used as returned.
                        selectedUserCode = LocationUtils.getUserCode(context, selectedUser);
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }
        });
        // Runs before fetchUsers, so the spinner holds at least the placeholder, built from
        // whatever AppDataHolder.addresses already holds, while the user list loads; the DOWNUSER
        // reply rebuilds it.
        populateUserSpinner();
        findViewById(R.id.icon_search).setOnClickListener(this);
        // Turns on the refresh indicator and asks for the user list; onResult stops the indicator
        // when a response comes back.
        fetchUsers();
        try {
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A pull reloads only when both dates pass and a user is chosen. Otherwise the
                    // indicator is stopped here, because no response will arrive to stop it.
                    if (isFromDateValid() && isToDateValid() && isUserSelected()) {
                        requestReport(AppConfig.defaultPageNumber, AppConfig.defaultPageSize, fromDateView.getText().toString().trim(), toDateView.getText().toString().trim(), selectedUserCode, AppConfig.isEnabledFlag);
                    } else {
                        swipeRefresh.setRefreshing(false);
                    }
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(String type, String response) {
        try {
            // Every response first clears the progress dialog and the refresh indicator, whichever
            // one the request started.
            hideProgress();
            swipeRefresh.setRefreshing(false);
            // DOWNUSER rebuilds the spinner from AppDataHolder.addresses and DOWN rebuilds the
            // list from AppDataHolder.userProfiles. ELSE and ERROR show the response text as the
            // alert message, and any other type shows the generic server message instead.
            if (type.equals("DOWNUSER")) {
                populateUserSpinner();
            } else if (type.equals("DOWN")) {
                showReportList();
            } else if (type.equals("ELSE")) {
                SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(response);
                dialog.show();
            } else if (type.equals("ERROR")) {
                SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(response);
                dialog.show();
            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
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

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.date_icon1:
                    openFromDatePicker();
                    break;
                case R.id.date_icon2:
                    openToDatePicker();
                    break;
                case R.id.icon_search:
                    try {
                        // The checks run left to right and stop at the first failure, so only one
                        // label is marked or one alert shown per tap.
                        if (isFromDateValid() && isToDateValid() && isUserSelected()) {
                            requestReport(AppConfig.defaultPageNumber, AppConfig.defaultPageSize, fromDateView.getText().toString().trim(), toDateView.getText().toString().trim(), selectedUserCode, AppConfig.isEnabledFlag);
                        }
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                        // A failure here only prints, and the keyboard mode below is still reset.
                        e.printStackTrace();
                    }
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    break;
                case R.id.search_btn:
                    // Opening the search bar hides its own button; search_x reverses both.
                    searchBar.setVisibility(View.VISIBLE);
                    findViewById(R.id.search_btn).setVisibility(View.GONE);
                    break;
                case R.id.search_x:
                    searchBar.setVisibility(View.GONE);
                    findViewById(R.id.search_btn).setVisibility(View.VISIBLE);
                    try {
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    // Clearing the text fires the watcher attached in showReportList, if a list
                    // has been shown, which calls the adapter's filter with an empty string.
                    searchField.setText("");
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Both date validators use this to move focus to a label they reject.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            // The keyboard opens only when the view actually takes focus.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Returns false for an empty label or for text that Checks.DateValidator rejects, turning the
     * label red and focusing it. A valid date turns the label black again, so a corrected label
     * loses its red on the next check.
     */
    public final boolean isFromDateValid() {
        if (fromDateView.getText().toString().trim().length() < 1) {
            fromDateView.setTextColor(Color.RED);
            focusView(fromDateView);
            return false;
        } else if (Checks.DateValidator.isValidDate(fromDateView.getText().toString().trim())) {
            fromDateView.setTextColor(Color.BLACK);
            return true;
        } else {
            fromDateView.setTextColor(Color.RED);
            focusView(fromDateView);
            return false;
        }
    }

    /**
     * Same rule as isFromDateValid for the to label. The two checks do not compare the dates with
     * each other; the order is kept by the to picker's minimum date.
     */
    public final boolean isToDateValid() {
        if (toDateView.getText().toString().trim().length() < 1) {
            toDateView.setTextColor(Color.RED);
            focusView(toDateView);
            return false;
        } else if (Checks.DateValidator.isValidDate(toDateView.getText().toString().trim())) {
            toDateView.setTextColor(Color.BLACK);
            return true;
        } else {
            toDateView.setTextColor(Color.RED);
            focusView(toDateView);
            return false;
        }
    }

    /**
     * Shows an alert and returns false while the placeholder is selected; an exception during the
     * check also returns false.
     */
    public final boolean isUserSelected() {
        try {
            if (this.selectedUser.equals(this.defaultUserItem)) {
                SweetAlertDialog dialog = new SweetAlertDialog(this.context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(this.context.getResources().getString(R.string.oops));
                dialog.setContentText(this.context.getResources().getString(R.string.select_user));
                dialog.show();
                return false;
            }
            return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The isShowing check keeps repeated calls from dismissing the shared dialog twice;
     * showProgress mirrors it.
     */
    public final void hideProgress() {
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    public final void showProgress() {
        if (!this.progressDialog.isShowing()) {
            this.progressDialog.show();
        }
    }

    /**
     * Rebuilds the user list from scratch each time. Index 0 is always the placeholder and each
     * name in AppDataHolder.addresses follows in order, so three stored users give four entries,
     * with the first user at index 1. A null or empty store leaves only the placeholder.
     */
    public final void populateUserSpinner() {
        try {
            if (AppDataHolder.addresses == null || AppDataHolder.addresses.size() <= 0) {
                this.spinnerItems = new ArrayList<>();
                this.spinnerItems.add(0, this.defaultUserItem);
                ArrayAdapter<String> adapter = new ArrayAdapter<>(this.context, android.R.layout.simple_list_item_1, this.spinnerItems);
                adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                this.userSpinner.setAdapter(adapter);
                return;
            }
            this.spinnerItems = new ArrayList<>();
            this.spinnerItems.add(0, this.defaultUserItem);
            // k always equals i + 1, placing each name one slot after the placeholder.
            int k = 1;
            for (int i = 0; i < AppDataHolder.addresses.size(); i++) {
                this.spinnerItems.add(k, AppDataHolder.addresses.get(i).getName());
                k++;
            }
            ArrayAdapter<String> adapter2 = new ArrayAdapter<>(this.context, android.R.layout.simple_list_item_1, this.spinnerItems);
            adapter2.setDropDownViewResource(android.R.layout.simple_list_item_1);
            this.userSpinner.setAdapter(adapter2);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    public void showReportList() {
        try {
            // Sets the flag so later requests that pass it, such as swipe refresh, show the
            // progress dialog.
            AppConfig.isEnabledFlag = true;
            RecyclerView recyclerView = findViewById(R.id.activity_listview);
            // The adapter is rebuilt for each response and receives the date range and user code
            // that were on screen when the response arrived.
            this.reportAdapter = new TransactionListAdapter(this, AppDataHolder.userProfiles, this.itemListener, this.fromDateView.getText().toString().trim(), this.toDateView.getText().toString().trim(), this.selectedUserCode);
            // Tells RecyclerView that changes to the items do not change its own size, so it can
            // skip relaying out the whole view.
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(this.reportAdapter);
            // Taps and long presses on rows are caught here but do nothing.
            recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this.context, recyclerView, new RecyclerTouchListener.TouchCallback() {
                @Override
                public void onClick(View view, int position) {
                }

                @Override
                public void onLongClick(View view, int position) {
                }
            }));
            // The field is looked up again and the watcher attached only here, once an adapter
            // exists, because the watcher calls into reportAdapter on every change.
            this.searchField = findViewById(R.id.search_field);
            this.searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // Reads the text from the field rather than from s and lowercases it with the
                    // device locale. Each change filters through whichever adapter reportAdapter
                    // holds at that moment.
                    DownActivity.this.reportAdapter.filter(DownActivity.this.searchField.getText().toString().toLowerCase(Locale.getDefault()));
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends one page request for the given range and user, passing offset and rows through as
     * strings. isReset decides whether the progress dialog appears, and the reply arrives in
     * onResult as DOWN or as another type.
     */
    public final void requestReport(String offset, String rows, String fromDate, String toDate, String userCode, boolean isReset) {
        try {
            // When offline, nothing is sent: the refresh indicator is stopped and a network alert
            // shown, because no onResult will do it.
            if (Checks.NetworkChecker.isConnected(getApplicationContext())) {
                if (isReset) {
                    this.progressDialog.setMessage(AppConfig.messageWait);
                    showProgress();
                }
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.keyApiToken, this.session.getApiToken());
                params.put(AppConfig.keyOffset, offset);
                params.put(AppConfig.keyRows, rows);
                params.put(AppConfig.keyDate1, fromDate);
                params.put(AppConfig.keyDate2, toDate);
                // The user code travels under AppConfig.statusParam.
                params.put(AppConfig.statusParam, userCode);
                params.put(AppConfig.formatParam, AppConfig.keyJson);
                // TransactionListManager receives requestListener, which is this activity, and so
                // answers through onResult.
                TransactionListManager.getInstance(this).serverRequest(this.requestListener, AppConfig.downlineTransactionsUrl, params);
                return;
            }
            this.swipeRefresh.setRefreshing(false);
            SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            dialog.setTitleText(getString(R.string.oops));
            dialog.setContentText(getString(R.string.network_conn));
            dialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Asks for the user list; the reply comes back through onResult, normally as DOWNUSER, which
     * refills the user spinner.
     */
    public final void fetchUsers() {
        try {
            if (Checks.NetworkChecker.isConnected(getApplicationContext())) {
                // The refresh indicator is the only loading sign for this request; the progress
                // dialog is not shown.
                this.swipeRefresh.setRefreshing(true);
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.keyApiToken, this.session.getApiToken());
                params.put(AppConfig.formatParam, AppConfig.keyJson);
                UserListManager.getInstance(this).serverRequest(this.requestListener, AppConfig.usersUrl, params);
                return;
            }
            this.swipeRefresh.setRefreshing(false);
            SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            dialog.setTitleText(getString(R.string.oops));
            dialog.setContentText(getString(R.string.network_conn));
            dialog.show();
        } catch (Exception e) {
            // On a failure, this method also stops the indicator it may have started, which
            // requestReport does not do.
            this.swipeRefresh.setRefreshing(false);
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Required by ApiListener; item callbacks from the adapter are ignored.
     */
    @Override
    public void onItemClicked(ComplainDetail complainDetail) {
    }

    /**
     * Opens the from picker at the last chosen from date, limited to today or earlier. A picked
     * date updates the label and the int fields and then opens the to picker at once, so a custom
     * range is chosen in one flow.
     */
    public final void openFromDatePicker() {
        try {
            this.dateFromPicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // DatePicker months start at 0, so 1 is added to build the month/day/year text
                    // that the Date string constructor parses. Picking the fifth day of the first
                    // month gives monthOfYear 0 and the text "1/5/" followed by the year.
                    Date date = new Date((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
                    DownActivity.this.fromDateView.setText(new SimpleDateFormat(AppConfig.displayDateFormat, Locale.ENGLISH).format(date));
                    DownActivity.this.fromYear = year;
                    DownActivity.this.fromMonth = monthOfYear;
                    DownActivity.this.fromDay = dayOfMonth;
                    DownActivity.this.openToDatePicker();
                }
            }, this.fromYear, this.fromMonth, this.fromDay);
            this.dateFromPicker.getDatePicker().setMaxDate(System.currentTimeMillis());
            this.dateFromPicker.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Opens the to picker limited to the span from the shown from date up to now. It requests the
     * report once a date is picked and all three checks pass.
     */
    public final void openToDatePicker() {
        try {
            // Stays at now if the from label does not parse, and then only today can be picked.
            long minDate = System.currentTimeMillis();
            this.dateToPicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Date date = new Date((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
                    DownActivity.this.toDateView.setText(new SimpleDateFormat(AppConfig.displayDateFormat, Locale.ENGLISH).format(date));
                    DownActivity.this.toYear = year;
                    DownActivity.this.toMonth = monthOfYear;
                    DownActivity.this.toDay = dayOfMonth;
                    if (DownActivity.this.isFromDateValid() && DownActivity.this.isToDateValid() && DownActivity.this.isUserSelected()) {
                        DownActivity.this.requestReport(AppConfig.defaultPageNumber, AppConfig.defaultPageSize, DownActivity.this.fromDateView.getText().toString().trim(), DownActivity.this.toDateView.getText().toString().trim(), DownActivity.this.selectedUserCode, AppConfig.isEnabledFlag);
                    }
                }
            }, this.toYear, this.toMonth, this.toDay);
            try {
                // The minimum is the from label parsed with the display format, so the to date
                // cannot fall before the from date.
                minDate = new SimpleDateFormat(AppConfig.displayDateFormat, Locale.ENGLISH).parse(this.fromDateView.getText().toString().trim()).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            this.dateToPicker.getDatePicker().setMinDate(minDate);
            // Both pickers cap at the current moment, so from and to can both be today.
            this.dateToPicker.getDatePicker().setMaxDate(System.currentTimeMillis());
            this.dateToPicker.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
