/*
 * Builds the expandable card-payment section of checkout: it inflates the card form into the
 * parent, themes it, and wires watchers so that every edit reruns validateForm. validateForm
 * rebuilds cardDetails from the four inputs and enables the pay button only when every check
 * passes. The button then sends those details through the callback. Clicking the header toggles
 * the form, and collapsing it clears all fields. Focus listeners show errors for the fields before
 * the one just focused.
 */
package com.cashfree.pg.ui.hidden.checkout.subview.payment;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.view.ViewCompat;

import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.ui.R;
import com.cashfree.pg.ui.hidden.checkout.subview.ArrowAnimator;
import com.cashfree.pg.ui.hidden.checkout.subview.ButtonStyler;
import com.cashfree.pg.ui.hidden.network.response.models.config.OrderDetails;
import com.cashfree.pg.ui.hidden.utils.CardBrand;
import com.cashfree.pg.ui.hidden.utils.CardUtils;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class CardPaymentModeView extends ExpandablePaymentView {

    public final LinearLayoutCompat body;
    public final CFTheme theme;
    public final LinearLayoutCompat iconContainer;
    public final AppCompatImageView icon;
    public final TextView title;
    public final RelativeLayout root;
    public final CardPaymentCallback callback;
    /**
     * Tracks whether the form body is visible; only showCardForm and hideCardForm change it.
     */
    public boolean expanded = false;
    public final ArrowAnimator arrow;
    public final TextInputLayout holderLayout, numberLayout, dateLayout, cvvLayout;
    public final TextInputEditText holderInput, numberInput, dateInput, cvvInput;
    public final ImageView cardTypeIcon;
    public final MaterialButton payButton;

    /**
     * This is null until the first validateForm call, and the pay button cannot be clicked before
     * then. After each validation it holds either all-empty strings or the checked input.
     */
    public CardDetails cardDetails;

    /**
     * Adds card submission to the shared shown and hidden notifications. Month and year arrive as
     * the two halves of the MM/YY field.
     */
    public interface CardPaymentCallback extends PaymentModeListener {
        void submitCard(String name, String number, String month, String year, String cvv);
    }

    public CardPaymentModeView(
            ViewGroup parent,
            OrderDetails orderDetails,
            CFTheme theme,
            CardPaymentCallback callback
    ) {
        // With a parent given, inflate attaches the layout and returns the parent, so the lookups
        // below search the whole parent.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cf_item_payment_mode_card, parent);

        this.callback = callback;
        this.theme = theme;

        root = view.findViewById(R.id.rl_card_payment_mode);
        body = view.findViewById(R.id.ll_card_body);
        iconContainer = view.findViewById(R.id.view_card_ic);
        icon = view.findViewById(R.id.iv_card_ic);
        title = view.findViewById(R.id.tv_card);
        arrow = new ArrowAnimator(view.findViewById(R.id.iv_card_arrow), theme);

        holderLayout = view.findViewById(R.id.til_card_holder);
        holderInput = view.findViewById(R.id.tie_card_holder);
        numberLayout = view.findViewById(R.id.til_card_number);
        numberInput = view.findViewById(R.id.tie_card_number);
        cardTypeIcon = view.findViewById(R.id.iv_card_type);
        dateLayout = view.findViewById(R.id.til_card_date);
        dateInput = view.findViewById(R.id.tie_card_date);
        cvvLayout = view.findViewById(R.id.til_card_cvv);
        cvvInput = view.findViewById(R.id.tie_card_cvv);
        payButton = view.findViewById(R.id.btn_card);
        ButtonStyler.apply(payButton, orderDetails, theme);

        applyTheme();
        // Disables the pay button before any listener is bound; it stays disabled until
        // validateForm passes.
        resetState();
        bindListeners();
    }

    public final void resetState() {
        payButton.setEnabled(false);
        cardTypeIcon.setVisibility(View.GONE);
        holderLayout.setErrorEnabled(false);
        numberLayout.setErrorEnabled(false);
        dateLayout.setErrorEnabled(false);
        cvvLayout.setErrorEnabled(false);
    }

    @SuppressLint("RestrictedApi")
    public final void applyTheme() {
        // Color.parseColor throws IllegalArgumentException for a theme string it cannot parse.
        int primary = Color.parseColor(theme.getNavigationBarBackgroundColor());
        int text = Color.parseColor(theme.getPrimaryTextColor());

        // States are matched in order: enabled hints use the theme color, and disabled ones use
        // gray.
        ColorStateList hint = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_enabled},
                        new int[]{-android.R.attr.state_enabled}
                },
                new int[]{
                        primary,
                        Color.GRAY
                }
        );

        ViewCompat.setBackgroundTintList(
                iconContainer,
                ColorStateList.valueOf(primary)
        );
        icon.setSupportImageTintList(
                ColorStateList.valueOf(primary)
        );
        holderLayout.setBoxStrokeColor(primary);
        holderLayout.setHintTextColor(hint);
        numberLayout.setBoxStrokeColor(primary);
        numberLayout.setHintTextColor(hint);
        dateLayout.setBoxStrokeColor(primary);
        dateLayout.setHintTextColor(hint);
        cvvLayout.setBoxStrokeColor(primary);
        cvvLayout.setHintTextColor(hint);
        title.setTextColor(text);
    }

    public final void bindListeners() {
        addFocusListeners();
        setupTextWatchers();
        // Reads cardDetails as validateForm last filled it; the button is enabled only after every
        // check has passed.
        payButton.setOnClickListener(v -> {
            callback.submitCard(cardDetails.holderName, cardDetails.cardNumber, cardDetails.expiryMonth, cardDetails.expiryYear, cardDetails.cvv);
        });
        // Clicking the header toggles the form. Collapsing clears the inputs first and then
        // reports onOptionsHidden, while showCardForm reports onOptionsShown itself.
        root.setOnClickListener(v -> {
            if (expanded) {
                clearFields();
                hideCardForm();
                callback.onOptionsHidden(PaymentMode.CARD);
            } else {
                showCardForm();
            }
        });
    }

    public final void addHolderWatcher() {
        holderInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides this field's error at once; errors come back only through
                // showErrors on a later focus change.
                holderLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(android.text.Editable s) {
                validateForm();
            }
        });
    }

    public final void setupTextWatchers() {
        addHolderWatcher();
        numberInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                numberLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(android.text.Editable s) {

                // The formatter receives the cursor position and returns the position to restore
                // after reformatting.
                CardUtils.CardTextFormat cardFormat = CardUtils.formatCardNumber(s.toString(), numberInput.getSelectionStart());
                CardBrand cardBrand = CardUtils.getCardBrand(s.toString());
                // Brands without a front image hide the icon rather than leave a stale one
                // showing.
                if (cardBrand.getFrontResource() == null) {
                    cardTypeIcon.setVisibility(View.GONE);
                } else {
                    cardTypeIcon.setImageResource(cardBrand.getFrontResource());
                    cardTypeIcon.setVisibility(View.VISIBLE);
                }
                // setText re-enters this watcher with the formatted text. Validation runs only on
                // a pass that needs no reformatting.
                if (cardFormat.shouldUpdate()) {
                    numberInput.setText(cardFormat.getText());
                    numberInput.setSelection(cardFormat.getCursorPosition());
                } else {
                    validateForm();
                }
            }
        });
        addExpiryFormatter();
        cvvInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                cvvLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(android.text.Editable s) {
                validateForm();
            }
        });
    }

    /**
     * Checks the fields in order and stops at the first failure, leaving a fresh empty cardDetails
     * and a disabled pay button. Holder name and CVV need at least three non-space characters, and
     * the normalized number needs at least 16 characters. The expiry needs exactly five characters
     * that CardUtils.isValidExpiry accepts. Holder name and CVV are stored raw, not trimmed.
     */
    public final void validateForm() {
        cardDetails = new CardDetails();
        payButton.setEnabled(false);

        if (
                holderInput.getText() == null ||
                        holderInput.getText().toString().trim().length() < 3
        ) {
            return;
        }
        if (
                numberInput.getText() == null ||
                        CardUtils.normalizeNumber(numberInput.getText().toString()).length() < 16
        ) {
            return;
        }
        if (dateInput.getText() == null) {
            return;
        }
        String date = dateInput.getText().toString();
        if (date.length() != 5) {
            return;
        }
        if (!CardUtils.isValidExpiry(date)) {
            return;
        }
        if (
                cvvInput.getText() == null ||
                        cvvInput.getText().toString().trim().length() < 3
        ) {
            return;
        }
        cardDetails.holderName = holderInput.getText().toString();
        cardDetails.cardNumber = CardUtils.normalizeNumber(numberInput.getText().toString());
        // Splits the five-character expiry at the slash: 12/27 gives month 12 and year 27.
        String[] parts = dateInput.getText().toString().split("/");
        cardDetails.expiryMonth = parts[0];
        cardDetails.expiryYear = parts[1];
        cardDetails.cvv = cvvInput.getText().toString();
        payButton.setEnabled(true);
    }

    /**
     * Shows errors for the fields before startStep, using the same checks as validateForm. A value
     * of 1 shows nothing, 2 checks the holder, and 3 checks the holder and number. Any other
     * value, such as 4 from the CVV field, also checks the expiry. CVV itself is never checked
     * here, and fields that pass keep whatever error state they had.
     */
    public final void showErrors(int startStep) {
        if (startStep == 1) {
            return;
        }
        if (
                holderInput.getText() == null ||
                        holderInput.getText().toString().trim().length() < 3
        ) {
            showHolderError();
        }
        if (startStep == 2) {
            return;
        }
        if (
                numberInput.getText() == null ||
                        CardUtils.normalizeNumber(numberInput.getText().toString()).length() < 16
        ) {
            showCardNumberError();
        }
        if (startStep == 3) {
            return;
        }
        if (dateInput.getText() == null) {
            showExpiryError();
        } else {
            String date = dateInput.getText().toString();
            // A wrong length gets the format message; a correct length that isValidExpiry rejects
            // gets the invalid-date message.
            if (date.length() != 5) {
                showExpiryError();
            } else if (!CardUtils.isValidExpiry(date)) {
                showInvalidExpiryError();
            }
        }
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void expand() {
        showCardForm();
    }

    /**
     * Unlike a header click, collapsing this way does not call onOptionsHidden.
     */
    public void collapse() {
        if (expanded) {
            clearFields();
            hideCardForm();
        }
    }

    public final void showExpiryError() {
        dateLayout.setError("Expiry in MM/YY.");
        dateLayout.setErrorEnabled(true);
    }

    public final void showInvalidExpiryError() {
        dateLayout.setError("Enter valid date in MM/YY.");
        dateLayout.setErrorEnabled(true);
    }

    public void showInvalidHolderError() {
        holderLayout.setError("Enter valid card holder's name.");
        holderLayout.setErrorEnabled(true);
    }

    public final void showHolderError() {
        holderLayout.setError("Enter card holder's name.");
        holderLayout.setErrorEnabled(true);
    }

    public final void showCardNumberError() {
        numberLayout.setError("Enter a valid card number.");
        numberLayout.setErrorEnabled(true);
    }

    public final void addExpiryFormatter() {
        // A one-slot array lets the anonymous watcher store the text seen before each change.
        final String[] oldValue = new String[1];
        dateInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                oldValue[0] = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                dateLayout.setErrorEnabled(false);
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(android.text.Editable s) {
                // Adds the slash only when typing grows the text to exactly two characters. Typing
                // 1 then 2 gives old 1 and new 12, so the field becomes 12/ with the cursor at 3.
                // Deleting from 12/ to 12 starts from a longer old value, so the slash is not
                // added again and backspace works.
                if (oldValue[0].length() < s.length() && s.length() == 2) {
                    dateInput.setText(s + "/");
                    dateInput.setSelection(3);
                }
                else {
                    // The setText that adds the slash re-enters this watcher with 12/, which takes
                    // this branch and validates.
                    validateForm();
                }
            }
        });
    }

    public final void addFocusListeners() {
        // Focusing a field reports errors for the fields before it: the number field checks the
        // holder, expiry checks holder and number, and CVV checks all three.
        numberInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                showErrors(2);
            }
        });
        dateInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                showErrors(3);
            }
        });
        cvvInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                showErrors(4);
            }
        });
    }

    /**
     * Notifies the callback every time it runs, including through expand.
     */
    public final void showCardForm() {
        body.setVisibility(View.VISIBLE);
        expanded = true;
        arrow.expand();
        callback.onOptionsShown(PaymentMode.CARD);
    }

    public final void hideCardForm() {
        body.setVisibility(View.GONE);
        expanded = false;
        arrow.collapse();
    }

    /**
     * Each setText fires that field's watcher, so validateForm runs several times here. The final
     * state is still an empty cardDetails and a disabled button.
     */
    public final void clearFields() {
        cardDetails = new CardDetails();
        holderInput.setText("");
        holderLayout.setErrorEnabled(false);
        numberInput.setText("");
        numberLayout.setErrorEnabled(false);
        dateInput.setText("");
        dateLayout.setErrorEnabled(false);
        cvvInput.setText("");
        cvvLayout.setErrorEnabled(false);
        payButton.setEnabled(false);
    }

    public static class CardDetails {
        /**
         * The fields default to empty strings, so a fresh instance never holds null.
         */
        public String holderName = "";
        public String cardNumber = "";
        public String expiryMonth = "";
        public String expiryYear = "";
        public String cvv = "";
    }
}
