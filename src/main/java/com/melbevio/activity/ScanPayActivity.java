/*
 * Hands QR scanning to an external scanner app through the SCAN intent. When the scanned text is a
 * JSON object with a username, it opens QRScannerActivity with that text to make the payment. The
 * request code SCAN ties the scanner's reply back to onActivityResult; anything else is ignored or
 * rejected with a toast.
 */
package com.melbevio.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.melbevio.R;
import com.melbevio.config.AppConfig;

import org.json.JSONObject;

/**
 * Scans a user's payment QR code with a barcode scanner app and opens QRScannerActivity to pay that
 * user from the wallet.
 */
public class ScanPayActivity extends AppCompatActivity {
    /**
     * An implicit action that a scanner app must handle; with none installed, scan catches
     * ActivityNotFoundException and shows a toast.
     */
    public static final String SCAN_ACTION = "com.google.zxing.client.android.SCAN";
    public static final int SCAN = 401;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_pay);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.scan_pay));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        findViewById(R.id.btn_scan).setOnClickListener(v -> scan());
    }

    public void scan() {
        try {
            // QR_CODE_MODE asks the scanner for QR codes only; the scanned text comes back under
            // SCAN_RESULT.
            startActivityForResult(new Intent(SCAN_ACTION).putExtra("SCAN_MODE", "QR_CODE_MODE"), SCAN);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.no_scanner_app, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled scans, other request codes and empty replies return quietly, with no toast.
        if (requestCode != SCAN || resultCode != RESULT_OK || data == null) return;
        String payload = data.getStringExtra("SCAN_RESULT");
        // A parse failure and a missing username end in the same toast, since everything thrown
        // lands in the catch.
        try {
            // A payment QR names the user to pay.
            if (!new JSONObject(payload).has("username")) throw new IllegalArgumentException();
        } catch (Exception e) {
            Toast.makeText(this, R.string.not_payment_qr, Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(this, QRScannerActivity.class);
        // The raw scanned text is passed on unchanged; CAN_RECEIVE is the string "true", not a
        // boolean extra.
        intent.putExtra(AppConfig.QR_DATA, payload);
        intent.putExtra(AppConfig.CAN_RECEIVE, "true");
        startActivity(intent);
        // Finishing means Back from the payment screen skips this one.
        finish();
    }
}
