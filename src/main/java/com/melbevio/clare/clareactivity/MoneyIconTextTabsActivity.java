/*
 * Shows the current customer's money-transfer screen as three tabs whose pages are swapped by
 * visibility, each tab position matching its index in pages. Beneficiary rows are built from
 * AppDataHolder.beneficiaries and history rows from AppDataHolder.complainDetails. Each radio row
 * is tagged with its index in that list, so a row is only meaningful while the list it came from
 * is unchanged. Actions build parameter maps from the session and hand them to request managers.
 * Replies come back through onResult, whose tag decides what is redrawn, and through
 * onBalanceUpdate, which always reloads the history.
 */
package com.melbevio.clare.clareactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.tabs.TabLayout;
import com.melbevio.R;
import com.melbevio.appsession.AppSession;
import com.melbevio.config.AppConfig;
import com.melbevio.listener.ResponseListener;
import com.melbevio.listener.UpdateListener;
import com.melbevio.model.ComplainDetail;
import com.melbevio.model.PaymentInfo;
import com.melbevio.requestmanager.HistoryListRequest;
import com.melbevio.spdmr.sprequestdmr.DmrRequestManager;
import com.melbevio.spdmr.sptransfer.SPReTransferActivity;
import com.melbevio.spdmr.sptransfer.SPTransferActivity;
import com.melbevio.spdmr.transfermodel.BeneficiaryModel;
import com.melbevio.utils.AppDataHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The looked-up customer's money transfer, in three tabs: the beneficiaries (transfer to, validate or
 * delete the chosen one), a form to add one, and the customer's transfers (re-send the chosen one).
 */
