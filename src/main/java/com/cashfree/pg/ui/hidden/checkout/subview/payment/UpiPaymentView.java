/*
 * Builds the UPI section of a checkout screen: a collapsible header, a VPA text field, a grid of
 * up to six UPI apps and an optional QR card. Each payable element carries a UpiTag. Typing a VPA
 * or tapping an app rewrites the pay button's tag, and payClickListener turns whatever tag it
 * receives into a PaymentRequest for the callback. App cards and the VPA field exclude each other
 * through selectCard, which clears the other cards' strokes and empties the field unless the field
 * itself is chosen. Expanding and collapsing switch the body's visibility and the arrow, and
 * report the change to the callback.
 */
package com.cashfree.pg.ui.hidden.checkout.subview.payment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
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
import com.cashfree.pg.core.api.utils.CFUPIApp;
import com.cashfree.pg.core.api.utils.ThreadUtil;
import com.cashfree.pg.image_caching.ImageCacheManager;
import com.cashfree.pg.ui.R;
import com.cashfree.pg.ui.hidden.checkout.PaymentRequest;
import com.cashfree.pg.ui.hidden.checkout.subview.ArrowAnimator;
import com.cashfree.pg.ui.hidden.checkout.subview.ButtonStyler;
import com.cashfree.pg.ui.hidden.network.response.models.config.OrderDetails;
import com.cashfree.pg.ui.hidden.utils.VpaValidator;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class UpiPaymentView extends ExpandablePaymentView {

    public final CFTheme theme;
    public final OrderDetails order;
    public final LayoutInflater inflater;
    public final TextInputEditText vpaInput;
    public final TextInputLayout vpaLayout;
    public final AppCompatImageView upiIcon;
    public final LinearLayoutCompat vpaIconContainer;

    public final View rootView;

    public final AppCompatImageView qrIcon;
    public final TextView qrText;

    public final LinearLayoutCompat bodyLayout;
    public final GridLayout appsGrid;
    public final TextView showMoreText;
    public final TextView upiLabel;
    public final MaterialCheckBox saveCheckBox;
    public final ArrowAnimator arrowController;
    public final MaterialButton payButton;

    /**
     * Mirrors the save checkbox and is copied into every PaymentRequest, whatever the mode.
     */
    public boolean saveVpa = true;
    public UpiCallback callback;
    public boolean expanded = false;
    /**
     * Holds the cards built by populateApps, each tagged with its app id string, so that
     * selectCard can walk them.
     */
    public final ArrayList<MaterialCardView> upiAppCards = new ArrayList<>();

    /**
     * startPayment receives the finished request; showMoreApps receives the whole sorted app list
     * when it holds more than six apps.
     */
    public interface UpiCallback extends PaymentModeListener {
        void startPayment(PaymentRequest request);
        void showMoreApps(ArrayList<CFUPIApp> apps, OrderDetails order);
    }

    public UpiPaymentView(
            ViewGroup parent,
            OrderDetails order,
            boolean vpaInputVisible,
            CFTheme theme,
            ArrayList<CFUPIApp> appsList,
            UpiCallback callback) {
        // Passing a root makes inflate attach the layout and return the root, so rootView is
        // parent itself and every later findViewById searches the whole parent.
        rootView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.cf_item_payment_mode_upi,
                parent
        );

        this.callback = callback;
        this.order = order;
        this.theme = theme;
        this.inflater = LayoutInflater.from(rootView.getContext());

        vpaInput = rootView.findViewById(R.id.tie_upi_vpa);
        vpaIconContainer = rootView.findViewById(R.id.view_upi_ic);
        upiIcon = rootView.findViewById(R.id.iv_upi_ic);
        vpaLayout = rootView.findViewById(R.id.til_upi_vpa);

        RelativeLayout header = rootView.findViewById(R.id.rl_upi_payment_mode);
        bodyLayout = rootView.findViewById(R.id.ll_upi_body);
        appsGrid = rootView.findViewById(R.id.gl_cf_upi_apps);
        arrowController = new ArrowAnimator(rootView.findViewById(R.id.iv_upi_arrow), theme);
        showMoreText = rootView.findViewById(R.id.tv_show_more);
        upiLabel = rootView.findViewById(R.id.tv_upi);
        payButton = rootView.findViewById(R.id.btn_upi);

        qrIcon = rootView.findViewById(R.id.iv_qr);
        qrText = rootView.findViewById(R.id.tv_qr);

        // Only the VPA field is hidden; the app grid and the QR card stay available.
        if (!vpaInputVisible) {
            vpaLayout.setVisibility(View.GONE);
        }

        saveCheckBox = rootView.findViewById(R.id.cb_upi_save);

        ButtonStyler.apply(payButton, order, theme);
        applyThemeColors();

        // setAutofillHints exists only from API 26, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vpaInput.setAutofillHints("upiVirtualPaymentAddress");
        }

        vpaInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String vpa = s.toString();
                vpaLayout.setError("");
                vpaLayout.setErrorEnabled(false);

                // Every edit retags the pay button as UPI_COLLECT with the current text, replacing
                // any app tag set earlier. Pay is enabled only while that text is a non-empty,
                // valid VPA.
                payButton.setTag(new UpiTag(PaymentMode.UPI_COLLECT, vpa, null, "UPI"));
                payButton.setEnabled(!StringUtils.isEmpty(vpa) && VpaValidator.isValidVpa(vpa));
            }
        });

        // The keyboard's Done key either shows the error or pays directly. That works because the
        // watcher has already tagged payButton with the current text. Returning true consumes the
        // action.
        vpaInput.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                String vpa = vpaInput.getText().toString();
                if (StringUtils.isEmpty(vpa) || !VpaValidator.isValidVpa(vpa)) {
                    showVpaError();
                } else {
                    payClickListener.onClick(payButton);
                }
                return true;
            }
            return false;
        });

        // "vpa" is the id that selectCard uses for this field; app cards use app ids, so the two
        // cannot collide unless an app id is "vpa".
        vpaInput.setTag("vpa");
        bodyLayout.setVisibility(View.GONE);

        // Three columns by two rows gives six cells, matching the six-app cap in populateApps.
        appsGrid.setColumnCount(3);
        appsGrid.setRowCount(2);

        // The QR card may be absent from the layout. When it exists, its tag has null vpa, icon
        // and name, so its request carries only the QR_CODE mode.
        MaterialCardView qrCard = rootView.findViewById(R.id.mcv_qr);
        if (qrCard != null) {
            qrCard.setTag(new UpiTag(PaymentMode.QR_CODE, null, null, null));
            qrCard.setOnClickListener(payClickListener);
        }

        // The listener is attached before setChecked(true), so the checkbox and saveVpa start out
        // in agreement.
        saveCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> saveVpa = isChecked);
        saveCheckBox.setChecked(true);

        payButton.setOnClickListener(payClickListener);

        // Any selection is cleared first, so the list opens or closes with nothing chosen. Only
        // the closing path reports to the callback here; expandBody reports the opening itself.
        header.setOnClickListener(view -> {
            deselectAll();
            if (expanded) {
                collapse();
                callback.onOptionsHidden(PaymentMode.UPI_INTENT);
            } else {
                expandBody();
            }
        });

        // Losing focus hides the soft keyboard. Gaining focus selects the field, which clears
        // app-card strokes but keeps the typed text. In both cases an empty field disables pay.
        vpaInput.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                InputMethodManager imm = (InputMethodManager) view.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            } else {
                selectCard("vpa");
            }
            if (StringUtils.isEmpty(vpaInput.getText().toString())) {
                payButton.setEnabled(false);
            }
        });

        // Runs last because the app-card listeners use payButton, theme and the other fields set
        // above.
        populateApps(appsList);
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
     * Does not notify the callback; the header listener calls onOptionsHidden after this.
     */
    public final void collapse() {
        expanded = false;
        bodyLayout.setVisibility(View.GONE);
        arrowController.collapse();
    }

    /**
     * Clears the selection and closes the body without any callback, unlike a header tap.
     */
    public void collapseIfExpanded() {
        if (expanded) {
            deselectAll();
            collapse();
        }
    }

    /**
     * Always reports UPI_INTENT as shown, even when the body is already open.
     */
    public final void expandBody() {
        expanded = true;
        bodyLayout.setVisibility(View.VISIBLE);
        callback.onOptionsShown(PaymentMode.UPI_INTENT);
        arrowController.expand();
    }

    public final void deselectAll() {
        selectCard("");
    }

    public final void selectCard(String selectedId) {
        for (MaterialCardView card : upiAppCards) {
            String id = (String) card.getTag();
            // Tags are cast to String. The matching card keeps its stroke, and the empty id from
            // deselectAll matches no card, so every card is cleared.
            if (!id.equals(selectedId)) {
                card.setStrokeColor(ContextCompat.getColor(
                        card.getContext(),
                        android.R.color.transparent
                ));
            }
        }

        // Choosing anything but the field empties it. If that fires the watcher, the pay button is
        // retagged as an empty UPI_COLLECT and disabled. For this reason app-card clicks set their
        // own tag after this call.
        if (!"vpa".equals(selectedId)) {
            vpaInput.setText("");
            vpaInput.clearFocus();
        }
    }

    public void onVpaInvalid() {
        showVpaError();
    }

    @SuppressLint("RestrictedApi")
    public final void applyThemeColors() {
        // Color.parseColor throws IllegalArgumentException if a theme string cannot be parsed.
        int primary = Color.parseColor(theme.getNavigationBarBackgroundColor());
        int textPrimary = Color.parseColor(theme.getPrimaryTextColor());

        ViewCompat.setBackgroundTintList(vpaIconContainer, ColorStateList.valueOf(primary));
        upiIcon.setSupportImageTintList(ColorStateList.valueOf(primary));

        showMoreText.setTextColor(primary);

        // A ColorStateList uses the first state set that matches, so enabled views get the first
        // color and all others the second.
        int[][] states = {
                new int[]{android.R.attr.state_enabled},
                new int[]{-android.R.attr.state_enabled}
        };

        int[] colors = {
                primary,
                Color.GRAY
        };

        int[] textColors = {
                textPrimary,
                Color.WHITE
        };

        // For the QR label: primary text color when enabled, white when disabled.
        ColorStateList colorStateList = new ColorStateList(states, textColors);

        vpaLayout.setBoxStrokeColor(primary);
        vpaLayout.setHintTextColor(new ColorStateList(states, colors));

        saveCheckBox.setSupportButtonTintList(new ColorStateList(states, colors));

        upiLabel.setTextColor(textPrimary);

        if (qrIcon != null) {
            qrIcon.setSupportImageTintList(ColorStateList.valueOf(primary));
        }

        if (qrText != null) {
            qrText.setTextColor(colorStateList);
        }
    }

    /**
     * Describes one payable choice. For UPI_INTENT the vpa field carries the app id; for QR_CODE
     * every field but mode is null.
     */
    public static class UpiTag {
        public final PaymentMode mode;
        public final String vpa;
        public final String base64Icon;
        public final String displayName;

        public UpiTag(PaymentMode mode, String vpa, String base64Icon, String displayName) {
            this.mode = mode;
            this.vpa = vpa;
            this.base64Icon = base64Icon;
            this.displayName = displayName;
        }

        public String getBase64Icon() {
            return base64Icon;
        }

        public String getVpaValue() {
            return vpa;
        }

        public String getDisplayNameValue() {
            return displayName;
        }

        /**
         * payClickListener reads tags through these static accessors.
         */
        public static PaymentMode getMode(UpiTag tag) {
            return tag.mode;
        }

        public static String getVpa(UpiTag tag) {
            return tag.vpa;
        }

        public static String getBase64Icon(UpiTag tag) {
            return tag.base64Icon;
        }

        public static String getDisplayName(UpiTag tag) {
            return tag.displayName;
        }
    }

    public final void showVpaError() {
        vpaLayout.setError("Please enter a valid upi id.");
        vpaLayout.setErrorEnabled(true);
    }

    /**
     * Sorts the caller's list in place and keeps a reference to it, so the show-more callback
     * later receives that same sorted list.
     */
    public void populateApps(ArrayList<CFUPIApp> apps) {
        List<String> priorityApps = Arrays.asList(
                rootView.getResources().getStringArray(R.array.cf_upi_priority_apps)
        );

        // Apps with a higher index in the priority list come first; unlisted apps go last.
        Collections.sort(apps, (app1, app2) -> {
            int index1 = priorityApps.indexOf(app1.getAppId());
            int index2 = priorityApps.indexOf(app2.getAppId());
            // Example: with the priority list [A, B, C] and apps C, X, A, the indexes are 2, -1
            // and 0, so the order becomes C, A, X.
            return Integer.compare(index2, index1);
        });

        // The sort runs on the calling thread; only the view work is posted to the UI thread.
        ThreadUtil.runOnUIThread(() -> {
            upiAppCards.clear();
            // Example: with eight apps, six cards are built and the show-more link becomes
            // visible; with four apps, four cards are built and the link is hidden.
            List<CFUPIApp> topApps = apps.subList(0, Math.min(apps.size(), 6));
            for (CFUPIApp app : topApps) {
                View view = inflater.inflate(
                        R.layout.cf_item_upi_option,
                        (ViewGroup) rootView,
                        false
                );

                MaterialCardView card = view.findViewById(R.id.cv_app);
                card.setTag(app.getAppId());
                // This card is stroked before selectCard clears the strokes of the others and
                // empties the VPA field. Pay is enabled and tagged UPI_INTENT only after that, so
                // the app choice overrides any reset the cleared field causes.
                card.setOnClickListener(v -> {
                    card.setStrokeColor(Color.parseColor(theme.getNavigationBarBackgroundColor()));
                    selectCard(app.getAppId());
                    payButton.setEnabled(true);
                    payButton.setTag(new UpiTag(PaymentMode.UPI_INTENT, app.getAppId(), app.getBase64Icon(), app.getDisplayName()));
                });

                ImageView icon = view.findViewById(R.id.iv_cf_upi_app);
                // BitmapFactory returns null for bytes it cannot decode. In that case the icon
                // stays unset and nothing is cached.
                byte[] bytes = Base64.decode(app.getBase64Icon(), Base64.NO_WRAP);
                Bitmap image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

                if (image != null) {
                    // Caches the raw bytes under "upi:/" plus the app id.
                    ImageCacheManager.getInstance().cacheImage("upi:/" + app.getAppId(), bytes);
                    icon.setImageBitmap(image);
                }

                TextView name = view.findViewById(R.id.tv_name);
                name.setText(app.getDisplayName());

                upiAppCards.add(card);

                // A column weight of 1 lets each column stretch equally across the grid. The
                // margin of 8 is in raw pixels.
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

            if (apps.size() > 6) {
                // The link hands over the whole sorted list, including the six apps already shown.
                showMoreText.setOnClickListener(v -> callback.showMoreApps(apps, order));
                showMoreText.setVisibility(View.VISIBLE);
            } else {
                showMoreText.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shared by the pay button, the QR card and the Done key. Each of them supplies the UpiTag
     * that decides the mode.
     */
    public final View.OnClickListener payClickListener = v -> {
        UpiTag tag = (UpiTag) v.getTag();

        // Only collect payments are validated again here; intent and QR tags go straight to the
        // request.
        if (UpiTag.getMode(tag) == PaymentMode.UPI_COLLECT
                && (StringUtils.isEmpty(UpiTag.getVpa(tag)) || !VpaValidator.isValidVpa(UpiTag.getVpa(tag)))) {
            showVpaError();
        } else {
            PaymentRequest request = new PaymentRequest(UpiTag.getMode(tag));
            // The id is the typed VPA for collect, the app id for intent, and null for QR.
            request.setId(UpiTag.getVpa(tag));
            request.setIcon(UpiTag.getBase64Icon(tag));
            request.setName(UpiTag.getDisplayName(tag));
            request.setSavePaymentMethod(saveVpa);
            callback.startPayment(request);
        }
    };
}
