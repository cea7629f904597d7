/*
 * Lets the user pick a feedback category, type a message and send both to the feedback URL. The
 * submit button runs validateMessage and then validateCategory. Only when both pass does it call
 * submitFeedback, which shows the progress dialog and sends the request through
 * TransactionStatusRequestManager, with this activity as the listener. onResult dismisses the
 * dialog and shows a success, error or warning dialog. The spinner's listener keeps
 * selectedCategory in step with the spinner.
 */
package com.melbevio.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melbevio.R;
import com.melbevio.appsession.AppSession;
import com.melbevio.config.AppConfig;
import com.melbevio.config.Checks;
import com.melbevio.listener.ResponseListener;
import com.melbevio.requestmanager.TransactionStatusRequestManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {
    public static final String TAG = FeedbackActivity.class.getSimpleName();

    public EditText feedbackEditText;
    public Toolbar toolbar;
    public TextInputLayout inputLayout;
    public Context context;
    /**
     * Set to this in onCreate and handed to the request manager so replies reach onResult.
     */
    public ResponseListener responseListener;
    public Spinner categorySpinner;
    /**
     * Written by the spinner's selection listener. It stays null until the first selection is
     * reported.
     */
    public String selectedCategory;
    public ProgressDialog progressDialog;
    public AppSession appSession;


    /**
     * The category is sent under keyTitle. The progress dialog stays up until onResult dismisses
     * it.
     */
    public void submitFeedback(String category, String message) {

        try {
            // Without a network only a warning is shown. No request is sent and onResult does not
            // run.
            if (Checks.NetworkChecker.isNetworkAvailable(getApplicationContext())) {

                progressDialog.setMessage(AppConfig.messageWait);
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.keyApiToken, appSession.getApiToken());
                params.put(AppConfig.keyTitle, category);
                params.put(AppConfig.keyMessage, message);

                // The format parameter requests a JSON reply, sent alongside the token, category
                // and message.
                params.put(AppConfig.formatParam,AppConfig.keyJson);

                TransactionStatusRequestManager.getInstance(getApplicationContext()).sendRequest(responseListener, AppConfig.feedbackUrl, params);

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
     * The isShowing checks make repeated show and dismiss calls harmless.
     */
    public void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    public void dismissProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Fails when the trimmed text is empty, so whitespace alone counts as empty. On failure it
     * sets the error on the input layout and focuses the field. On success it turns the error off.
     * An exception is reported and treated as valid.
     */
    public boolean validateMessage() {
        try {
            if (feedbackEditText.getText().toString().trim().length() < 1) {
                inputLayout.setError(getString(R.string.err_msg_text));
                focusView(feedbackEditText);
                return false;
            } else {
                inputLayout.setErrorEnabled(false);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return true;
        }

        return true;
    }

    /**
     * The keyboard is forced visible only when the view actually took focus.
     */
    public void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * A category is rejected only when it equals this placeholder text exactly. If
     * selectedCategory is still null, the equals call throws and the catch returns false.
     */
    public boolean validateCategory() {
        try {
            if (selectedCategory.equals("Select Feedback Category")) {
                {
                    SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    dialog.setTitleText(context.getResources().getString(R.string.oops));
                    dialog.setContentText(context.getResources().getString(R.string.select_feed));
                    dialog.show();

                    return false;
                }

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // Finishes the activity directly instead of using the default back handling.
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_submit:
                try {
                    // The && stops at the first failure, so the category dialog appears only after
                    // the message passes. The text is trimmed again before it is sent.
                    if (validateMessage() && validateCategory()) {
                        // submit feedback

                        submitFeedback(selectedCategory, feedbackEditText.getText().toString().trim());
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_feedback);
        context = this;

        responseListener = this;

        appSession = new AppSession(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.labelShareFeedback);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        inputLayout = findViewById(R.id.input_layout_text);
        feedbackEditText = findViewById(R.id.input_text);
        categorySpinner = findViewById(R.id.feedback);
        // Each selection copies the spinner's selected item text into selectedCategory, which
        // validateCategory and the submit call read.
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    selectedCategory = getCategorySpinner(FeedbackActivity.this).getSelectedItem().toString();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // This second dialog replaces the one created above. From here on, showProgress and
        // dismissProgress use this one.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    /**
     * Sets selectedCategory on the given activity and returns the new value.
     */
    public static String setSelectedCategory(FeedbackActivity feedbackActivity, String name) {
        feedbackActivity.selectedCategory = name;
        return feedbackActivity.selectedCategory;
    }

    public static Spinner getCategorySpinner(FeedbackActivity feedbackActivity) {
        return feedbackActivity.categorySpinner;

    }

    /**
     * Every reply first dismisses the progress dialog. "SUCCESS" clears the text and shows a
     * success dialog, "FAILED" shows an error dialog, and any other type shows a warning. Each of
     * these shows the server's msg.
     */
    @Override
    public void onResult(String type, String msg) {
        try {
            dismissProgress();
            if (type.equals("SUCCESS")) {
                // The text is cleared only once the server has taken it.
                feedbackEditText.setText("");
                // open dialog
                {
                    SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                    dialog.setTitleText(getString(R.string.success));
                    dialog.setContentText(msg);
                    dialog.show();
                }
            } else if (type.equals("FAILED")) {
                // open dialog error

                {
                    SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                    dialog.setTitleText(getString(R.string.oops));
                    dialog.setContentText(msg);
                    dialog.show();
                }
            } else if (type.equals("ERROR")) {
                {
                    SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    dialog.setTitleText(getString(R.string.oops));
                    dialog.setContentText(msg);
                    dialog.show();
                }

            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(msg);
                dialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }
}
