/*
 * Builds the collapsible pay later section, pairing a grid of provider tiles with a phone number
 * field. The constructor inflates the layout into the parent, prefills the phone from the order,
 * themes the views, adds one tile per option and binds the handlers. The handlers enable pay when
 * a tile's PaymentOption sits on the pay button's tag and the field holds exactly 10 characters;
 * the text watcher and the tile handler each recheck both. The pay handler builds a pay later
 * PaymentRequest from the tagged option and the typed phone, while showOptions and hideOptions
 * keep the expanded flag and arrow in step.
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
import com.cashfree.pg.ui.hidden.utils.PayLaterIconUrls;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

public class PayLaterView extends ExpandablePaymentView {

    public final CFTheme theme;
    public final View rootView;
    public final LinearLayoutCompat iconContainer;
    public final AppCompatImageView icon;
    public final TextView titleView;
    public final RelativeLayout toggleLayout;
    public final LinearLayoutCompat bodyLayout;
    public final GridLayout appGrid;
    public final ArrowAnimator arrowAnimator;
    public final MaterialCheckBox saveCheckBox;
    /**
     * Follows the save checkbox; starts true and is set true again when the box is checked during
     * binding.
     */
    public boolean saveChecked = true;

    /**
     * Every option gets a tile; this grid has no cap on tile count.
     */
    public final List<PaymentOption> options;
    public TextInputEditText phoneInput;
    public TextInputLayout phoneLayout;
    public MaterialButton payButton;
    public PayLaterListener listener;
    public boolean expanded = false;
    /**
     * One card per option in grid order; deselectOthers compares each card's tag against the
     * chosen option.
     */
    public final ArrayList<MaterialCardView> cardViews = new ArrayList<>();

    public PayLaterView(ViewGroup parent, List<PaymentOption> options, OrderDetails order, CFTheme theme, PayLaterListener listener) {
        // Inflating with a root attaches the layout and returns the parent, so findViewById
        // searches the parent's tree.
        this.rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cf_item_payment_mode_paylater, parent);
        this.theme = theme;
        this.options = options;
        this.listener = listener;
        this.iconContainer = rootView.findViewById(R.id.view_paylater_ic);
        this.icon = rootView.findViewById(R.id.iv_paylater_ic);
        titleView = rootView.findViewById(R.id.tv_paylater);
        toggleLayout = rootView.findViewById(R.id.rl_paylater_payment_mode);
        bodyLayout = rootView.findViewById(R.id.ll_paylater_body);
        appGrid = rootView.findViewById(R.id.gl_cf_paylater_apps);
        phoneInput = rootView.findViewById(R.id.tie_paylater_phone);
        phoneLayout = rootView.findViewById(R.id.til_paylater_phone);
        arrowAnimator = new ArrowAnimator(rootView.findViewById(R.id.iv_paylater_arrow), theme);
        payButton = rootView.findViewById(R.id.btn_paylater);
        saveCheckBox = rootView.findViewById(R.id.cb_pay_later_save);
        // The text watcher is bound later, so a prefilled number is not normalized and pay state
        // is not recomputed here.
        if (!StringUtils.isEmpty(order.getCustomerPhone())) {
            phoneInput.setText(order.getCustomerPhone());
        }
        ButtonStyler.apply(payButton, order, theme);
        applyTheme();
        populateApps();
        bindClickListeners();
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void expand() {
        showOptions();
    }

    /**
     * Compares tags by reference, so only the exact PaymentOption instance keeps its stroke. Null
     * clears every card, disables pay and drops the chosen option.
     */
    public final void deselectOthers(PaymentOption paymentOption) {

        for (MaterialCardView cardView : cardViews) {
            if (cardView.getTag() != paymentOption) {
                clearStroke(cardView);
            }
        }

        if (paymentOption == null) {
            payButton.setEnabled(false);
            payButton.setTag(null);
        }
    }


    /**
     * Collapses without calling onOptionsHidden; does nothing when already collapsed.
     */
    public void collapseIfExpanded() {
        if (expanded) {
            clearSelection();
            hideOptions();
        }
    }

    public final void hideOptions() {
        bodyLayout.setVisibility(View.GONE);
        expanded = false;
        arrowAnimator.collapse();
    }

    public final void clearStroke(MaterialCardView cardView) {
        // A transparent stroke is what marks a card as not selected.
        cardView.setStrokeColor(ContextCompat.getColor(cardView.getContext(), android.R.color.transparent));
    }

    public final void clearSelection() {
        deselectOthers(null);
    }

    public final View.OnClickListener payClickListener = v -> {
        // Reads the option the tile handler stored on the button's tag; the handlers here enable
        // the button only after that tag is set and the phone is 10 characters.
        PaymentOption paymentOption = (PaymentOption) v.getTag();
        if (phoneInput.getText() != null) {
            // The phone is sent as typed; its length is not rechecked here, so the button's
            // enabled state is what guards it.
            String phone = phoneInput.getText().toString();
            // The icon URL comes from the nick, the same key the tile used for its image.
            String imageUrl = PayLaterIconUrls.getUrlFromKey(paymentOption.getNick());
            PaymentRequest request = new PaymentRequest(PaymentMode.PAY_LATER);
            request.setNick(paymentOption.getNick());
            request.setName(paymentOption.getPaymentGroup());
            request.setPhone(phone);
            request.setCode(paymentOption.getCode());
            request.setImageUrl(imageUrl);
            request.setSavePaymentMethod(saveChecked);
            listener.onPayLaterSelected(request);
        } else {
            // Reached only when the field has no text object.
            phoneLayout.setError("Please Enter a valid phone no.");
            phoneLayout.setErrorEnabled(true);
        }
    };

    public final View.OnClickListener toggleClickListener = v -> {
        // Clearing also drops the tagged option, so after reopening the user must pick a tile
        // again.
        clearSelection();
        if (expanded) {
            hideOptions();
            listener.onOptionsHidden(PaymentMode.PAY_LATER);
        } else {
            showOptions();
        }
    };

    public final View.OnClickListener appClickListener = v -> {
        // Deselecting must come before the stroke is set, since it clears every card whose tag
        // differs and the new stroke has to survive it.
        deselectOthers((PaymentOption) v.getTag());
        setSelectedStroke((MaterialCardView) v);
        // Picking a provider hides any earlier error, such as the not eligible one.
        phoneLayout.setErrorEnabled(false);
        payButton.setTag(v.getTag());
        if (phoneInput.getText() != null) {
            // For example, 9 typed digits leave pay disabled even though a tile is now chosen.
            payButton.setEnabled(phoneInput.getText().toString().length() == 10);
        } else {
            payButton.setEnabled(false);
        }
    };

    // Strips a "+91" or leading "0" prefix, or cuts to 10 digits; null when the input is at most 10 long
    public final String normalizePhone(String input) {
        String phone = null;

        // Worked cases: "+919876543210" (13 chars) gives "9876543210"; "09876543210" gives
        // "9876543210"; "98765432101" gives "9876543210"; "9876543210" is not longer than 10, so
        // null. "+9198765432" (11 chars) gives only 8 digits.
        if (input.length() > 10) {
            if (input.startsWith("+91")) {
                phone = input.substring(3);
            } else if (input.startsWith("0")) {
                phone = input.substring(1);
            } else {
                phone = input.substring(0, 10);
            }
        }

        return phone;
    }

    public final void setSelectedStroke(MaterialCardView cardView) {
        // The selected stroke uses the theme's navigation bar colour, matching the primary colour
        // in applyTheme.
        cardView.setStrokeColor(Color.parseColor(theme.getNavigationBarBackgroundColor()));
    }

    public final void bindClickListeners() {
        toggleLayout.setOnClickListener(toggleClickListener);
        payButton.setOnClickListener(payClickListener);
        // Recomputes the length cap, error and pay state on each change, then normalizes over-long
        // input.
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                // At exactly 10 characters a LengthFilter blocks further typing; any other length
                // removes the filter, so longer pasted input reaches afterTextChanged for
                // normalizing.
                if(s.length() == 10) {
                    phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                } else {
                    phoneInput.setFilters(new InputFilter[0]);
                }
                // Any edit clears a shown error, including the not eligible one.
                phoneLayout.setError("");
                phoneLayout.setErrorEnabled(false);
                // Pay needs both 10 characters and a chosen tile; 10 digits with no tile keep it
                // disabled.
                payButton.setEnabled(s.length() == 10 && payButton.getTag() != null);
            }
            @Override public void afterTextChanged(Editable s) {
                // Replacing the text runs this watcher again, and each pass shortens it until
                // normalizePhone returns null at 10 or fewer characters.
                String phone = normalizePhone(s.toString());
                if (phone != null) {
                    phoneInput.setText(phone);
                }
            }
        });
        saveCheckBox.setOnCheckedChangeListener(
                (buttonView, isChecked) -> saveChecked = isChecked
        );
        saveCheckBox.setChecked(true);
    }

    @SuppressLint("RestrictedApi")
    public final void applyTheme() {
        // Color.parseColor throws IllegalArgumentException on an unparseable string, so the theme
        // must hold valid colour strings.
        int primaryColor = Color.parseColor(theme.getNavigationBarBackgroundColor());
        int primaryTextColor = Color.parseColor(theme.getPrimaryTextColor());
        ViewCompat.setBackgroundTintList(iconContainer, ColorStateList.valueOf(primaryColor));
        icon.setSupportImageTintList(ColorStateList.valueOf(primaryColor));

        // Enabled takes the primary colour and disabled takes gray; a ColorStateList uses the
        // first state set that matches, so this order matters.
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_enabled},
                new int[] { -android.R.attr.state_enabled}
        };

        int[] colors = new int[] {
                primaryColor,
                Color.GRAY
        };

        ColorStateList hintColorStateList = new ColorStateList(states, colors);

        titleView.setTextColor(primaryTextColor);

        phoneLayout.setBoxStrokeColor(primaryColor);

        phoneLayout.setHintTextColor(hintColorStateList);
    }

    public final void populateApps() {
        // Only the column count is fixed, so a fourth option wraps onto a new row.
        appGrid.setColumnCount(3);
        // Pay stays disabled until a tile is chosen and a 10-character phone is present.
        payButton.setEnabled(false);
        cardViews.clear();

        LayoutInflater inflater = LayoutInflater.from(rootView.getContext());

        for (PaymentOption option : options) {
            // Inflated without a parent, so the grid params set below are the ones used when the
            // child is added.
            View child = inflater.inflate(R.layout.cf_item_paylater_option, null);
            MaterialCardView cardView = child.findViewById(R.id.cv_app);
            // The PaymentOption itself is the tag, which deselectOthers compares by reference and
            // the pay handler reads back.
            cardView.setTag(option);
            cardView.setOnClickListener(appClickListener);
            CFNetworkImageView ivCFNetworkImageView = child.findViewById(R.id.iv_cf_paylater_app);
            // The pay later drawable is the fallback image for the tile.
            ivCFNetworkImageView.loadUrl(PayLaterIconUrls.getUrlFromKey(option.getNick()), R.drawable.cf_ic_pay_later);
            TextView tvName = child.findViewById(R.id.tv_name);
            tvName.setText(option.getPaymentGroup());
            cardViews.add(cardView);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.height = GridLayout.LayoutParams.WRAP_CONTENT;
            params.width = GridLayout.LayoutParams.WRAP_CONTENT;
            params.topMargin = 8;
            params.setGravity(Gravity.CENTER);
            params.columnSpec = GridLayout.spec(
                    GridLayout.UNDEFINED,
                    GridLayout.FILL,
                    1.0f
            );
            child.setLayoutParams(params);
            appGrid.addView(child);
        }
    }

    /**
     * Always notifies the listener, including when reached through expand().
     */
    public final void showOptions() {
        bodyLayout.setVisibility(View.VISIBLE);
        expanded = true;
        arrowAnimator.expand();
        listener.onOptionsShown(PaymentMode.PAY_LATER);

    }

    /**
     * Adds the provider selection event to the shown and hidden callbacks.
     */
    public interface PayLaterListener extends PaymentModeListener {
        void onPayLaterSelected(PaymentRequest request);
    }

    /**
     * The error stays until the text changes or a tile is tapped, since both of those disable it.
     */
    public void showNotEligibleError() {
        phoneLayout.setError("Phone number given not eligible for payment method");
        phoneLayout.setErrorEnabled(true);
    }
}