public class MoneyIconTextTabsActivity extends AppCompatActivity implements ResponseListener, UpdateListener {
    public AppSession session;
    public TabLayout tabs;
    /**
     * Must stay in the order the tabs are added below, since onTabSelected shows pages[tab
     * position].
     */
    public View[] pages;
    /**
     * Each row's tag is its Integer index into the list it was built from; rebuilding the rows on
     * every list change keeps that index right.
     */
    public RadioGroup beneficiaryGroup, historyGroup;
    public EditText nameInput, accountInput, ifscInput, mobileInput;
    public TextView balanceView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_tabs);
        session = new AppSession(this);
        // The title is the customer number stored in the session, read once when the screen opens.
        setTitle(session.getCustomerNumber());
        // A finished transfer (SPTransferActivity) or re-send (SPReTransferActivity) refreshes the session and then tells this screen.
        AppConfig.UPDATE_LISTENER = this;
        AppConfig.errorListener = this;
        balanceView = findViewById(R.id.dmr);
        beneficiaryGroup = findViewById(R.id.beneficiary_list);
        historyGroup = findViewById(R.id.history_list);
        nameInput = findViewById(R.id.bene_name);
        accountInput = findViewById(R.id.bene_acno);
        ifscInput = findViewById(R.id.bene_ifsc);
        mobileInput = findViewById(R.id.bene_mobile);
        pages = new View[]{findViewById(R.id.page_beneficiaries), findViewById(R.id.page_add), findViewById(R.id.page_history)};
        tabs = findViewById(R.id.tabs);
        tabs.addTab(tabs.newTab().setText(R.string.dmr_beneficiaries).setIcon(R.drawable.dmr_tab_beneficiaries));
        tabs.addTab(tabs.newTab().setText(R.string.dmr_add_beneficiary).setIcon(R.drawable.dmr_tab_add));
        tabs.addTab(tabs.newTab().setText(R.string.dmr_history).setIcon(R.drawable.dmr_tab_history));
        // The listener is attached after the tabs are added, so the first tab's automatic
        // selection does not reach it and the pages start with the visibility set in the layout.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Shows only the selected page and hides the rest, e.g. position 2 shows the
                // history page and hides the other two.
                for (int i = 0; i < pages.length; i++) pages[i].setVisibility(i == tab.getPosition() ? View.VISIBLE : View.GONE);
            }

            // Nothing to undo here: onTabSelected already hides every page but the new one.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        findViewById(R.id.bene_transfer).setOnClickListener(v -> transfer());
        findViewById(R.id.bene_validate).setOnClickListener(v -> {
            final BeneficiaryModel b = chosen();
            // chosen() has already warned when it returns null; otherwise the request goes out
            // only after the user confirms, carrying the sender id and beneficiary code.
            if (b != null) confirm(AppConfig.beneficiaryValidateMessage, () -> send(AppConfig.dmrValidateBeneficiaryUrl, b, null));
        });
        findViewById(R.id.bene_delete).setOnClickListener(v -> {
            final BeneficiaryModel b = chosen();
            // Same as validate, with the beneficiary's name in the confirmation text.
            if (b != null) confirm(getString(R.string.dmr_confirm_delete, b.getName()), () -> send(AppConfig.dmrDeleteBeneficiaryUrl, b, null));
        });
        findViewById(R.id.add_submit).setOnClickListener(v -> addBeneficiary());
        findViewById(R.id.history_resend).setOnClickListener(v -> resend());
        // Draws rows from whatever beneficiary list is already held, before any request of this
        // screen has answered.
        showBeneficiaries();
        // Called with empty arguments only for its effect of showing the session balance and
        // loading the history; the arguments are not read.
        onBalanceUpdate(session, null, "", "");
    }

    /** Sends a request of the customer (sender); b adds the beneficiary code, extra more fields. */
    public void send(String url, BeneficiaryModel b, Map<String, String> extra) {
        // The sender id is always sent; extra is added last, so any of its keys equal to the
        // sender or beneficiary key replace those values.
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.PARAM_SENDER_ID, session.getSenderId());
        if (b != null) params.put(AppConfig.beneCodeParam, b.getId());
        if (extra != null) params.putAll(extra);
        DmrRequestManager.getInstance(this).sendRequest(this, url, params);
    }

    /**
     * Asks for the sender's transfers with the API token; the HISTORY and ELSE tags in onResult
     * draw or clear them.
     */
    public void loadHistory() {
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.keyApiToken, session.getApiToken());
        params.put(AppConfig.PARAM_SENDER_ID, session.getSenderId());
        HistoryListRequest.getInstance(this).sendRequest(this, AppConfig.dmrTransactionHistoryUrl, params);
    }

    public BeneficiaryModel chosen() {
        int checked = beneficiaryGroup.getCheckedRadioButtonId();
        // RadioGroup reports -1 when no row is checked; the warning is shown here so callers only
        // have to test for null.
        if (checked == -1) {
            alert(SweetAlertDialog.WARNING_TYPE, getString(R.string.oops), getString(R.string.select_benefnick));
            return null;
        }
        // The tag boxed the row's position, so the third row (tag 2) yields beneficiaries.get(2).
        return AppDataHolder.beneficiaries.get((Integer) findViewById(checked).getTag());
    }

    public void transfer() {
        BeneficiaryModel b = chosen();
        if (b == null) return;
        // The transfer screen gets the beneficiary's id, name, account number and IFSC as separate
        // extras, not the model object.
        startActivity(new Intent(this, SPTransferActivity.class)
                .putExtra(AppConfig.EXTRA_BENEFICIARY_ID, b.getId())
                .putExtra(AppConfig.EXTRA_BENEFICIARY_NAME, b.getName())
                .putExtra(AppConfig.EXTRA_ACCOUNT_NUMBER, b.getAccountNumber())
                .putExtra(AppConfig.EXTRA_IFSC, b.getIfsc()));
    }

    public void addBeneficiary() {
        boolean ok = true;
        // Every required field is checked without stopping at the first blank one, so all of them
        // show their error at once; setting null clears an earlier error.
        for (EditText input : new EditText[]{nameInput, accountInput, ifscInput}) {
            input.setError(input.getText().toString().trim().isEmpty() ? getString(R.string.dmr_required) : null);
            ok &= input.getError() == null;
        }
        if (!ok) return;
        Map<String, String> extra = new HashMap<>();
        extra.put(AppConfig.benNameParam, nameInput.getText().toString().trim());
        extra.put(AppConfig.benAccountNumberParam, accountInput.getText().toString().trim());
        extra.put(AppConfig.benIfscParam, ifscInput.getText().toString().trim());
        // The mobile number is optional and sent even when blank.
        extra.put(AppConfig.benMobileParam, mobileInput.getText().toString().trim());
        // No beneficiary is passed, so only the sender id and these four fields are sent.
        send(AppConfig.dmrAddBeneficiaryUrl, null, extra);
    }

    public void resend() {
        int checked = historyGroup.getCheckedRadioButtonId();
        // Unlike chosen(), an empty choice returns silently with no warning.
        if (checked == -1) return;
        // The row's tag is its index into complainDetails, the same list showHistory is given on
        // the HISTORY tag.
        ComplainDetail t = AppDataHolder.complainDetails.get((Integer) findViewById(checked).getTag());
        startActivity(new Intent(this, SPReTransferActivity.class)
                .putExtra(AppConfig.EXTRA_TRANSACTION_ID, t.tranId)
                .putExtra(AppConfig.EXTRA_AMOUNT, t.amt));
    }

    public void showBeneficiaries() {
        // Dropping the old rows also drops the old selection, so a refresh leaves nothing checked.
        beneficiaryGroup.removeAllViews();
        List<BeneficiaryModel> list = AppDataHolder.beneficiaries;
        for (int i = 0; i < list.size(); i++) {
            BeneficiaryModel b = list.get(i);
            addRow(beneficiaryGroup, i, b.getName() + "\n" + b.getAccountNumber() + "  " + b.getIfsc());
        }
        // The empty-state view shows only when the list has no beneficiaries.
        findViewById(R.id.no_beneficiary).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void showHistory(List<ComplainDetail> list) {
        historyGroup.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            ComplainDetail t = list.get(i);
            // Each row shows the summary, then on a second line the id, amount with the rupee
            // prefix, and status; history has no empty-state text.
            addRow(historyGroup, i, t.summary + "\n" + t.tranId + "  " + AppConfig.rupeePrefix + t.amt + "  " + t.status);
        }
    }

    public void addRow(RadioGroup group, int position, String text) {
        RadioButton row = new RadioButton(this);
        // A generated unique id lets RadioGroup keep a single row checked and return it from
        // getCheckedRadioButtonId.
        row.setId(View.generateViewId());
        row.setTag(position);
        row.setText(text);
        group.addView(row);
    }

    public void confirm(String text, final Runnable action) {
        // Cancel just closes the dialog; action runs only from the confirm button, after the
        // dialog is dismissed.
        new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(getString(R.string.confirm))
                .setContentText(text)
                .setCancelText(getString(R.string.cancel))
                .setConfirmText(getString(R.string.confirm))
                .showCancelButton(true)
                .setConfirmClickListener(d -> {
                    d.dismiss();
                    action.run();
                }).show();
    }

    public void alert(int type, String title, String text) {
        SweetAlertDialog dialog = new SweetAlertDialog(this, type);
        dialog.setTitleText(title);
        dialog.setContentText(text);
        dialog.show();
    }

    @Override
    public void onResult(String tag, String message) {
        // tag must be non-null, since equals is called on it; any tag not listed falls through to
        // a warning with the message.
        if (tag.equals("BENE")) {
            showBeneficiaries();
        } else if (tag.equals("SUCCESS")) {
            // A success redraws the beneficiaries, refreshes balance and history, returns to the
            // first tab and then shows the message.
            showBeneficiaries();
            onBalanceUpdate(session, null, "", "");
            tabs.selectTab(tabs.getTabAt(0));
            alert(SweetAlertDialog.SUCCESS_TYPE, getString(R.string.success), message);
        } else if (tag.equals("HISTORY")) {
            showHistory(AppDataHolder.complainDetails);
        } else if (tag.equals("ELSE")) {
            // Clears the history rows without any message.
            historyGroup.removeAllViews();
        } else {
            alert(SweetAlertDialog.WARNING_TYPE, getString(R.string.oops), message);
        }
    }

    /** After a transfer: the new DMR balance, and the transfers again. */
    @Override
    public void onBalanceUpdate(AppSession appSession, PaymentInfo info, String tag, String response) {
        // Reads this screen's own session rather than the appSession argument, then reloads the
        // history, so every balance update also re-requests the transfers.
        balanceView.setText(AppConfig.BALANCE_LABEL + AppConfig.rupeePrefix + session.getDmrBalance());
        loadHistory();
    }
}
