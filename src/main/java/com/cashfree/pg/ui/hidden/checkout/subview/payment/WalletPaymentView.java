/*
 * Builds the wallet section of a checkout screen: a collapsible header, a grid of wallet cards
 * built from the given options, a phone field and a pay button. Tapping a card stores its
 * PaymentOption as the pay button's tag. Pay is enabled only when a wallet is chosen and the phone
 * text is exactly ten characters, and the card listener and the phone watcher each check the
 * other's condition. A pay tap builds a WALLET PaymentRequest from the chosen wallet, the phone
 * and the save flag.
 */
package com.cashfree.pg.ui.hidden.checkout.subview.payment;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.gridlayout.widget.GridLayout;

import com.cashfree.pg.base.util.StringUtils;
import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.ui.R;
import com.cashfree.pg.ui.api.view.CFNetworkImageView;
import com.cashfree.pg.ui.hidden.checkout.PaymentRequest;
import com.cashfree.pg.ui.hidden.checkout.subview.ArrowAnimator;
import com.cashfree.pg.ui.hidden.checkout.subview.ButtonStyler;
import com.cashfree.pg.ui.hidden.network.response.models.config.OrderDetails;
import com.cashfree.pg.ui.hidden.network.response.models.config.PaymentOption;
import com.cashfree.pg.ui.hidden.utils.UrlUtil;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

public class WalletPaymentView extends ExpandablePaymentView {

    public final List<PaymentOption> wallets;
    public final CFTheme theme;

    public final AppCompatImageView walletIcon;
    public final LinearLayoutCompat iconContainer;

    public final RelativeLayout headerLayout;
    public final LinearLayoutCompat bodyLayout;
    public final GridLayout appsGrid;

    public final View rootView;
    public final TextView walletLabel;
    public final MaterialCheckBox saveCheckBox;

    public final ArrowAnimator arrowController;

    public WalletCallback callback;

    public TextInputEditText phoneInput;

    /**
     * Mirrors the save checkbox and is copied into each wallet request.
     */
    public boolean saveWallet = true;

    public boolean expanded = false;

    public MaterialButton payButton;

    public TextInputLayout phoneLayout;

    /**
     * Each card is tagged with its PaymentOption instance, which selectWallet compares by
     * reference.
     */
    public final ArrayList<MaterialCardView> walletCards = new ArrayList<>();

    public interface WalletCallback extends PaymentModeListener {
        void onWalletPay(PaymentRequest request);
    }

    public WalletPaymentView(
            ViewGroup parent,
            List<PaymentOption> wallets,
            OrderDetails order,
            CFTheme theme,
            WalletCallback callback
    ) {
        // inflate with a root attaches the layout and returns the root, so rootView is parent
        // itself.
        rootView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.cf_item_payment_mode_wallet,
                parent
        );

        this.theme = theme;
        this.wallets = wallets;
        this.callback = callback;

        iconContainer = rootView.findViewById(R.id.view_wallet_ic);
        walletIcon = rootView.findViewById(R.id.iv_wallet_ic);

        headerLayout = rootView.findViewById(R.id.rl_wallet_payment_mode);
        bodyLayout = rootView.findViewById(R.id.ll_wallet_body);
        appsGrid = rootView.findViewById(R.id.gl_cf_wallet_apps);

        phoneInput = rootView.findViewById(R.id.tie_wallet_phone);
        phoneLayout = rootView.findViewById(R.id.til_wallet_phone);

        walletLabel = rootView.findViewById(R.id.tv_wallet);
        arrowController = new ArrowAnimator(rootView.findViewById(R.id.iv_wallet_arrow), theme);

        payButton = rootView.findViewById(R.id.btn_wallet);
        saveCheckBox = rootView.findViewById(R.id.cb_wallet_save);

        // The phone is prefilled before bindListeners runs, so the watcher does not fire for this
        // text.
        if (!StringUtils.isEmpty(order.getCustomerPhone())) {
            phoneInput.setText(order.getCustomerPhone());
        }

