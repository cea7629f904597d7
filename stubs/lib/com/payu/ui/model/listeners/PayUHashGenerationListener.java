// Stand-in for the PayU CheckoutPro SDK (in.payu:payu-checkout-pro), which no registry here serves.
package com.payu.ui.model.listeners;

import java.util.HashMap;

/** Takes the hashes (by name) the merchant app computed for the checkout. */
public interface PayUHashGenerationListener {
    void onHashGenerated(HashMap<String, String> hashes);
}
