/*
 * Builds the collapsible net banking section: the constructor inflates the layout into the parent,
 * styles it from the theme, fills a grid with up to six bank tiles and wires the click handlers.
 * Tapping a tile strokes it, clears the others via deselectOthers, stores the bank on the pay
 * button's tag and enables pay. The pay handler reads that tag back to build a net banking
 * PaymentRequest for the listener. The header toggles the body through showOptions and
 * hideOptions, which keep the expanded flag and arrow in step, and show more hands a sorted copy
 * of every bank to the listener.
 */
package com.cashfree.pg.ui.hidden.checkout.subview.payment;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Color;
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

import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.ui.R;
import com.cashfree.pg.ui.api.view.CFNetworkImageView;
import com.cashfree.pg.ui.hidden.checkout.PaymentRequest;
import com.cashfree.pg.ui.hidden.checkout.subview.ArrowAnimator;
import com.cashfree.pg.ui.hidden.checkout.subview.ButtonStyler;
import com.cashfree.pg.ui.hidden.network.response.models.config.OrderDetails;
import com.cashfree.pg.ui.hidden.network.response.models.config.PaymentOption;
import com.cashfree.pg.ui.hidden.utils.IconUrls;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NetBankingView extends ExpandablePaymentView {
    
    public final CFTheme theme;
    public final View rootView;
    public final TextView titleView;
    public final LinearLayoutCompat iconContainer;
    public final AppCompatImageView icon;
    public final RelativeLayout toggleLayout;
    public final LinearLayoutCompat bodyLayout;
    public final GridLayout appGrid;
    public final ArrowAnimator arrowAnimator;
    public final TextView showMoreView;
    public final MaterialButton payButton;
    public final MaterialCheckBox saveCheckBox;
    /**
     * Mirrors the save checkbox through its change listener; it starts true and the box is also
     * set checked in bindClickListeners.
     */
    public boolean saveChecked = true;

    public NetBankingListener listener;
    public OrderDetails order;
    public boolean expanded = false;
    /**
     * One card per tile built by populateBanks, in grid order; deselectOthers walks this list to
     * clear strokes.
     */
    public final ArrayList<MaterialCardView> cardViews = new ArrayList<>();
    /**
     * Full bank list from the constructor; only the first six get tiles, and the rest reach the
     * listener through show more.
     */
    public List<PaymentOption> banks;

    /**
     * Reads the NetBankingOption a tile click stored on the button's tag; pay starts disabled and
     * a tile click is what enables it here.
     */
    public final View.OnClickListener payClickListener = v -> {
        NetBankingOption bank = (NetBankingOption) v.getTag();
        PaymentRequest request = new PaymentRequest(PaymentMode.NET_BANKING);
        request.setCode(NetBankingOption.idOf(bank));
        request.setImageUrl(NetBankingOption.urlOf(bank));
        request.setName(NetBankingOption.nameOf(bank));
        // The checkbox state at the moment of paying decides whether the method is saved.
        request.setSavePaymentMethod(saveChecked);
        listener.onBankSelected(request);
    };

    public final View.OnClickListener showMoreClickListener = v -> {
        // Sorts a copy, so the banks list and the tile order stay untouched.
        List<PaymentOption> allBanks = new ArrayList<>(banks);
        Collections.sort(allBanks, (o1, o2) -> o1.getPaymentGroup().compareTo(o2.getPaymentGroup()));
        listener.onShowAllBanks(allBanks, order);
    };

    public final View.OnClickListener toggleClickListener = v -> {
        // Clearing first means a reopened body shows no stroked tile and a disabled pay button.
        // Only the collapse branch calls onOptionsHidden here, since showOptions notifies on its
        // own.
        clearSelection();
        if (expanded) {
            hideOptions();
            listener.onOptionsHidden(PaymentMode.NET_BANKING);
        } else {
            showOptions();
        }
    };

    public NetBankingView(ViewGroup parent, List<PaymentOption> banks, OrderDetails order, CFTheme theme, NetBankingListener listener) {
        // Inflating with a root attaches the layout and returns the parent itself, so the lookups
        // below search the parent's whole tree.
        this.rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cf_item_payment_mode_nb, parent);
        this.theme = theme;
        this.banks = banks;
        this.listener = listener;
        this.order = order;
        titleView       = rootView.findViewById(R.id.tv_nb);
        iconContainer   = rootView.findViewById(R.id.view_nb_ic);
        icon            = rootView.findViewById(R.id.iv_nb_ic);
        toggleLayout    = rootView.findViewById(R.id.rl_nb_payment_mode);
        bodyLayout      = rootView.findViewById(R.id.ll_nb_body);
        appGrid         = rootView.findViewById(R.id.gl_cf_nb_apps);
        arrowAnimator   = new ArrowAnimator(rootView.findViewById(R.id.iv_nb_arrow),theme);
        showMoreView    = rootView.findViewById(R.id.tv_show_more_nb);
        payButton       = rootView.findViewById(R.id.btn_nb);
        saveCheckBox = rootView.findViewById(R.id.cb_nb_save);
        ButtonStyler.apply(payButton, order, theme);
        // Runs after every view field is assigned, since theming, populating and binding all use
        // those fields.
        applyTheme();
        populateBanks();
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
     * Clears the stroke on every card whose tag id differs from bankId; the matching card keeps
     * its stroke, and tile clicks set the selected stroke after this call. The pay button's tag is
     * left as is.
     */
    public final void deselectOthers(int bankId) {

        for (MaterialCardView cardView : cardViews) {
            if (bankId != NetBankingOption.idOf((NetBankingOption) cardView.getTag())) {
                clearStroke(cardView);
            }
        }

        // -1 means nothing is selected
        if (bankId == -1) {
            payButton.setEnabled(false);
        }
    }

    /**
     * Collapses without calling onOptionsHidden, unlike the header toggle; does nothing when
     * already collapsed.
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
        deselectOthers(-1);
    }

    public final void setSelectedStroke(MaterialCardView cardView) {
        // The selected stroke uses the theme's navigation bar colour, the same primary colour
        // applyTheme uses.
        cardView.setStrokeColor(Color.parseColor(theme.getNavigationBarBackgroundColor()));
    }

    public final void bindClickListeners() {
        toggleLayout.setOnClickListener(toggleClickListener);
        showMoreView.setOnClickListener(showMoreClickListener);
        payButton.setOnClickListener(payClickListener);
        // Setting the box checked after the listener is attached fires it with true, so
        // saveChecked matches the box.
        saveCheckBox.setOnCheckedChangeListener(
                (buttonView, isChecked) -> saveChecked = isChecked
        );
        saveCheckBox.setChecked(true);
    }

    @SuppressLint("RestrictedApi")
    public final void applyTheme() {
        // Color.parseColor throws IllegalArgumentException on an unparseable string, so the theme
        // must hold valid colour strings.
        int primary = Color.parseColor(theme.getNavigationBarBackgroundColor());
        int primaryText = Color.parseColor(theme.getPrimaryTextColor());
        ViewCompat.setBackgroundTintList(iconContainer, ColorStateList.valueOf(primary));
        icon.setSupportImageTintList(ColorStateList.valueOf(primary));
        showMoreView.setTextColor(primary);
        titleView.setTextColor(primaryText);
    }

    public final void populateBanks() {
        // Three columns by two rows matches the six-tile cap below.
        appGrid.setColumnCount(3);
        appGrid.setRowCount(2);

        // Pay stays disabled until a tile is chosen.
        payButton.setEnabled(false);
        cardViews.clear();

        LayoutInflater inflater = LayoutInflater.from(rootView.getContext());

        // subList is a view over banks, not a copy; with 4 banks Math.min gives 4 tiles, with 9 it
        // gives 6.
        List<PaymentOption> topBanks = banks.subList(0, Math.min(banks.size(), 6));

        for (PaymentOption option : topBanks) {
            // Inflated without a parent, so the grid params set below are the ones used when the
            // child is added.
            View child = inflater.inflate(R.layout.cf_item_nb_option, null);
            MaterialCardView cardView = child.findViewById(R.id.cv_app);
            // The icon URL is looked up from the option's nick, while the tile label is its
            // payment group.
            String imageUrl = IconUrls.getUrlFromKey(option.getNick());
            TextView tvName = child.findViewById(R.id.tv_name);
            CFNetworkImageView ivCFNetworkImageView = child.findViewById(R.id.iv_cf_nb_app);
            String bankName = option.getPaymentGroup();

            // The option's code becomes the id that deselectOthers and the pay request use.
            NetBankingOption bank = new NetBankingOption(
                    option.getCode(), imageUrl, bankName
            );

            cardView.setTag(bank);
            // Deselecting before stroking means this card, and any card sharing its id, ends up
            // stroked.
            cardView.setOnClickListener(v -> {
                deselectOthers(NetBankingOption.idOf(bank));
                setSelectedStroke(cardView);
                payButton.setTag(bank);
                payButton.setEnabled(true);
            });
            ivCFNetworkImageView.loadUrl(imageUrl, R.drawable.cf_ic_bank_placeholder);
            tvName.setText(bankName);
            cardViews.add(cardView);

            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.height = GridLayout.LayoutParams.WRAP_CONTENT;
            params.width = GridLayout.LayoutParams.WRAP_CONTENT;
            params.topMargin = 8;
            params.setGravity(Gravity.CENTER);
            // GridLayout.UNDEFINED lets each tile take the next free column.
            // Weight 1.0 shares spare width evenly across columns.
            params.columnSpec = GridLayout.spec(
                    GridLayout.UNDEFINED,
                    GridLayout.FILL,
                    1.0f
            );

            child.setLayoutParams(params);
            appGrid.addView(child);
        }

        // Show more appears only when some banks have no tile; with exactly 6 banks it stays
        // hidden.
        if (banks.size() > 6) {
            showMoreView.setVisibility(View.VISIBLE);
        } else {
            showMoreView.setVisibility(View.GONE);
        }
    }

    /**
     * Always notifies the listener, including when reached through expand().
     */
    public final void showOptions() {
        bodyLayout.setVisibility(View.VISIBLE);
        expanded = true;
        arrowAnimator.expand();
        listener.onOptionsShown(PaymentMode.NET_BANKING);
    }

    /**
     * Bank choice carried in view tags from tile to pay button; all fields are final.
     */
    public static class NetBankingOption {
        public final int id;
        public final String name;
        public final String url;

        /**
         * Parameters come in id, url, name order, unlike the field order.
         */
        public NetBankingOption(int id, String url, String name) {
            this.id = id;
            this.url = url;
            this.name = name;
        }

        /**
         * Static accessors used by the click handlers; a null instance throws
         * NullPointerException.
         */
        public static int idOf(NetBankingOption instance) {
            return instance.getId();
        }

        public static String urlOf(NetBankingOption instance) {
            return instance.getUrl();
        }

        public static String nameOf(NetBankingOption instance) {
            return instance.getName();
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Adds bank events to the shown and hidden callbacks.
     */
    public interface NetBankingListener extends PaymentModeListener {

        /**
         * Receives a request holding the bank code, icon URL, name and save choice.
         */
        void onBankSelected(PaymentRequest request);

        /**
         * banks is a copy sorted by payment group; order is the one given to the constructor.
         */
        void onShowAllBanks(List<PaymentOption> banks, OrderDetails order);

    }
}