        // populateWallets disables pay and builds the cards, and the listeners are bound last.
        ButtonStyler.apply(payButton, order, theme);
        applyThemeColors();
        populateWallets();
        bindListeners();
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void expand() {
        expandBody();
    }

    /**
     * Does not notify the callback; toggleListener calls onOptionsHidden after this.
     */
    public final void collapse() {
        bodyLayout.setVisibility(View.GONE);
        expanded = false;
        arrowController.collapse();
    }

    public void collapseIfExpanded() {
        if (expanded) {
            deselectAll();
            collapse();
        }
    }

    /**
     * Compares tags by identity, so the chosen card must carry this exact PaymentOption instance.
     * Null clears every card, disables pay and drops the
     * chosen wallet, so a phone typed later does not enable pay for it.
     */
    public final void selectWallet(PaymentOption option) {
        for (MaterialCardView card : walletCards) {
            if (card.getTag() != option) {
                clearStroke(card);
            }
        }

        if (option == null) {
            payButton.setEnabled(false);
            // Without a tag, the phone watcher cannot enable pay.
            payButton.setTag(null);
        }
    }

    public final void deselectAll() {
        selectWallet(null);
    }

    public final void clearStroke(MaterialCardView card) {
        card.setStrokeColor(
                ContextCompat.getColor(card.getContext(),
                        android.R.color.transparent)
        );
    }

    // Strips a +91 or 0 prefix, or cuts to 10 digits; null when the number is not longer than 10.
    public final String normalizePhone(String phone) {
        // Examples: "+919876543210" gives "9876543210", "09876543210" gives "9876543210", and
        // "98765432101" gives "9876543210".
        if (phone.length() > 10) {
            if (phone.startsWith("+91")) {
                return phone.substring(3);
            } else if (phone.startsWith("0")) {
                return phone.substring(1);
            } else {
                return phone.substring(0, 10);
            }
        }
        return null;
    }

    public final void highlightCard(MaterialCardView card) {
        card.setStrokeColor(Color.parseColor(theme.getNavigationBarBackgroundColor()));
    }

