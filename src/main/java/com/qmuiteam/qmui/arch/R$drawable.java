/*
 * Maps drawable names to fixed int identifiers that callers pass wherever Android expects a
 * drawable resource id. Every field is a public static final int. Most are set where they are
 * declared, so they are compile-time constants that get copied into any class that reads them. The
 * four shadow fields are assigned in the static block instead, so their values are read from this
 * class at run time. The values rise in the same alphabetical order as the names, and the gaps
 * between them show that some ids in this range have no name here.
 */
package com.qmuiteam.qmui.arch;

/**
 * Only static constants and a private constructor live here, so callers use the class purely as a
 * namespace, as in R$drawable.qmui_divider, and final rules out subclasses.
 */
public final class R$drawable {
  /**
   * Each constant is an int id rather than a drawable object, so a Resources or Context lookup is
   * still needed to get something drawable. Because the value is a constant expression, it can
   * serve as a switch case label or an annotation value. Changing it here does not change callers
   * that were built earlier until they are built again.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f070006;
  public static final int abc_action_bar_item_background_material = 0x7f070007;
  public static final int abc_btn_borderless_material = 0x7f070008;
  public static final int abc_btn_check_material = 0x7f070009;
  public static final int abc_btn_check_material_anim = 0x7f07000a;
  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f07000b;
  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f07000c;
  public static final int abc_btn_colored_material = 0x7f07000d;
  public static final int abc_btn_default_mtrl_shape = 0x7f07000e;
  public static final int abc_btn_radio_material = 0x7f07000f;
  public static final int abc_btn_radio_material_anim = 0x7f070010;
  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f070011;
  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f070012;
  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f070013;
  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f070014;
  public static final int abc_cab_background_internal_bg = 0x7f070015;
  public static final int abc_cab_background_top_material = 0x7f070016;
  public static final int abc_cab_background_top_mtrl_alpha = 0x7f070017;
  public static final int abc_control_background_material = 0x7f070018;
  public static final int abc_dialog_material_background = 0x7f070019;
  public static final int abc_edit_text_material = 0x7f07001a;
  public static final int abc_ic_ab_back_material = 0x7f07001b;
  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f07001c;
  public static final int abc_ic_clear_material = 0x7f07001d;
  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f07001e;
  public static final int abc_ic_go_search_api_material = 0x7f07001f;
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f070020;
  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f070021;
  public static final int abc_ic_menu_overflow_material = 0x7f070022;
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f070023;
  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f070024;
  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f070025;
  public static final int abc_ic_search_api_material = 0x7f070026;
  public static final int abc_ic_voice_search_api_material = 0x7f070027;
  public static final int abc_item_background_holo_dark = 0x7f070028;
  public static final int abc_item_background_holo_light = 0x7f070029;
  public static final int abc_list_divider_material = 0x7f07002a;
  public static final int abc_list_divider_mtrl_alpha = 0x7f07002b;
  public static final int abc_list_focused_holo = 0x7f07002c;
  public static final int abc_list_longpressed_holo = 0x7f07002d;
  public static final int abc_list_pressed_holo_dark = 0x7f07002e;
  public static final int abc_list_pressed_holo_light = 0x7f07002f;
  public static final int abc_list_selector_background_transition_holo_dark = 0x7f070030;
  public static final int abc_list_selector_background_transition_holo_light = 0x7f070031;
  public static final int abc_list_selector_disabled_holo_dark = 0x7f070032;
  public static final int abc_list_selector_disabled_holo_light = 0x7f070033;
  public static final int abc_list_selector_holo_dark = 0x7f070034;
  public static final int abc_list_selector_holo_light = 0x7f070035;
  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f070036;
  public static final int abc_popup_background_mtrl_mult = 0x7f070037;
  public static final int abc_ratingbar_indicator_material = 0x7f070038;
  public static final int abc_ratingbar_material = 0x7f070039;
  public static final int abc_ratingbar_small_material = 0x7f07003a;
  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f07003b;
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f07003c;
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f07003d;
  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f07003e;
  public static final int abc_scrubber_track_mtrl_alpha = 0x7f07003f;
  public static final int abc_seekbar_thumb_material = 0x7f070040;
  public static final int abc_seekbar_tick_mark_material = 0x7f070041;
  public static final int abc_seekbar_track_material = 0x7f070042;
  public static final int abc_spinner_mtrl_am_alpha = 0x7f070043;
  public static final int abc_spinner_textfield_background_material = 0x7f070044;
  /**
   * The value jumps from 0x7f070044 on the previous line to 0x7f070047 here, so 0x7f070045 and
   * 0x7f070046 have no name in this class, and nothing should assume the ids are consecutive.
   */
  public static final int abc_switch_thumb_material = 0x7f070047;
  public static final int abc_switch_track_mtrl_alpha = 0x7f070048;
  public static final int abc_tab_indicator_material = 0x7f070049;
  public static final int abc_tab_indicator_mtrl_alpha = 0x7f07004a;
  public static final int abc_text_cursor_material = 0x7f07004b;
  /**
   * This is another gap: abc_text_cursor_material holds 0x7f07004b, so 0x7f07004c through
   * 0x7f07004e, three values, are skipped before this entry.
   */
  public static final int abc_textfield_activated_mtrl_alpha = 0x7f07004f;
  public static final int abc_textfield_default_mtrl_alpha = 0x7f070050;
  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f070051;
  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f070052;
  public static final int abc_textfield_search_material = 0x7f070053;
  public static final int abc_vector_test = 0x7f070054;
  public static final int avd_hide_password = 0x7f070055;
  public static final int avd_show_password = 0x7f070056;
  /**
   * The largest skip so far comes between avd_show_password at 0x7f070056 and this 0x7f070082,
   * leaving the 43 values 0x7f070057 through 0x7f070081 unnamed here.
   */
  public static final int btn_checkbox_checked_mtrl = 0x7f070082;
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f070083;
  public static final int btn_checkbox_unchecked_mtrl = 0x7f070084;
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f070085;
  public static final int btn_radio_off_mtrl = 0x7f070089;
  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f07008a;
  public static final int btn_radio_on_mtrl = 0x7f07008b;
  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f07008c;
  public static final int design_fab_background = 0x7f07009a;
  public static final int design_ic_visibility = 0x7f07009b;
  public static final int design_ic_visibility_off = 0x7f07009c;
  public static final int design_password_eye = 0x7f07009d;
  public static final int design_snackbar_background = 0x7f07009e;
  public static final int ic_mtrl_checked_circle = 0x7f0700d0;
  public static final int ic_mtrl_chip_checked_black = 0x7f0700d1;
  public static final int ic_mtrl_chip_checked_circle = 0x7f0700d2;
  public static final int ic_mtrl_chip_close_circle = 0x7f0700d3;
  public static final int mtrl_dialog_background = 0x7f070149;
  public static final int mtrl_dropdown_arrow = 0x7f07014a;
  public static final int mtrl_ic_arrow_drop_down = 0x7f07014b;
  public static final int mtrl_ic_arrow_drop_up = 0x7f07014c;
  public static final int mtrl_ic_cancel = 0x7f07014d;
  public static final int mtrl_ic_error = 0x7f07014e;
  /**
   * mtrl_ic_error holds 0x7f07014e, so 0x7f07014f is skipped before this popup menu background.
   */
  public static final int mtrl_popupmenu_background = 0x7f070150;
  public static final int mtrl_popupmenu_background_dark = 0x7f070151;
  public static final int mtrl_tabs_default_indicator = 0x7f070152;
  public static final int navigation_empty_icon = 0x7f070153;
  public static final int notification_action_background = 0x7f070154;
  public static final int notification_bg = 0x7f070155;
  public static final int notification_bg_low = 0x7f070156;
  public static final int notification_bg_low_normal = 0x7f070157;
  public static final int notification_bg_low_pressed = 0x7f070158;
  public static final int notification_bg_normal = 0x7f070159;
  public static final int notification_bg_normal_pressed = 0x7f07015a;
  public static final int notification_icon_background = 0x7f07015b;
  public static final int notification_template_icon_bg = 0x7f07015c;
  public static final int notification_template_icon_low_bg = 0x7f07015d;
  public static final int notification_tile_bg = 0x7f07015e;
  public static final int notify_panel_notification_icon_bg = 0x7f07015f;
  /**
   * From here to qmui_tips_point the qmui entries run from 0x7f070163 to 0x7f070183 with no gap:
   * 33 names for 33 consecutive values.
   */
  public static final int qmui_divider = 0x7f070163;
  public static final int qmui_divider_bottom_bitmap = 0x7f070164;
  public static final int qmui_divider_top_bitmap = 0x7f070165;
  public static final int qmui_icon_checkbox_checked = 0x7f070166;
  public static final int qmui_icon_checkbox_normal = 0x7f070167;
  public static final int qmui_icon_checkmark = 0x7f070168;
  public static final int qmui_icon_chevron = 0x7f070169;
  public static final int qmui_icon_notify_done = 0x7f07016a;
  public static final int qmui_icon_notify_error = 0x7f07016b;
  public static final int qmui_icon_notify_info = 0x7f07016c;
  public static final int qmui_icon_popup_close = 0x7f07016d;
  public static final int qmui_icon_popup_close_with_bg = 0x7f07016e;
  public static final int qmui_icon_pull_down = 0x7f07016f;
  public static final int qmui_icon_quick_action_more_arrow_left = 0x7f070170;
  public static final int qmui_icon_quick_action_more_arrow_right = 0x7f070171;
  public static final int qmui_icon_scroll_bar = 0x7f070172;
  public static final int qmui_icon_switch_checked = 0x7f070173;
  public static final int qmui_icon_switch_normal = 0x7f070174;
  public static final int qmui_icon_tip_new = 0x7f070175;
  public static final int qmui_icon_topbar_back = 0x7f070176;
  public static final int qmui_popup_arrow_down = 0x7f070177;
  public static final int qmui_popup_bg = 0x7f070178;
  /**
   * The qmui_s names sort after qmui_popup and before qmui_switch because the underscore comes
   * before the letter w in character order, and their ids (0x7f070179 to 0x7f07017e) follow that
   * same order.
   */
  public static final int qmui_s_checkbox = 0x7f070179;
  public static final int qmui_s_icon_switch = 0x7f07017a;
  public static final int qmui_s_list_item_bg_1 = 0x7f07017b;
  public static final int qmui_s_list_item_bg_2 = 0x7f07017c;
  public static final int qmui_s_switch_thumb = 0x7f07017d;
  public static final int qmui_s_switch_track = 0x7f07017e;
  public static final int qmui_switch_thumb = 0x7f07017f;
  public static final int qmui_switch_thumb_checked = 0x7f070180;
  public static final int qmui_switch_track = 0x7f070181;
  public static final int qmui_switch_track_checked = 0x7f070182;
  public static final int qmui_tips_point = 0x7f070183;
  /**
   * These four are blank finals with no initializer, so Java requires the static block to assign
   * each one exactly once. They are not constant expressions, so another class reads them at run
   * time, which triggers initialization of this class. Unlike their neighbours, they cannot appear
   * as switch case labels or annotation values.
   */
  public static final int shadow_bottom;
  public static final int shadow_left;
  public static final int shadow_right;
  public static final int shadow_top;
  /**
   * Inline initialization resumes after the shadow group, and the ids jump from 0x7f070196
   * (shadow_top, set in the static block) to 0x7f0701bf here.
   */
  public static final int test_custom_background = 0x7f0701bf;
  public static final int tooltip_frame_dark = 0x7f0701c0;
  public static final int tooltip_frame_light = 0x7f0701c1;

  static {
    // The four assignments give 0x7f070193 to 0x7f070196 in name order. This places the shadow ids
    // between qmui_tips_point at 0x7f070183 and test_custom_background at 0x7f0701bf, so the
    // rising order of the declared values holds for these four too.
    shadow_bottom = 0x7f070193;
    shadow_left = 0x7f070194;
    shadow_right = 0x7f070195;
    shadow_top = 0x7f070196;
  }

  /**
   * The private empty constructor stops any code outside this class from creating an instance, and
   * the class never creates one itself, since every member is static and an instance would carry
   * no state.
   */
  private R$drawable() {
  }
}
