package com.melbevio.usingupi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.melbevio.R;
import com.melbevio.activity.WalletCase;
import com.melbevio.stubs.StubBackend;
import com.melbevio.upiqrcode.UPIPayActivity;
import com.melbevio.usingupi.activity.AcceptPaymentActivity;
import com.melbevio.usingupi.activity.UsingUPICashFreeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class UpiTopUpTest extends WalletCase {

    private static String decodeQr(Activity screen) throws Exception {
        Bitmap qr = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.qr_image)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    private static SweetAlertDialog click(View button, int type) {
        Dialog before = ShadowDialog.getLatestDialog();
        button.performClick();
        return alertAfter(before, type);
    }

    /** Tile 903: the order's UPI link goes to a UPI app; the server's order status decides, and a paid order is credited. */
    @Test
    public void upiAddMoneyIsCreditedOnceTheOrderIsPaid() {
        assertEquals("SUCCESS", login("retailer1", "pass123")[0]);
        UsingUPICashFreeActivity screen = Robolectric.buildActivity(UsingUPICashFreeActivity.class,
                new Intent(context, UsingUPICashFreeActivity.class)).setup().get();
        assertEquals("₹ 3712.00", text(screen, R.id.balance));
        type(screen, R.id.input_amount, "300");
        screen.findViewById(R.id.btn_pay).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult upi = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_VIEW, upi.intent.getAction());
        assertEquals("upi://pay?pa=acmefunds@icici&pn=Acme%20Funds&tr=CF5001&am=300.00&cu=INR", upi.intent.getDataString());

        Dialog before = ShadowDialog.getLatestDialog();
        shadowOf(screen).receiveResult(upi.intent, Activity.RESULT_OK, new Intent().putExtra("response", "txnId=U1&Status=SUCCESS&txnRef=CF5001"));
        assertEquals("Payment for order CF5001 not received yet", alertAfter(before, SweetAlertDialog.WARNING_TYPE).getContentText());
        assertEquals(3712.0, StubBackend.balanceOf("retailer1"), 0.001);

        assertTrue(StubBackend.markOrderPaid("CF5001"));
        SweetAlertDialog paid = click(screen.findViewById(R.id.btn_status), SweetAlertDialog.SUCCESS_TYPE);
        assertTrue(paid.getContentText(), paid.getContentText().startsWith("Payment for order CF5001 received, 300.00 added"));
        waitFor(() -> text(screen, R.id.balance).equals("₹ 4012.00"));
        assertEquals(4012.0, StubBackend.balanceOf("retailer1"), 0.001);
    }

    @Test
    public void upiOrderRefusedByTheServerShowsItsReason() {
        assertEquals("SUCCESS", login("retailer1", "pass123")[0]);
        UPIPayActivity screen = Robolectric.buildActivity(UPIPayActivity.class, new Intent(context, UPIPayActivity.class)).setup().get();
        type(screen, R.id.input_amount, "0");
        screen.findViewById(R.id.btn_pay).performClick();
        assertEquals("Enter the amount", text(screen, R.id.errorinputAmount));
        type(screen, R.id.input_amount, "200000");
        SweetAlertDialog refused = click(screen.findViewById(R.id.btn_pay), SweetAlertDialog.ERROR_TYPE);
        assertEquals("Amount must be between 1 and 100000", refused.getContentText());
        assertEquals(View.GONE, screen.findViewById(R.id.btn_status).getVisibility());
    }

    /** UPIPayActivity shows the order's UPI link as a QR code to pay from any UPI app. */
    @Test
    public void upiQrShowsTheOrdersPaymentLink() throws Exception {
        assertEquals("SUCCESS", login("retailer1", "pass123")[0]);
        UPIPayActivity screen = Robolectric.buildActivity(UPIPayActivity.class, new Intent(context, UPIPayActivity.class)).setup().get();
        type(screen, R.id.input_amount, "150");
        screen.findViewById(R.id.btn_pay).performClick();
        waitFor(() -> screen.findViewById(R.id.qr_image).getVisibility() == View.VISIBLE);
        assertEquals("upi://pay?pa=acmefunds@icici&pn=Acme%20Funds&tr=UPI5001&am=150.00&cu=INR", decodeQr(screen));
        assertEquals("Order UPI5001 for ₹ 150.00", text(screen, R.id.order_info));
    }

    @Test
    public void acceptPaymentShowsMyReceiveQr() throws Exception {
        assertEquals("SUCCESS", login("retailer1", "pass123")[0]);
        AcceptPaymentActivity screen = Robolectric.buildActivity(AcceptPaymentActivity.class,
                new Intent(context, AcceptPaymentActivity.class)).setup().get();
        waitFor(() -> !text(screen, R.id.vpa).isEmpty());
        assertEquals("retailer1.acmefunds@icici", text(screen, R.id.vpa));
        assertEquals("Nair Recharge Corner", text(screen, R.id.name));
        assertEquals("upi://pay?pa=retailer1.acmefunds@icici&pn=Nair%20Recharge%20Corner&cu=INR", decodeQr(screen));
    }
}