    public final void bindListeners() {
        headerLayout.setOnClickListener(toggleListener);

        payButton.setOnClickListener(payClickListener);

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // At exactly ten characters a LengthFilter blocks further typing. At any other
                // length the filters are removed, so longer pasted text can get in and is
                // shortened in afterTextChanged.
                if (s.length() == 10) {
                    phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                } else {
                    phoneInput.setFilters(new InputFilter[]{});
                }
                phoneLayout.setError("");
                phoneLayout.setErrorEnabled(false);
                // Both conditions are needed: ten characters of text and a wallet stored on the
                // pay button.
                payButton.setEnabled(s.length() == 10 && payButton.getTag() != null);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // setText runs this watcher again on the shortened text. Each pass shortens it, so
                // the repeated calls stop once it is ten characters or fewer.
                String normalized = normalizePhone(s.toString());
                if (normalized != null) {
                    phoneInput.setText(normalized);
                }
            }
        });

        saveCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> saveWallet = isChecked);
        // The listener is attached first, so checking the box keeps saveWallet true.
        saveCheckBox.setChecked(true);
    }

    /**
     * Other cards are cleared before this card is stroked, and the option is then stored on the
     * pay button for payClickListener. Pay is enabled only if the phone text is already ten
     * characters long.
     */
    public final View.OnClickListener cardClickListener = v -> {
        selectWallet((PaymentOption) v.getTag());
        highlightCard((MaterialCardView) v);
        payButton.setTag(v.getTag());
        Editable phone = phoneInput.getText();
        if (phone != null) {
            payButton.setEnabled(phoneInput.getText().toString().length() == 10);
        } else {
            payButton.setEnabled(false);
        }
    };

    /**
     * The selection is cleared and pay is disabled before the body opens or closes. Only closing
     * is reported here, because expandBody reports opening itself.
     */
    public final View.OnClickListener toggleListener = v -> {
        deselectAll();
        if (expanded) {
            collapse();
            callback.onOptionsHidden(PaymentMode.WALLET);
        } else {
            expandBody();
        }
    };

    public final View.OnClickListener payClickListener = v -> {
        // The tag is the PaymentOption set by cardClickListener; each enabling path in this class
        // requires that tag to be non-null.
        PaymentOption wallet = (PaymentOption) v.getTag();
        if (phoneInput.getText() != null) {
            String phone = phoneInput.getText().toString();
            // Uses the same nick-to-URL mapping as the card icons in populateWallets.
            String iconUrl = UrlUtil.getUrlFromKey(wallet.getNick());
            PaymentRequest request = new PaymentRequest(PaymentMode.WALLET);
            request.setName(wallet.getDisplayName());
            request.setImageUrl(iconUrl);
            request.setPhone(phone);
            request.setCode(wallet.getCode());
            // The wallet's nick becomes the request id, and its code is sent separately.
            request.setId(wallet.getNick());
            request.setSavePaymentMethod(saveWallet);
            callback.onWalletPay(request);
        } else {
            // Shown only when the field has no Editable at all.
            phoneLayout.setError("Please Enter a valid phone no.");
            phoneLayout.setErrorEnabled(true);
        }
    };

    @SuppressLint("RestrictedApi")
    public final void applyThemeColors() {
        // Color.parseColor throws IllegalArgumentException if a theme string cannot be parsed.
        int primary = Color.parseColor(
                theme.getNavigationBarBackgroundColor()
        );
        int textPrimary = Color.parseColor(
                theme.getPrimaryTextColor()
        );

        ViewCompat.setBackgroundTintList(iconContainer, ColorStateList.valueOf(primary));
        walletIcon.setSupportImageTintList(ColorStateList.valueOf(primary));

        // Enabled hints use the primary color; all other states fall through to gray.
        int[][] states = {
                new int[]{android.R.attr.state_enabled},
                new int[]{-android.R.attr.state_enabled}
        };

        int[] colors = {
                primary,
                Color.GRAY
        };

        walletLabel.setTextColor(textPrimary);

        phoneLayout.setBoxStrokeColor(primary);
        phoneLayout.setHintTextColor(new ColorStateList(states, colors));
    }

    /**
     * Builds one card per option in the given order, with no cap, in a three-column grid. Pay
     * starts disabled because nothing is chosen yet.
     */
    public final void populateWallets() {
        appsGrid.setColumnCount(3);
        payButton.setEnabled(false);
        walletCards.clear();
        LayoutInflater inflater = LayoutInflater.from(rootView.getContext());
        for (PaymentOption wallet : wallets) {
            // With a null root, the item's XML layout params are not applied; the GridLayout
            // params below replace them.
            View view = inflater.inflate(
                    R.layout.cf_item_wallet_option,
                    null
            );
            MaterialCardView card = view.findViewById(R.id.cv_app);
            card.setTag(wallet);
            card.setOnClickListener(cardClickListener);

            // The icon URL comes from the wallet nick, with cf_ic_wallet passed alongside it to
            // loadUrl.
            CFNetworkImageView icon = view.findViewById(R.id.iv_cf_wallet_app);
            icon.loadUrl(
                    UrlUtil.getUrlFromKey(wallet.getNick()),
                    R.drawable.cf_ic_wallet
            );

            TextView name = view.findViewById(R.id.tv_name);
            name.setText(wallet.getDisplayName());

            walletCards.add(card);
            // Weight 1 spreads the columns evenly across the grid; the top margin of 8 is in raw
            // pixels.
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.topMargin = 8;
            params.setGravity(Gravity.CENTER);
            params.columnSpec = GridLayout.spec(
                    GridLayout.UNDEFINED,
                    GridLayout.FILL,
                    1f
            );

            view.setLayoutParams(params);
            appsGrid.addView(view);
        }
    }

    /**
     * Always reports WALLET as shown, even when the body is already open.
     */
    public final void expandBody() {
        bodyLayout.setVisibility(View.VISIBLE);
        expanded = true;
        arrowController.expand();
        callback.onOptionsShown(PaymentMode.WALLET);
    }
}
