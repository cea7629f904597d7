/*
 * Runs the same add-money flow as UsingUPIActivity with a different order URL and title. pay draws
 * the order's UPI link as a 512-pixel QR code instead of starting a UPI app. No onActivityResult
 * follows, so the status is asked only when the user taps the status button.
 */
package com.melbevio.upiqrcode;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.melbevio.R;
import com.melbevio.config.AppConfig;
import com.melbevio.usingupi.activity.UsingUPIActivity;

/**
 * Adds money by UPI from any phone: the order's UPI link is shown as a QR code to scan with a UPI
 * app, and "check status" then asks the server whether it was paid.
 */
public class UPIPayActivity extends UsingUPIActivity {

    @Override
    protected String orderUrl() {
        return AppConfig.generateUpiNativeV6Url;
    }

    @Override
    protected int titleRes() {
        return R.string.upi_qr_pay;
    }

    @Override
    public void pay(String upiUrl) {
        ImageView qr = findViewById(R.id.qr_image);
        try {
            qr.setImageBitmap(QrCodeImage.of(upiUrl, 512));
            qr.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Toast.makeText(this, R.string.something_try, Toast.LENGTH_LONG).show();
        }
    }
}
