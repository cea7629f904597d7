package com.cashfree.pg.ui;

import com.melbevio.R;

/** The view ids of the checkout's layouts. */
public final class UiIds {
    private UiIds() {
    }

    public static final int btn_card = R.id.btn_card;
    public static final int btn_nb = R.id.btn_nb;
    public static final int btn_paylater = R.id.btn_paylater;
    public static final int btn_upi = R.id.btn_upi;
    public static final int btn_wallet = R.id.btn_wallet;
    public static final int cb_nb_save = R.id.cb_nb_save;
    public static final int cb_pay_later_save = R.id.cb_pay_later_save;
    public static final int cb_upi_save = R.id.cb_upi_save;
    public static final int cb_wallet_save = R.id.cb_wallet_save;
    public static final int cv_app = R.id.cv_app;
    public static final int gl_cf_nb_apps = R.id.gl_cf_nb_apps;
    public static final int gl_cf_paylater_apps = R.id.gl_cf_paylater_apps;
    public static final int gl_cf_upi_apps = R.id.gl_cf_upi_apps;
    public static final int gl_cf_wallet_apps = R.id.gl_cf_wallet_apps;
    public static final int iv_card_arrow = R.id.iv_card_arrow;
    public static final int iv_card_ic = R.id.iv_card_ic;
    public static final int iv_card_type = R.id.iv_card_type;
    public static final int iv_cf_nb_app = R.id.iv_cf_nb_app;
    public static final int iv_cf_paylater_app = R.id.iv_cf_paylater_app;
    public static final int iv_cf_upi_app = R.id.iv_cf_upi_app;
    public static final int iv_cf_wallet_app = R.id.iv_cf_wallet_app;
    public static final int iv_nb_arrow = R.id.iv_nb_arrow;
    public static final int iv_nb_ic = R.id.iv_nb_ic;
    public static final int iv_paylater_arrow = R.id.iv_paylater_arrow;
    public static final int iv_paylater_ic = R.id.iv_paylater_ic;
    public static final int iv_upi_arrow = R.id.iv_upi_arrow;
    public static final int iv_upi_ic = R.id.iv_upi_ic;
    public static final int iv_wallet_arrow = R.id.iv_wallet_arrow;
    public static final int iv_wallet_ic = R.id.iv_wallet_ic;
    public static final int ll_card_body = R.id.ll_card_body;
    public static final int ll_cf_header = R.id.ll_cf_header;
    public static final int ll_cf_payment_modes = R.id.ll_cf_payment_modes;
    public static final int ll_nb_body = R.id.ll_nb_body;
    public static final int ll_paylater_body = R.id.ll_paylater_body;
    public static final int ll_upi_body = R.id.ll_upi_body;
    public static final int ll_wallet_body = R.id.ll_wallet_body;
    public static final int pb_cf_loading = R.id.pb_cf_loading;
    public static final int rl_card_payment_mode = R.id.rl_card_payment_mode;
    public static final int rl_nb_payment_mode = R.id.rl_nb_payment_mode;
    public static final int rl_paylater_payment_mode = R.id.rl_paylater_payment_mode;
    public static final int rl_upi_payment_mode = R.id.rl_upi_payment_mode;
    public static final int rl_wallet_payment_mode = R.id.rl_wallet_payment_mode;
    public static final int tie_card_cvv = R.id.tie_card_cvv;
    public static final int tie_card_date = R.id.tie_card_date;
    public static final int tie_card_holder = R.id.tie_card_holder;
    public static final int tie_card_number = R.id.tie_card_number;
    public static final int tie_paylater_phone = R.id.tie_paylater_phone;
    public static final int tie_upi_vpa = R.id.tie_upi_vpa;
    public static final int tie_wallet_phone = R.id.tie_wallet_phone;
    public static final int til_card_cvv = R.id.til_card_cvv;
    public static final int til_card_date = R.id.til_card_date;
    public static final int til_card_holder = R.id.til_card_holder;
    public static final int til_card_number = R.id.til_card_number;
    public static final int til_paylater_phone = R.id.til_paylater_phone;
    public static final int til_upi_vpa = R.id.til_upi_vpa;
    public static final int til_wallet_phone = R.id.til_wallet_phone;
    public static final int tv_card = R.id.tv_card;
    public static final int tv_cf_amount = R.id.tv_cf_amount;
    public static final int tv_cf_merchant = R.id.tv_cf_merchant;
    public static final int tv_cf_message = R.id.tv_cf_message;
    public static final int tv_name = R.id.tv_name;
    public static final int tv_nb = R.id.tv_nb;
    public static final int tv_paylater = R.id.tv_paylater;
    public static final int tv_show_more = R.id.tv_show_more;
    public static final int tv_show_more_nb = R.id.tv_show_more_nb;
    public static final int tv_upi = R.id.tv_upi;
    public static final int tv_wallet = R.id.tv_wallet;
    public static final int view_card_ic = R.id.view_card_ic;
    public static final int view_nb_ic = R.id.view_nb_ic;
    public static final int view_paylater_ic = R.id.view_paylater_ic;
    public static final int view_upi_ic = R.id.view_upi_ic;
    public static final int view_wallet_ic = R.id.view_wallet_ic;

    // Declared in values/cashfree.xml, not placed in any layout.
    public static final int mcv_qr = R.id.mcv_qr;
    public static final int iv_qr = R.id.iv_qr;
    public static final int tv_qr = R.id.tv_qr;
}
