// Stand-in for the PayU CheckoutPro SDK (in.payu:payu-checkout-pro), which no registry here serves.
package com.payu.checkoutpro.models;

import com.payu.base.models.PaymentMode;

import java.util.ArrayList;

/** How the checkout looks and behaves; the stand-in only keeps the values. */
public class PayUCheckoutProConfig {
    public ArrayList<PaymentMode> paymentModesOrder;
    public boolean showCbToolbar, autoSelectOtp, autoApprove, showExitConfirmationOnPaymentScreen, showExitConfirmationOnCheckoutScreen;
    public int surePayCount, merchantLogo, waitingTime, merchantResponseTimeout;
    public String merchantName;

    public void setPaymentModesOrder(ArrayList<PaymentMode> v) { paymentModesOrder = v; }
    public void setShowCbToolbar(boolean v) { showCbToolbar = v; }
    public void setAutoSelectOtp(boolean v) { autoSelectOtp = v; }
    public void setAutoApprove(boolean v) { autoApprove = v; }
    public void setSurePayCount(int v) { surePayCount = v; }
    public boolean getShowExitConfirmationOnPaymentScreen() { return showExitConfirmationOnPaymentScreen; }
    public void setShowExitConfirmationOnPaymentScreen(boolean v) { showExitConfirmationOnPaymentScreen = v; }
    public boolean getShowExitConfirmationOnCheckoutScreen() { return showExitConfirmationOnCheckoutScreen; }
    public void setShowExitConfirmationOnCheckoutScreen(boolean v) { showExitConfirmationOnCheckoutScreen = v; }
    public String getMerchantName() { return merchantName; }
    public void setMerchantName(String v) { merchantName = v; }
    public int getMerchantLogo() { return merchantLogo; }
    public void setMerchantLogo(int v) { merchantLogo = v; }
    public void setWaitingTime(int v) { waitingTime = v; }
    public void setMerchantResponseTimeout(int v) { merchantResponseTimeout = v; }
}
