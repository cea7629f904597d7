// Stand-in for the PayU CheckoutPro SDK (in.payu:payu-checkout-pro), which no registry here serves.
package com.payu.base.models;

import java.util.HashMap;

/** What a checkout is opened for: merchant key, transaction, payer and the merchant's result URLs. */
public class PayUPaymentParams {
    public String amount, key, productInfo, phone, transactionId, firstName, email, surl, furl, userCredential;
    public boolean isProduction;
    public HashMap<String, String> additionalParams;

    public static class Builder {
        private final PayUPaymentParams p = new PayUPaymentParams();

        public Builder setAmount(String v) { p.amount = v; return this; }
        public Builder setIsProduction(boolean v) { p.isProduction = v; return this; }
        public Builder setKey(String v) { p.key = v; return this; }
        public Builder setProductInfo(String v) { p.productInfo = v; return this; }
        public Builder setPhone(String v) { p.phone = v; return this; }
        public Builder setTransactionId(String v) { p.transactionId = v; return this; }
        public Builder setFirstName(String v) { p.firstName = v; return this; }
        public Builder setEmail(String v) { p.email = v; return this; }
        public Builder setSurl(String v) { p.surl = v; return this; }
        public Builder setFurl(String v) { p.furl = v; return this; }
        public Builder setUserCredential(String v) { p.userCredential = v; return this; }
        public Builder setAdditionalParams(HashMap<String, String> v) { p.additionalParams = v; return this; }
        /** Standing-instruction (recurring) params; none here. */
        public Builder setPayUSIParams(Object v) { return this; }
        public PayUPaymentParams build() { return p; }
    }
}
