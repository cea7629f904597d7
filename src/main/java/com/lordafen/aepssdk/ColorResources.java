/*
 * Gives each of a long list of color resources a public int field that holds the same value as the
 * matching R.color entry, under an identical name. No logic runs beyond copying each id once when
 * the class is initialized, so a field always equals the id the resource build assigned to that
 * name. The entries are sorted alphabetically by name, and many come in pairs that differ only in
 * a _dark or _light suffix.
 */
package com.lordafen.aepssdk;

/**
 * Color resource ids.
 */
public final class ColorResources {
    /**
     * Each field copies the identically named R.color value, so renaming or removing a color
     * resource means changing its field here too, or this class stops compiling. The value is a
     * resource id, not a color; turning it into an actual color needs a resource lookup through a
     * Context or Resources object.
     */
    public static final int abc_background_cache_hint_selector_material_dark =
            R.color.abc_background_cache_hint_selector_material_dark;
    public static final int abc_background_cache_hint_selector_material_light =
            R.color.abc_background_cache_hint_selector_material_light;
    public static final int abc_btn_colored_borderless_text_material =
            R.color.abc_btn_colored_borderless_text_material;
    public static final int abc_btn_colored_text_material =
            R.color.abc_btn_colored_text_material;
    /**
     * Single entries like this one have no dark or light partner here, so code picking a variant
     * by theme has nothing to choose between for this name.
     */
    public static final int abc_color_highlight_material =
            R.color.abc_color_highlight_material;
    public static final int abc_decor_view_status_guard =
            R.color.abc_decor_view_status_guard;
    public static final int abc_decor_view_status_guard_light =
            R.color.abc_decor_view_status_guard_light;
    public static final int abc_hint_foreground_material_dark =
            R.color.abc_hint_foreground_material_dark;
    public static final int abc_hint_foreground_material_light =
            R.color.abc_hint_foreground_material_light;
    public static final int abc_primary_text_disable_only_material_dark =
            R.color.abc_primary_text_disable_only_material_dark;
    public static final int abc_primary_text_disable_only_material_light =
            R.color.abc_primary_text_disable_only_material_light;
    public static final int abc_primary_text_material_dark =
            R.color.abc_primary_text_material_dark;
    public static final int abc_primary_text_material_light =
            R.color.abc_primary_text_material_light;
    /**
     * Four related ids sit together here: a base entry plus normal, pressed and selected ones.
     * Each is its own resource id, and nothing in this class links the base entry to the other
     * three.
     */
    public static final int abc_search_url_text =
            R.color.abc_search_url_text;
    public static final int abc_search_url_text_normal =
            R.color.abc_search_url_text_normal;
    public static final int abc_search_url_text_pressed =
            R.color.abc_search_url_text_pressed;
    public static final int abc_search_url_text_selected =
            R.color.abc_search_url_text_selected;
    public static final int abc_secondary_text_material_dark =
            R.color.abc_secondary_text_material_dark;
    public static final int abc_secondary_text_material_light =
            R.color.abc_secondary_text_material_light;
    /**
     * The tint entries each carry their own id; changing one resource does not affect the others,
     * since this class holds no shared value between them.
     */
    public static final int abc_tint_btn_checkable =
            R.color.abc_tint_btn_checkable;
    public static final int abc_tint_default =
            R.color.abc_tint_default;
    public static final int abc_tint_edittext =
            R.color.abc_tint_edittext;
    public static final int abc_tint_seek_thumb =
            R.color.abc_tint_seek_thumb;
    public static final int abc_tint_spinner =
            R.color.abc_tint_spinner;
    public static final int abc_tint_switch_track =
            R.color.abc_tint_switch_track;
    /**
     * A dark and light pair: the two fields hold different ids, and choosing which one to use is
     * left to the caller.
     */
    public static final int accent_material_dark =
            R.color.accent_material_dark;
    public static final int accent_material_light =
            R.color.accent_material_light;
    /**
     * Seven entries share this prefix; keep any new one with the same prefix in this alphabetical
     * block so the list stays sorted.
     */
    public static final int aeps_black =
            R.color.aeps_black;
    public static final int aeps_dark_badger =
            R.color.aeps_dark_badger;
    public static final int aeps_dark_badger_light =
            R.color.aeps_dark_badger_light;
    public static final int aeps_green =
            R.color.aeps_green;
    public static final int aeps_red =
            R.color.aeps_red;
    public static final int aeps_white =
            R.color.aeps_white;
    /**
     * The 80 opacity variant is a separate resource with its own id; no opacity is applied or
     * computed by this class.
     */
    public static final int aeps_white_80_opacity =
            R.color.aeps_white_80_opacity;
    /**
     * These two entries have only a light form here, with no matching dark field in this class.
     */
    public static final int androidx_core_ripple_material_light =
            R.color.androidx_core_ripple_material_light;
    public static final int androidx_core_secondary_text_default_material_light =
            R.color.androidx_core_secondary_text_default_material_light;
    /**
     * From here the list alternates dark and light members of each pair, the dark one always
     * first, which follows from the alphabetical order of the suffixes.
     */
    public static final int background_floating_material_dark =
            R.color.background_floating_material_dark;
    public static final int background_floating_material_light =
            R.color.background_floating_material_light;
    public static final int background_material_dark =
            R.color.background_material_dark;
    public static final int background_material_light =
            R.color.background_material_light;
    public static final int bright_foreground_disabled_material_dark =
            R.color.bright_foreground_disabled_material_dark;
    public static final int bright_foreground_disabled_material_light =
            R.color.bright_foreground_disabled_material_light;
    public static final int bright_foreground_inverse_material_dark =
            R.color.bright_foreground_inverse_material_dark;
    public static final int bright_foreground_inverse_material_light =
            R.color.bright_foreground_inverse_material_light;
    public static final int bright_foreground_material_dark =
            R.color.bright_foreground_material_dark;
    public static final int bright_foreground_material_light =
            R.color.bright_foreground_material_light;
    /**
     * Another dark and light pair; each is read independently from R.color, so one can exist
     * without the other only if this class drops the missing field.
     */
    public static final int button_material_dark =
            R.color.button_material_dark;
    public static final int button_material_light =
            R.color.button_material_light;
    /**
     * The four entries with this prefix include a shadow start and a shadow end color, kept as two
     * separate ids rather than one value with two ends.
     */
    public static final int cardview_dark_background =
            R.color.cardview_dark_background;
    public static final int cardview_light_background =
            R.color.cardview_light_background;
    public static final int cardview_shadow_end_color =
            R.color.cardview_shadow_end_color;
    public static final int cardview_shadow_start_color =
            R.color.cardview_shadow_start_color;
    /**
     * A lone entry whose name has no dark or light suffix, so only one id exists here for it.
     */
    public static final int checkbox_themeable_attribute_color =
            R.color.checkbox_themeable_attribute_color;
    /**
     * Eleven entries share this prefix: a dark set and a light set, each with a base entry plus
     * default, disabled, focused and pressed variants, and one tint entry at the end. Each variant
     * is its own id.
     */
    public static final int common_google_signin_btn_text_dark =
            R.color.common_google_signin_btn_text_dark;
    public static final int common_google_signin_btn_text_dark_default =
            R.color.common_google_signin_btn_text_dark_default;
    public static final int common_google_signin_btn_text_dark_disabled =
            R.color.common_google_signin_btn_text_dark_disabled;
    public static final int common_google_signin_btn_text_dark_focused =
            R.color.common_google_signin_btn_text_dark_focused;
    public static final int common_google_signin_btn_text_dark_pressed =
            R.color.common_google_signin_btn_text_dark_pressed;
    public static final int common_google_signin_btn_text_light =
            R.color.common_google_signin_btn_text_light;
    public static final int common_google_signin_btn_text_light_default =
            R.color.common_google_signin_btn_text_light_default;
    public static final int common_google_signin_btn_text_light_disabled =
            R.color.common_google_signin_btn_text_light_disabled;
    public static final int common_google_signin_btn_text_light_focused =
            R.color.common_google_signin_btn_text_light_focused;
    public static final int common_google_signin_btn_text_light_pressed =
            R.color.common_google_signin_btn_text_light_pressed;
    public static final int common_google_signin_btn_tint =
            R.color.common_google_signin_btn_tint;
    /**
     * The design entries begin here and run in name order; the two default palettes below sit in
     * separate blocks because the dark prefix sorts before the plain one.
     */
    public static final int design_bottom_navigation_shadow_color =
            R.color.design_bottom_navigation_shadow_color;
    public static final int design_box_stroke_color =
            R.color.design_box_stroke_color;
    /**
     * The dark default palette has thirteen entries, and the plain default palette that follows
     * has the same thirteen suffixes from background through surface, so each name here has a
     * counterpart there.
     */
    public static final int design_dark_default_color_background =
            R.color.design_dark_default_color_background;
    public static final int design_dark_default_color_error =
            R.color.design_dark_default_color_error;
    public static final int design_dark_default_color_on_background =
            R.color.design_dark_default_color_on_background;
    public static final int design_dark_default_color_on_error =
            R.color.design_dark_default_color_on_error;
    public static final int design_dark_default_color_on_primary =
            R.color.design_dark_default_color_on_primary;
    public static final int design_dark_default_color_on_secondary =
            R.color.design_dark_default_color_on_secondary;
    public static final int design_dark_default_color_on_surface =
            R.color.design_dark_default_color_on_surface;
    public static final int design_dark_default_color_primary =
            R.color.design_dark_default_color_primary;
    public static final int design_dark_default_color_primary_dark =
            R.color.design_dark_default_color_primary_dark;
    public static final int design_dark_default_color_primary_variant =
            R.color.design_dark_default_color_primary_variant;
    public static final int design_dark_default_color_secondary =
            R.color.design_dark_default_color_secondary;
    public static final int design_dark_default_color_secondary_variant =
            R.color.design_dark_default_color_secondary_variant;
    public static final int design_dark_default_color_surface =
            R.color.design_dark_default_color_surface;
    /**
     * Thirteen entries with the same suffixes as the dark palette above; adding a suffix to one
     * palette without the other breaks that one-to-one match.
     */
    public static final int design_default_color_background =
            R.color.design_default_color_background;
    public static final int design_default_color_error =
            R.color.design_default_color_error;
    public static final int design_default_color_on_background =
            R.color.design_default_color_on_background;
    public static final int design_default_color_on_error =
            R.color.design_default_color_on_error;
    public static final int design_default_color_on_primary =
            R.color.design_default_color_on_primary;
    public static final int design_default_color_on_secondary =
            R.color.design_default_color_on_secondary;
    public static final int design_default_color_on_surface =
            R.color.design_default_color_on_surface;
    public static final int design_default_color_primary =
            R.color.design_default_color_primary;
    public static final int design_default_color_primary_dark =
            R.color.design_default_color_primary_dark;
    public static final int design_default_color_primary_variant =
            R.color.design_default_color_primary_variant;
    public static final int design_default_color_secondary =
            R.color.design_default_color_secondary;
    public static final int design_default_color_secondary_variant =
            R.color.design_default_color_secondary_variant;
    public static final int design_default_color_surface =
            R.color.design_default_color_surface;
    /**
     * A lone error entry between the two palettes and the floating button shadow colors, placed by
     * alphabetical order alone.
     */
    public static final int design_error =
            R.color.design_error;
    /**
     * Three shadow entries, start, mid and end, each with its own id; nothing here orders or
     * blends them.
     */
    public static final int design_fab_shadow_end_color =
            R.color.design_fab_shadow_end_color;
    public static final int design_fab_shadow_mid_color =
            R.color.design_fab_shadow_mid_color;
    public static final int design_fab_shadow_start_color =
            R.color.design_fab_shadow_start_color;
    /**
     * Four stroke entries split into end and top, each with inner and outer forms, all separate
     * ids.
     */
    public static final int design_fab_stroke_end_inner_color =
            R.color.design_fab_stroke_end_inner_color;
    public static final int design_fab_stroke_end_outer_color =
            R.color.design_fab_stroke_end_outer_color;
    public static final int design_fab_stroke_top_inner_color =
            R.color.design_fab_stroke_top_inner_color;
    public static final int design_fab_stroke_top_outer_color =
            R.color.design_fab_stroke_top_outer_color;
    /**
     * Two lone entries follow, neither with a dark or light partner in this class.
     */
    public static final int design_icon_tint =
            R.color.design_icon_tint;
    public static final int design_snackbar_background_color =
            R.color.design_snackbar_background_color;
    /**
     * Two pairs here, each with a dark and a light form, four ids in all.
     */
    public static final int dim_foreground_disabled_material_dark =
            R.color.dim_foreground_disabled_material_dark;
    public static final int dim_foreground_disabled_material_light =
            R.color.dim_foreground_disabled_material_light;
    public static final int dim_foreground_material_dark =
            R.color.dim_foreground_material_dark;
    public static final int dim_foreground_material_light =
            R.color.dim_foreground_material_light;
    /**
     * Dark and light pairs continue through the highlighted text entries, every pair keeping the
     * dark member first.
     */
    public static final int error_color_material_dark =
            R.color.error_color_material_dark;
    public static final int error_color_material_light =
            R.color.error_color_material_light;
    public static final int foreground_material_dark =
            R.color.foreground_material_dark;
    public static final int foreground_material_light =
            R.color.foreground_material_light;
    public static final int highlighted_text_material_dark =
            R.color.highlighted_text_material_dark;
    public static final int highlighted_text_material_light =
            R.color.highlighted_text_material_light;
    /**
     * The numeric suffixes on these names are part of the resource names only; each field holds a
     * resource id, never a color value derived from those numbers.
     */
    public static final int material_blue_grey_800 =
            R.color.material_blue_grey_800;
    public static final int material_blue_grey_900 =
            R.color.material_blue_grey_900;
    public static final int material_blue_grey_950 =
            R.color.material_blue_grey_950;
    /**
     * A lone entry without a partner, placed between the blue grey and deep teal groups by name
     * order.
     */
    public static final int material_cursor_color =
            R.color.material_cursor_color;
    public static final int material_deep_teal_200 =
            R.color.material_deep_teal_200;
    public static final int material_deep_teal_500 =
            R.color.material_deep_teal_500;
    /**
     * Seven grey entries sorted as text, not by number, which is why 50 appears after 300 and
     * before 600.
     */
    public static final int material_grey_100 =
            R.color.material_grey_100;
    public static final int material_grey_300 =
            R.color.material_grey_300;
    public static final int material_grey_50 =
            R.color.material_grey_50;
    public static final int material_grey_600 =
            R.color.material_grey_600;
    public static final int material_grey_800 =
            R.color.material_grey_800;
    public static final int material_grey_850 =
            R.color.material_grey_850;
    public static final int material_grey_900 =
            R.color.material_grey_900;
    /**
     * Nine entries cover three prefixes (background, primary, surface), each with disabled,
     * emphasis high type and emphasis medium forms, followed by a lone surface stroke entry.
     */
    public static final int material_on_background_disabled =
            R.color.material_on_background_disabled;
    public static final int material_on_background_emphasis_high_type =
            R.color.material_on_background_emphasis_high_type;
    public static final int material_on_background_emphasis_medium =
            R.color.material_on_background_emphasis_medium;
    public static final int material_on_primary_disabled =
            R.color.material_on_primary_disabled;
    public static final int material_on_primary_emphasis_high_type =
            R.color.material_on_primary_emphasis_high_type;
    public static final int material_on_primary_emphasis_medium =
            R.color.material_on_primary_emphasis_medium;
    public static final int material_on_surface_disabled =
            R.color.material_on_surface_disabled;
    public static final int material_on_surface_emphasis_high_type =
            R.color.material_on_surface_emphasis_high_type;
    public static final int material_on_surface_emphasis_medium =
            R.color.material_on_surface_emphasis_medium;
    public static final int material_on_surface_stroke =
            R.color.material_on_surface_stroke;
    /**
     * Six slider entries, tick marks and track colors each in active and inactive forms plus halo
     * and thumb, every one a separate id.
     */
    public static final int material_slider_active_tick_marks_color =
            R.color.material_slider_active_tick_marks_color;
    public static final int material_slider_active_track_color =
            R.color.material_slider_active_track_color;
    public static final int material_slider_halo_color =
            R.color.material_slider_halo_color;
    public static final int material_slider_inactive_tick_marks_color =
            R.color.material_slider_inactive_tick_marks_color;
    public static final int material_slider_inactive_track_color =
            R.color.material_slider_inactive_track_color;
    public static final int material_slider_thumb_color =
            R.color.material_slider_thumb_color;
    /**
     * Five timepicker entries, each read independently from R.color.
     */
    public static final int material_timepicker_button_background =
            R.color.material_timepicker_button_background;
    public static final int material_timepicker_button_stroke =
            R.color.material_timepicker_button_stroke;
    public static final int material_timepicker_clock_text_color =
            R.color.material_timepicker_clock_text_color;
    public static final int material_timepicker_clockface =
            R.color.material_timepicker_clockface;
    public static final int material_timepicker_modebutton_tint =
            R.color.material_timepicker_modebutton_tint;
    /**
     * The entries with this prefix run to the end of this block; each is a separate resource id
     * even where several names share the same middle part.
     */
    public static final int mtrl_btn_bg_color_selector =
            R.color.mtrl_btn_bg_color_selector;
    public static final int mtrl_btn_ripple_color =
            R.color.mtrl_btn_ripple_color;
    public static final int mtrl_btn_stroke_color_selector =
            R.color.mtrl_btn_stroke_color_selector;
    public static final int mtrl_btn_text_btn_bg_color_selector =
            R.color.mtrl_btn_text_btn_bg_color_selector;
    public static final int mtrl_btn_text_btn_ripple_color =
            R.color.mtrl_btn_text_btn_ripple_color;
    public static final int mtrl_btn_text_color_disabled =
            R.color.mtrl_btn_text_color_disabled;
    public static final int mtrl_btn_text_color_selector =
            R.color.mtrl_btn_text_color_selector;
    public static final int mtrl_btn_transparent_bg_color =
            R.color.mtrl_btn_transparent_bg_color;
    /**
     * Two calendar entries sit between the button and card groups by alphabetical order.
     */
    public static final int mtrl_calendar_item_stroke_color =
            R.color.mtrl_calendar_item_stroke_color;
    public static final int mtrl_calendar_selected_range =
            R.color.mtrl_calendar_selected_range;
    public static final int mtrl_card_view_foreground =
            R.color.mtrl_card_view_foreground;
    public static final int mtrl_card_view_ripple =
            R.color.mtrl_card_view_ripple;
    /**
     * Four chip entries followed by three choice chip entries; the two groups share suffixes for
     * background, ripple and text color but hold distinct ids.
     */
    public static final int mtrl_chip_background_color =
            R.color.mtrl_chip_background_color;
    public static final int mtrl_chip_close_icon_tint =
            R.color.mtrl_chip_close_icon_tint;
    public static final int mtrl_chip_surface_color =
            R.color.mtrl_chip_surface_color;
    public static final int mtrl_chip_text_color =
            R.color.mtrl_chip_text_color;
    public static final int mtrl_choice_chip_background_color =
            R.color.mtrl_choice_chip_background_color;
    public static final int mtrl_choice_chip_ripple_color =
            R.color.mtrl_choice_chip_ripple_color;
    public static final int mtrl_choice_chip_text_color =
            R.color.mtrl_choice_chip_text_color;
    /**
     * A lone error entry with this prefix, separate from the design error id above.
     */
    public static final int mtrl_error =
            R.color.mtrl_error;
    /**
     * Three floating button entries, background selector, icon text selector and ripple, each its
     * own id.
     */
    public static final int mtrl_fab_bg_color_selector =
            R.color.mtrl_fab_bg_color_selector;
    public static final int mtrl_fab_icon_text_color_selector =
            R.color.mtrl_fab_icon_text_color_selector;
    public static final int mtrl_fab_ripple_color =
            R.color.mtrl_fab_ripple_color;
    /**
     * Filled and outlined entries are split by alphabetical order: the filled ones are here, the
     * outlined ones further down.
     */
    public static final int mtrl_filled_background_color =
            R.color.mtrl_filled_background_color;
    public static final int mtrl_filled_icon_tint =
            R.color.mtrl_filled_icon_tint;
    public static final int mtrl_filled_stroke_color =
            R.color.mtrl_filled_stroke_color;
    /**
     * Four entries follow, an indicator text entry and three navigation item entries for
     * background, icon tint and text color.
     */
    public static final int mtrl_indicator_text_color =
            R.color.mtrl_indicator_text_color;
    public static final int mtrl_navigation_item_background_color =
            R.color.mtrl_navigation_item_background_color;
    public static final int mtrl_navigation_item_icon_tint =
            R.color.mtrl_navigation_item_icon_tint;
    public static final int mtrl_navigation_item_text_color =
            R.color.mtrl_navigation_item_text_color;
    /**
     * Two entries with on_ in the name come between navigation and outlined by name order.
     */
    public static final int mtrl_on_primary_text_btn_text_color_selector =
            R.color.mtrl_on_primary_text_btn_text_color_selector;
    public static final int mtrl_on_surface_ripple_color =
            R.color.mtrl_on_surface_ripple_color;
    /**
     * The outlined icon tint and stroke entries sit apart from the filled ones above only because
     * of sorting.
     */
    public static final int mtrl_outlined_icon_tint =
            R.color.mtrl_outlined_icon_tint;
    public static final int mtrl_outlined_stroke_color =
            R.color.mtrl_outlined_stroke_color;
    /**
     * Two lone entries, each read once from R.color like every other field.
     */
    public static final int mtrl_popupmenu_overlay_color =
            R.color.mtrl_popupmenu_overlay_color;
    public static final int mtrl_scrim_color =
            R.color.mtrl_scrim_color;
    /**
     * Five tab entries, two of them with a colored or legacy qualifier in the name, all distinct
     * ids.
     */
    public static final int mtrl_tabs_colored_ripple_color =
            R.color.mtrl_tabs_colored_ripple_color;
    public static final int mtrl_tabs_icon_color_selector =
            R.color.mtrl_tabs_icon_color_selector;
    public static final int mtrl_tabs_icon_color_selector_colored =
            R.color.mtrl_tabs_icon_color_selector_colored;
    public static final int mtrl_tabs_legacy_text_color_selector =
            R.color.mtrl_tabs_legacy_text_color_selector;
    public static final int mtrl_tabs_ripple_color =
            R.color.mtrl_tabs_ripple_color;
    /**
     * A lone text button entry, separate from the similarly named button entries near the start of
     * this prefix.
     */
    public static final int mtrl_text_btn_text_color_selector =
            R.color.mtrl_text_btn_text_color_selector;
    /**
     * Five text input entries for default, disabled, filled background, focused and hovered forms,
     * each its own id.
     */
    public static final int mtrl_textinput_default_box_stroke_color =
            R.color.mtrl_textinput_default_box_stroke_color;
    public static final int mtrl_textinput_disabled_color =
            R.color.mtrl_textinput_disabled_color;
    public static final int mtrl_textinput_filled_box_default_background_color =
            R.color.mtrl_textinput_filled_box_default_background_color;
    public static final int mtrl_textinput_focused_box_stroke_color =
            R.color.mtrl_textinput_focused_box_stroke_color;
    public static final int mtrl_textinput_hovered_box_stroke_color =
            R.color.mtrl_textinput_hovered_box_stroke_color;
    /**
     * Two notification entries, neither paired with a dark or light form.
     */
    public static final int notification_action_color_filter =
            R.color.notification_action_color_filter;
    public static final int notification_icon_bg_color =
            R.color.notification_icon_bg_color;
    /**
     * Dark and light pairs resume here and continue, dark first, through the secondary text
     * entries.
     */
    public static final int primary_dark_material_dark =
            R.color.primary_dark_material_dark;
    public static final int primary_dark_material_light =
            R.color.primary_dark_material_light;
    public static final int primary_material_dark =
            R.color.primary_material_dark;
    public static final int primary_material_light =
            R.color.primary_material_light;
    /**
     * Text entries for default and disabled states come as two pairs, four ids in all.
     */
    public static final int primary_text_default_material_dark =
            R.color.primary_text_default_material_dark;
    public static final int primary_text_default_material_light =
            R.color.primary_text_default_material_light;
    public static final int primary_text_disabled_material_dark =
            R.color.primary_text_disabled_material_dark;
    public static final int primary_text_disabled_material_light =
            R.color.primary_text_disabled_material_light;
    /**
     * A lone entry between the primary and ripple groups, with no dark or light form.
     */
    public static final int radiobutton_themeable_attribute_color =
            R.color.radiobutton_themeable_attribute_color;
    public static final int ripple_material_dark =
            R.color.ripple_material_dark;
    public static final int ripple_material_light =
            R.color.ripple_material_light;
    /**
     * Two more pairs of secondary text entries, default and disabled, each dark before light.
     */
    public static final int secondary_text_default_material_dark =
            R.color.secondary_text_default_material_dark;
    public static final int secondary_text_default_material_light =
            R.color.secondary_text_default_material_light;
    public static final int secondary_text_disabled_material_dark =
            R.color.secondary_text_disabled_material_dark;
    public static final int secondary_text_disabled_material_light =
            R.color.secondary_text_disabled_material_light;
    /**
     * Three switch thumb pairs, disabled, plain and normal, six ids in all.
     */
    public static final int switch_thumb_disabled_material_dark =
            R.color.switch_thumb_disabled_material_dark;
    public static final int switch_thumb_disabled_material_light =
            R.color.switch_thumb_disabled_material_light;
    public static final int switch_thumb_material_dark =
            R.color.switch_thumb_material_dark;
    public static final int switch_thumb_material_light =
            R.color.switch_thumb_material_light;
    public static final int switch_thumb_normal_material_dark =
            R.color.switch_thumb_normal_material_dark;
    public static final int switch_thumb_normal_material_light =
            R.color.switch_thumb_normal_material_light;
    /**
     * Two calendar day entries with this prefix, read from R.color like the rest.
     */
    public static final int test_mtrl_calendar_day =
            R.color.test_mtrl_calendar_day;
    public static final int test_mtrl_calendar_day_selected =
            R.color.test_mtrl_calendar_day_selected;
    /**
     * The last pair in the list; a new entry that sorts after this name belongs below it to keep
     * the order.
     */
    public static final int tooltip_background_dark =
            R.color.tooltip_background_dark;
    public static final int tooltip_background_light =
            R.color.tooltip_background_light;
}
