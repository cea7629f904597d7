/*
 * Asks the server, through OrderIdRequest, for the signed-in user's receiving QR data. From a
 * successful reply it fills the name and VPA fields and draws the QR string with QrCodeImage. Any
 * failure ends in a warning dialog instead.
 */
package com.melbevio.usingupi.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melbevio.R;
import com.melbevio.appsession.AppSession;
import com.melbevio.config.AppConfig;
import com.melbevio.config.Checks;
import com.melbevio.listener.ResponseListener;
import com.melbevio.upiqrcode.QrCodeImage;
import com.melbevio.usingupi.OrderIdRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Shows the user's own UPI QR code (made by the server) for payers to scan; what they pay goes to
 * the user's wallet.
 */
public class AcceptPaymentActivity extends AppCompatActivity implements ResponseListener {
    public static final String TAG = AcceptPaymentActivity.class.getSimpleName();
    public TextView nameText, vpaText;
    public ImageView qrImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accept_payment);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.accept_payment));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        nameText = findViewById(R.id.name);
        vpaText = findViewById(R.id.vpa);
        qrImage = findViewById(R.id.qr_image);
        // When offline, no request is sent and the screen stays empty apart from the alert.
        if (Checks.NetworkChecker.isConnected(this)) {
            Map<String, String> params = new HashMap<>();
            params.put(AppConfig.keyApiToken, new AppSession(this).getApiToken());
            OrderIdRequest.getInstance(this).serverRequest(this, AppConfig.generateMyQrIciciUrl, params);
        } else {
            alert(getString(R.string.network_conn));
        }
    }

    @Override
    public void onResult(String tag, String message) {
        try {
            // Only "ORDERID" carries JSON. For "ERROR", the message is the ready-made text that is
            // shown.
            JSONObject reply = tag.equals("ORDERID") ? new JSONObject(message) : null;
            // A missing statuscode reads as "", so it counts as a failure and the reply's status
            // text is shown.
            if (reply == null || !reply.optString("statuscode").equals("SUCCESS")) {
                alert(reply == null ? message : reply.optString("status"));
                return;
            }
            nameText.setText(reply.optString("name"));
            vpaText.setText(reply.optString("vpa"));
            // getString throws when qrstring is missing. The name and VPA have already been filled
            // by then, and the catch shows the generic message.
            qrImage.setImageBitmap(QrCodeImage.of(reply.getString("qrstring"), 512));
        } catch (Exception e) {
            alert(getString(R.string.something_try));
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void alert(String text) {
        SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        dialog.setTitleText(getString(R.string.oops));
        dialog.setContentText(text);
        dialog.show();
    }
}
