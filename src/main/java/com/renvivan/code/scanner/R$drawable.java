/*
 * Maps drawable names to int constants and does nothing else: the class has no methods, its one
 * constructor is private, and it is final, so it serves only as a namespace of values. Every value
 * shares the high half 0x7F07, and the low half climbs from 0x0006 to 0x0343, one more on each
 * successive field, while the field names ascend in ASCII order, so value order mirrors name
 * order. Each field is a static final int set from a literal, which Java treats as a compile-time
 * constant that is copied into every class referencing it when that class is compiled.
 */
package com.renvivan.code.scanner;

/**
 * Reading a field here is an access to a constant variable, which under Java's rules does not by
 * itself initialize this class, and there is no static initializer to run anyway. Reflection over
 * the class yields 830 public static final int fields, readable with Field.getInt(null);
 * getDeclaredFields promises no particular order, so code that builds a name-to-value table that
 * way has to sort by name or value itself. Because no two fields share a value, the reverse table
 * from value to name is one-to-one.
 */
public final class R$drawable {
    /**
     * 0x7F070006 is 2131165190 in decimal, the form a log line or debugger shows for an int. To
     * map a decimal value back to a field, subtract 2131165184 (0x7F070000) and read the remainder
     * as the low hex half: here 6. The top bit of every value is clear, so all are positive ints;
     * the largest, 0x7F070343, is 2131166019, well under Integer.MAX_VALUE. No value is 0, so a
     * zero int can never be taken for any entry in this class.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7F070006;
    public static final int abc_action_bar_item_background_material = 0x7F070007;
    public static final int abc_btn_borderless_material = 0x7F070008;
    public static final int abc_btn_check_material = 0x7F070009;
    public static final int abc_btn_check_material_anim = 0x7F07000A;
    /**
     * The _000 and _015 suffixes are zero-padded to the same width, so their text order matches
     * their numeric order and they sit side by side at 0x7F07000B and 0x7F07000C. Without padding
     * that match breaks, as the emoji_kf_ and battery_ groups further down show, so numeric
     * suffixes in this table say nothing reliable about value order unless they share a width.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7F07000B;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7F07000C;
    public static final int abc_btn_colored_material = 0x7F07000D;
    public static final int abc_btn_default_mtrl_shape = 0x7F07000E;
    public static final int abc_btn_radio_material = 0x7F07000F;
    public static final int abc_btn_radio_material_anim = 0x7F070010;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7F070011;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7F070012;
    /**
     * The five-digit suffixes _00001 and _00012 follow the same padding rule: they land at
     * 0x7F070013 and 0x7F070014, one apart, even though the numbers in their names differ by
     * eleven. The distance between two values reflects only how many names sort between them,
     * never the digits inside the names.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7F070013;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7F070014;
    public static final int abc_cab_background_internal_bg = 0x7F070015;
    public static final int abc_cab_background_top_material = 0x7F070016;
    /**
     * When two names differ only at _material versus _mtrl_, the _material one always comes first,
     * because 'a' (0x61) sorts before 't' (0x74) after the shared "m". Here
     * abc_cab_background_top_material is 0x7F070016 and the _mtrl_alpha form is 0x7F070017;
     * abc_list_divider_material and abc_list_divider_mtrl_alpha repeat the pattern at 0x7F07002A
     * and 0x7F07002B.
     */
    public static final int abc_cab_background_top_mtrl_alpha = 0x7F070017;
    public static final int abc_control_background_material = 0x7F070018;
    public static final int abc_dialog_material_background = 0x7F070019;
    public static final int abc_edit_text_material = 0x7F07001A;
    public static final int abc_ic_ab_back_material = 0x7F07001B;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7F07001C;
    public static final int abc_ic_clear_material = 0x7F07001D;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7F07001E;
    public static final int abc_ic_go_search_api_material = 0x7F07001F;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7F070020;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7F070021;
    public static final int abc_ic_menu_overflow_material = 0x7F070022;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7F070023;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7F070024;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7F070025;
    public static final int abc_ic_search_api_material = 0x7F070026;
    public static final int abc_ic_voice_search_api_material = 0x7F070027;
    /**
     * Each of the five _holo_dark names in this stretch is followed directly by its _holo_light
     * twin, since 'd' sorts before 'l': item_background at 0x28/0x29, list_pressed at 0x2E/0x2F,
     * selector_background_transition at 0x30/0x31, selector_disabled at 0x32/0x33 and selector at
     * 0x34/0x35. For these five pairs the light value equals the dark value plus one, a relation
     * that holds only while no new name sorts between them.
     */
    public static final int abc_item_background_holo_dark = 0x7F070028;
    public static final int abc_item_background_holo_light = 0x7F070029;
    public static final int abc_list_divider_material = 0x7F07002A;
    public static final int abc_list_divider_mtrl_alpha = 0x7F07002B;
    public static final int abc_list_focused_holo = 0x7F07002C;
    public static final int abc_list_longpressed_holo = 0x7F07002D;
    public static final int abc_list_pressed_holo_dark = 0x7F07002E;
    public static final int abc_list_pressed_holo_light = 0x7F07002F;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7F070030;
    public static final int abc_list_selector_background_transition_holo_light = 0x7F070031;
    public static final int abc_list_selector_disabled_holo_dark = 0x7F070032;
    public static final int abc_list_selector_disabled_holo_light = 0x7F070033;
    public static final int abc_list_selector_holo_dark = 0x7F070034;
    public static final int abc_list_selector_holo_light = 0x7F070035;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7F070036;
    public static final int abc_popup_background_mtrl_mult = 0x7F070037;
    /**
     * The three abc_ratingbar_ entries fill 0x7F070038 to 0x7F07003A in the order indicator,
     * material, small, which is purely alphabetical; code that walks them by adding one to the
     * first value depends on that exact ordering and on no other ratingbar name being added
     * between them.
     */
    public static final int abc_ratingbar_indicator_material = 0x7F070038;
    public static final int abc_ratingbar_material = 0x7F070039;
    public static final int abc_ratingbar_small_material = 0x7F07003A;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7F07003B;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7F07003C;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7F07003D;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7F07003E;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7F07003F;
    public static final int abc_seekbar_thumb_material = 0x7F070040;
    public static final int abc_seekbar_tick_mark_material = 0x7F070041;
    public static final int abc_seekbar_track_material = 0x7F070042;
    public static final int abc_spinner_mtrl_am_alpha = 0x7F070043;
    public static final int abc_spinner_textfield_background_material = 0x7F070044;
    /**
     * abc_star_black_48dp at 0x7F070045 precedes abc_star_half_black_48dp at 0x7F070046 because
     * after "abc_star_" the letter 'b' sorts before 'h'; a name that starts with another's text is
     * not needed for adjacency, only that nothing else falls between them alphabetically.
     */
    public static final int abc_star_black_48dp = 0x7F070045;
    public static final int abc_star_half_black_48dp = 0x7F070046;
    public static final int abc_switch_thumb_material = 0x7F070047;
    public static final int abc_switch_track_mtrl_alpha = 0x7F070048;
    public static final int abc_tab_indicator_material = 0x7F070049;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7F07004A;
    public static final int abc_text_cursor_material = 0x7F07004B;
    /**
     * left, middle and right occupy 0x7F07004C, 0x7F07004D and 0x7F07004E purely by alphabet. The
     * same holds for other positional sets in this class, such as default_scroll_handle_ and
     * shadow_, where bottom, left, right and top follow each other in that alphabetical order
     * rather than any order around a shape.
     */
    public static final int abc_text_select_handle_left_mtrl = 0x7F07004C;
    public static final int abc_text_select_handle_middle_mtrl = 0x7F07004D;
    public static final int abc_text_select_handle_right_mtrl = 0x7F07004E;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7F07004F;
    public static final int abc_textfield_default_mtrl_alpha = 0x7F070050;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7F070051;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7F070052;
    public static final int abc_textfield_search_material = 0x7F070053;
    public static final int abc_vector_test = 0x7F070054;
    /**
     * Leaving the abc_ block, avd_hide_password (0x7F070055) and avd_show_password (0x7F070056)
     * come next because "av" sorts after "ab"; the abc_ block itself spans 0x7F070006 to
     * 0x7F070054, which is 79 entries.
     */
    public static final int avd_hide_password = 0x7F070055;
    public static final int avd_show_password = 0x7F070056;
    /**
     * battery_10 is 0x7F070057, battery_100 is 0x7F070058 and battery_20 is 0x7F070059: "10" is a
     * prefix of "100", so it sorts first, and "100" then beats "20" because '1' precedes '2'.
     * Levels therefore do not rise with values, and code choosing one of these by level must map
     * each level to its field by name. battery_charging and battery_full come after battery_80
     * because digits (0x30 to 0x39) sort before lowercase letters.
     */
    public static final int battery_10 = 0x7F070057;
    public static final int battery_100 = 0x7F070058;
    public static final int battery_20 = 0x7F070059;
    public static final int battery_50 = 0x7F07005A;
    public static final int battery_80 = 0x7F07005B;
    public static final int battery_charging = 0x7F07005C;
    public static final int battery_full = 0x7F07005D;
    /**
     * The bg_ group runs from 0x7F07005E to 0x7F07007F, 34 entries. Inside it
     * bg_colorprimary_radius12dp (0x65) precedes bg_colorprimary_radius4dp (0x66) because '1'
     * sorts before '4', so the radius figures in the names cannot be compared by comparing values.
     */
    public static final int bg_b_pop = 0x7F07005E;
    public static final int bg_btn = 0x7F07005F;
    public static final int bg_btn_red = 0x7F070060;
    public static final int bg_change_clarity_checked = 0x7F070061;
    public static final int bg_change_clarity_normal = 0x7F070062;
    public static final int bg_circle = 0x7F070063;
    public static final int bg_color = 0x7F070064;
    public static final int bg_colorprimary_radius12dp = 0x7F070065;
    public static final int bg_colorprimary_radius4dp = 0x7F070066;
    public static final int bg_colorprimary_radius6dp = 0x7F070067;
    public static final int bg_colorprimary_radius8dp = 0x7F070068;
    public static final int bg_dialog = 0x7F070069;
    public static final int bg_dialog_black_trans = 0x7F07006A;
    public static final int bg_dialog_input = 0x7F07006B;
    public static final int bg_dialog_theme = 0x7F07006C;
    public static final int bg_generate_qrcode = 0x7F07006D;
    public static final int bg_generate_qrcode_nor = 0x7F07006E;
    public static final int bg_generate_qrcode_sel = 0x7F07006F;
    /**
     * bg_login_vip_price is 0x7F070070 and bg_login_vip_price1 is 0x7F070071: when one name is a
     * prefix of another, the shorter name sorts first and gets the lower value.
     */
    public static final int bg_login_vip_price = 0x7F070070;
    public static final int bg_login_vip_price1 = 0x7F070071;
    public static final int bg_msg_num = 0x7F070072;
    public static final int bg_radius_4 = 0x7F070073;
    public static final int bg_record = 0x7F070074;
    public static final int bg_retry = 0x7F070075;
    public static final int bg_tag_in = 0x7F070076;
    public static final int bg_tag_un = 0x7F070077;
    public static final int bg_tran10_radius8dp = 0x7F070078;
    public static final int bg_tran10_white_top_radius20dp = 0x7F070079;
    public static final int bg_tran30_radius14dp = 0x7F07007A;
    public static final int bg_update_btn = 0x7F07007B;
    public static final int bg_update_dialog = 0x7F07007C;
    public static final int bg_version = 0x7F07007D;
    /**
     * The names bg_white_top_raduis10dp and bg_white_top_raduis20dp must be used exactly as
     * written in any reference, since a field is found only by its exact identifier. They close
     * the bg_ group at 0x7F07007E and 0x7F07007F; brvah_ follows at 0x7F070080 because 'g' sorts
     * before 'r'.
     */
    public static final int bg_white_top_raduis10dp = 0x7F07007E;
    public static final int bg_white_top_raduis20dp = 0x7F07007F;
    public static final int brvah_sample_footer_loading = 0x7F070080;
    public static final int brvah_sample_footer_loading_progress = 0x7F070081;
    /**
     * btn_checkbox_checked_mtrl (0x82) precedes btn_checkbox_checked_to_unchecked_mtrl_animation
     * (0x83) since 'm' sorts before 't'; the unchecked pair follows at 0x84 and 0x85, and the
     * btn_radio_ set of four fills 0x89 to 0x8C in off, off_to_on, on, on_to_off order.
     */
    public static final int btn_checkbox_checked_mtrl = 0x7F070082;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7F070083;
    public static final int btn_checkbox_unchecked_mtrl = 0x7F070084;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7F070085;
    public static final int btn_dialog_msg_negative = 0x7F070086;
    public static final int btn_dialog_msg_positive = 0x7F070087;
    public static final int btn_dialog_positive = 0x7F070088;
    public static final int btn_radio_off_mtrl = 0x7F070089;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7F07008A;
    public static final int btn_radio_on_mtrl = 0x7F07008B;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7F07008C;
    /**
     * The three camera_scan_flashlight_ entries are consecutive at 0x7F07008D, 0x7F07008E and
     * 0x7F07008F in the order off, on, selector, so off plus one gives on only because no other
     * name sorts between "off" and "on".
     */
    public static final int camera_scan_flashlight_off = 0x7F07008D;
    public static final int camera_scan_flashlight_on = 0x7F07008E;
    public static final int camera_scan_flashlight_selector = 0x7F07008F;
    public static final int checkbox_blue = 0x7F070090;
    public static final int checkbox_green = 0x7F070091;
    public static final int checkbox_pay_agreement = 0x7F070092;
    public static final int checkbox_pay_way = 0x7F070093;
    public static final int checkbox_red = 0x7F070094;
    public static final int compat_splash_screen = 0x7F070095;
    /**
     * The four default_scroll_handle_ entries span 0x7F070096 to 0x7F070099 in bottom, left,
     * right, top order; the design_ entries after them run from 0x7F07009A to 0x7F07009E.
     */
    public static final int default_scroll_handle_bottom = 0x7F070096;
    public static final int default_scroll_handle_left = 0x7F070097;
    public static final int default_scroll_handle_right = 0x7F070098;
    public static final int default_scroll_handle_top = 0x7F070099;
    public static final int design_fab_background = 0x7F07009A;
    public static final int design_ic_visibility = 0x7F07009B;
    public static final int design_ic_visibility_off = 0x7F07009C;
    public static final int design_password_eye = 0x7F07009D;
    public static final int design_snackbar_background = 0x7F07009E;
    public static final int dialog_loading = 0x7F07009F;
    /**
     * The 40 emoji_kf_ entries span 0x7F0700A0 to 0x7F0700C7, but their numbers are not padded, so
     * text order scatters them: _1, then _10 to _19, then _2, then _20 to _29, and so on.
     * emoji_kf_1 plus one is 0x7F0700A1, which is emoji_kf_10, and emoji_kf_3 sits at 0x7F0700B6,
     * the first value plus 22. emoji_kf_4 (0xC1) comes right before emoji_kf_40 (0xC2). Mapping an
     * index n to its emoji id therefore needs an explicit list of fields, not first value plus n
     * minus one.
     */
    public static final int emoji_kf_1 = 0x7F0700A0;
    public static final int emoji_kf_10 = 0x7F0700A1;
    public static final int emoji_kf_11 = 0x7F0700A2;
    public static final int emoji_kf_12 = 0x7F0700A3;
    public static final int emoji_kf_13 = 0x7F0700A4;
    public static final int emoji_kf_14 = 0x7F0700A5;
    public static final int emoji_kf_15 = 0x7F0700A6;
    public static final int emoji_kf_16 = 0x7F0700A7;
    public static final int emoji_kf_17 = 0x7F0700A8;
    public static final int emoji_kf_18 = 0x7F0700A9;
    public static final int emoji_kf_19 = 0x7F0700AA;
    public static final int emoji_kf_2 = 0x7F0700AB;
    public static final int emoji_kf_20 = 0x7F0700AC;
    public static final int emoji_kf_21 = 0x7F0700AD;
    public static final int emoji_kf_22 = 0x7F0700AE;
    public static final int emoji_kf_23 = 0x7F0700AF;
    public static final int emoji_kf_24 = 0x7F0700B0;
    public static final int emoji_kf_25 = 0x7F0700B1;
    public static final int emoji_kf_26 = 0x7F0700B2;
    public static final int emoji_kf_27 = 0x7F0700B3;
    public static final int emoji_kf_28 = 0x7F0700B4;
    public static final int emoji_kf_29 = 0x7F0700B5;
    public static final int emoji_kf_3 = 0x7F0700B6;
    public static final int emoji_kf_30 = 0x7F0700B7;
    public static final int emoji_kf_31 = 0x7F0700B8;
    public static final int emoji_kf_32 = 0x7F0700B9;
    public static final int emoji_kf_33 = 0x7F0700BA;
    public static final int emoji_kf_34 = 0x7F0700BB;
    public static final int emoji_kf_35 = 0x7F0700BC;
    public static final int emoji_kf_36 = 0x7F0700BD;
    public static final int emoji_kf_37 = 0x7F0700BE;
    public static final int emoji_kf_38 = 0x7F0700BF;
    public static final int emoji_kf_39 = 0x7F0700C0;
    public static final int emoji_kf_4 = 0x7F0700C1;
    public static final int emoji_kf_40 = 0x7F0700C2;
    public static final int emoji_kf_5 = 0x7F0700C3;
    public static final int emoji_kf_6 = 0x7F0700C4;
    public static final int emoji_kf_7 = 0x7F0700C5;
    public static final int emoji_kf_8 = 0x7F0700C6;
    public static final int emoji_kf_9 = 0x7F0700C7;
    /**
     * The six hwid_auth_button_ entries occupy 0x7F0700C8 to 0x7F0700CD. Names that share a prefix
     * always form one contiguous run, because any name falling between two of them alphabetically
     * would have to share that prefix too.
     */
    public static final int hwid_auth_button_background = 0x7F0700C8;
    public static final int hwid_auth_button_normal = 0x7F0700C9;
    public static final int hwid_auth_button_round_black = 0x7F0700CA;
    public static final int hwid_auth_button_round_normal = 0x7F0700CB;
    public static final int hwid_auth_button_round_white = 0x7F0700CC;
    public static final int hwid_auth_button_white = 0x7F0700CD;
    public static final int ic_clock_black_24dp = 0x7F0700CE;
    public static final int ic_keyboard_black_24dp = 0x7F0700CF;
    public static final int ic_mtrl_checked_circle = 0x7F0700D0;
    public static final int ic_mtrl_chip_checked_black = 0x7F0700D1;
    public static final int ic_mtrl_chip_checked_circle = 0x7F0700D2;
    public static final int ic_mtrl_chip_close_circle = 0x7F0700D3;
    /**
     * The three names spelled ic_palyer_ sit at 0x7F0700D4 to 0x7F0700D6, just before the seven
     * ic_player_ names at 0x7F0700D7 to 0x7F0700DD, since 'a' sorts before 'l'. A search for the
     * stem ic_player_ finds only the second run, so both spellings have to be looked up to cover
     * the ten entries.
     */
    public static final int ic_palyer_brightness = 0x7F0700D4;
    public static final int ic_palyer_share = 0x7F0700D5;
    public static final int ic_palyer_volume = 0x7F0700D6;
    public static final int ic_player_back = 0x7F0700D7;
    public static final int ic_player_center_start = 0x7F0700D8;
    public static final int ic_player_enlarge = 0x7F0700D9;
    public static final int ic_player_pause = 0x7F0700DA;
    public static final int ic_player_replay = 0x7F0700DB;
    public static final int ic_player_shrink = 0x7F0700DC;
    public static final int ic_player_start = 0x7F0700DD;
    public static final int ic_update_logo = 0x7F0700DE;
    public static final int img_default = 0x7F0700DF;
    public static final int item_barcode = 0x7F0700E0;
    /**
     * The jz_ group spans 0x7F0700E1 to 0x7F07010E, 46 entries. Its values cross from 0x7F0700FF
     * (jz_loading_bg) to 0x7F070100 (jz_pause_normal); that is an ordinary hex carry, and the run
     * stays contiguous.
     */
    public static final int jz_add_volume = 0x7F0700E1;
    public static final int jz_back_normal = 0x7F0700E2;
    public static final int jz_back_pressed = 0x7F0700E3;
    public static final int jz_back_tiny_normal = 0x7F0700E4;
    public static final int jz_back_tiny_pressed = 0x7F0700E5;
    public static final int jz_backward_icon = 0x7F0700E6;
    /**
     * jz_battery_level_10 (0xE7) and jz_battery_level_100 (0xE8) are adjacent, and 30, 50, 70 and
     * 90 follow at 0xE9 to 0xEC, the same prefix effect as in the battery_ group. Here 30 to 90
     * happen to ascend in both value and level because each has two digits.
     */
    public static final int jz_battery_level_10 = 0x7F0700E7;
    public static final int jz_battery_level_100 = 0x7F0700E8;
    public static final int jz_battery_level_30 = 0x7F0700E9;
    public static final int jz_battery_level_50 = 0x7F0700EA;
    public static final int jz_battery_level_70 = 0x7F0700EB;
    public static final int jz_battery_level_90 = 0x7F0700EC;
    public static final int jz_bottom_bg = 0x7F0700ED;
    public static final int jz_bottom_progress = 0x7F0700EE;
    public static final int jz_bottom_seek_poster = 0x7F0700EF;
    public static final int jz_bottom_seek_progress = 0x7F0700F0;
    public static final int jz_brightness_video = 0x7F0700F1;
    public static final int jz_clarity_popwindow_bg = 0x7F0700F2;
    public static final int jz_click_back_selector = 0x7F0700F3;
    public static final int jz_click_back_tiny_selector = 0x7F0700F4;
    public static final int jz_click_pause_selector = 0x7F0700F5;
    public static final int jz_click_play_selector = 0x7F0700F6;
    public static final int jz_click_replay_selector = 0x7F0700F7;
    public static final int jz_click_share_selector = 0x7F0700F8;
    public static final int jz_close_volume = 0x7F0700F9;
    public static final int jz_dialog_progress = 0x7F0700FA;
    public static final int jz_dialog_progress_bg = 0x7F0700FB;
    public static final int jz_enlarge = 0x7F0700FC;
    public static final int jz_forward_icon = 0x7F0700FD;
    public static final int jz_loading = 0x7F0700FE;
    public static final int jz_loading_bg = 0x7F0700FF;
    /**
     * Where a name ends in _normal and another differs only by ending in _pressed, the _normal one
     * comes first, since 'n' sorts before 'p', and the two are adjacent: jz_pause_ is 0x100/0x101,
     * jz_play_ 0x102/0x103, jz_restart_ 0x104/0x105, jz_seek_poster_ 0x107/0x108, jz_share_
     * 0x109/0x10A. jz_back_ and jz_back_tiny_ pairs earlier at 0xE2 to 0xE5 follow the same rule.
     */
    public static final int jz_pause_normal = 0x7F070100;
    public static final int jz_pause_pressed = 0x7F070101;
    public static final int jz_play_normal = 0x7F070102;
    public static final int jz_play_pressed = 0x7F070103;
    public static final int jz_restart_normal = 0x7F070104;
    public static final int jz_restart_pressed = 0x7F070105;
    public static final int jz_retry = 0x7F070106;
    public static final int jz_seek_poster_normal = 0x7F070107;
    public static final int jz_seek_poster_pressed = 0x7F070108;
    public static final int jz_share_normal = 0x7F070109;
    public static final int jz_share_pressed = 0x7F07010A;
    public static final int jz_shrink = 0x7F07010B;
    public static final int jz_title_bg = 0x7F07010C;
    public static final int jz_volume_icon = 0x7F07010D;
    public static final int jz_volume_progress_bg = 0x7F07010E;
    public static final int live_loading_anim = 0x7F07010F;
    public static final int live_loading_background = 0x7F070110;
    /**
     * loading (0x7F070111) comes before loading00 because it is a prefix of it; the 30 padded
     * frames then run in numeric order from loading00 at 0x7F070112 to loading29 at 0x7F07012F.
     */
    public static final int loading = 0x7F070111;
    /**
     * Because the frame numbers are zero-padded to two digits, each loadingNN equals loading00
     * plus NN: loading17 is 0x7F070112 + 17 = 0x7F070123. Going past the run does not fail but
     * lands elsewhere: loading00 + 30 is 0x7F070130, which is login_btn, so any offset used with
     * this run must stay between 0 and 29.
     */
    public static final int loading00 = 0x7F070112;
    public static final int loading01 = 0x7F070113;
    public static final int loading02 = 0x7F070114;
    public static final int loading03 = 0x7F070115;
    public static final int loading04 = 0x7F070116;
    public static final int loading05 = 0x7F070117;
    public static final int loading06 = 0x7F070118;
    public static final int loading07 = 0x7F070119;
    public static final int loading08 = 0x7F07011A;
    public static final int loading09 = 0x7F07011B;
    public static final int loading10 = 0x7F07011C;
    public static final int loading11 = 0x7F07011D;
    public static final int loading12 = 0x7F07011E;
    public static final int loading13 = 0x7F07011F;
    public static final int loading14 = 0x7F070120;
    public static final int loading15 = 0x7F070121;
    public static final int loading16 = 0x7F070122;
    public static final int loading17 = 0x7F070123;
    public static final int loading18 = 0x7F070124;
    public static final int loading19 = 0x7F070125;
    public static final int loading20 = 0x7F070126;
    public static final int loading21 = 0x7F070127;
    public static final int loading22 = 0x7F070128;
    public static final int loading23 = 0x7F070129;
    public static final int loading24 = 0x7F07012A;
    public static final int loading25 = 0x7F07012B;
    public static final int loading26 = 0x7F07012C;
    public static final int loading27 = 0x7F07012D;
    public static final int loading28 = 0x7F07012E;
    public static final int loading29 = 0x7F07012F;
    /**
     * The five login_btn entries fill 0x7F070130 to 0x7F070134, with the bare login_btn first and
     * the suffixed forms after it in alphabetical order.
     */
    public static final int login_btn = 0x7F070130;
    public static final int login_btn_cancellation = 0x7F070131;
    public static final int login_btn_logout = 0x7F070132;
    public static final int login_btn_other = 0x7F070133;
    public static final int login_btn_wechat = 0x7F070134;
    public static final int marker = 0x7F070135;
    /**
     * In the material_ run the arrows for left, next, previous and right sit at 0x7F07013A to
     * 0x7F07013D by alphabet, and material_cursor_drawable (0x136) precedes the material_ic_ names
     * because 'c' sorts before 'i'.
     */
    public static final int material_cursor_drawable = 0x7F070136;
    public static final int material_ic_calendar_black_24dp = 0x7F070137;
    public static final int material_ic_clear_black_24dp = 0x7F070138;
    public static final int material_ic_edit_black_24dp = 0x7F070139;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7F07013A;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7F07013B;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7F07013C;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7F07013D;
    public static final int material_ic_menu_arrow_down_black_24dp = 0x7F07013E;
    public static final int material_ic_menu_arrow_up_black_24dp = 0x7F07013F;
    /**
     * The media_picker_ run covers 0x7F070140 to 0x7F070147; its bg_check_num, bg_check_num_oval
     * and bg_check_num_oval_black names nest as prefixes, so they take 0x141, 0x142 and 0x143 in
     * that order.
     */
    public static final int media_picker_audio = 0x7F070140;
    public static final int media_picker_bg_check_num = 0x7F070141;
    public static final int media_picker_bg_check_num_oval = 0x7F070142;
    public static final int media_picker_bg_check_num_oval_black = 0x7F070143;
    public static final int media_picker_bg_permission_description = 0x7F070144;
    public static final int media_picker_bg_preview_back = 0x7F070145;
    public static final int media_picker_pause = 0x7F070146;
    public static final int media_picker_play = 0x7F070147;
    public static final int moor_shape_indicator_bg = 0x7F070148;
    public static final int mtrl_dialog_background = 0x7F070149;
    public static final int mtrl_dropdown_arrow = 0x7F07014A;
    public static final int mtrl_ic_arrow_drop_down = 0x7F07014B;
    public static final int mtrl_ic_arrow_drop_up = 0x7F07014C;
    public static final int mtrl_ic_cancel = 0x7F07014D;
    public static final int mtrl_ic_error = 0x7F07014E;
    public static final int mtrl_navigation_bar_item_background = 0x7F07014F;
    public static final int mtrl_popupmenu_background = 0x7F070150;
    public static final int mtrl_popupmenu_background_dark = 0x7F070151;
    public static final int mtrl_tabs_default_indicator = 0x7F070152;
    public static final int navigation_empty_icon = 0x7F070153;
    /**
     * The eleven notification_ entries run from 0x7F070154 to 0x7F07015E, and
     * notify_panel_notification_icon_bg follows at 0x7F07015F because after "notif" the letter 'i'
     * sorts before 'y'.
     */
    public static final int notification_action_background = 0x7F070154;
    public static final int notification_bg = 0x7F070155;
    public static final int notification_bg_low = 0x7F070156;
    public static final int notification_bg_low_normal = 0x7F070157;
    public static final int notification_bg_low_pressed = 0x7F070158;
    public static final int notification_bg_normal = 0x7F070159;
    public static final int notification_bg_normal_pressed = 0x7F07015A;
    public static final int notification_icon_background = 0x7F07015B;
    public static final int notification_template_icon_bg = 0x7F07015C;
    public static final int notification_template_icon_low_bg = 0x7F07015D;
    public static final int notification_tile_bg = 0x7F07015E;
    public static final int notify_panel_notification_icon_bg = 0x7F07015F;
    public static final int pb_change = 0x7F070160;
    public static final int player_mask_bottom = 0x7F070161;
    public static final int player_mask_top = 0x7F070162;
    /**
     * The qmui_ group spans 0x7F070163 to 0x7F070183, 33 entries. qmui_s_switch_thumb (0x17D)
     * precedes qmui_switch_thumb (0x17F) because '_' (0x5F) sorts before 'w' (0x77), so names that
     * differ only by an inserted "s_" land in separate places in the run.
     */
    public static final int qmui_divider = 0x7F070163;
    public static final int qmui_divider_bottom_bitmap = 0x7F070164;
    public static final int qmui_divider_top_bitmap = 0x7F070165;
    public static final int qmui_icon_checkbox_checked = 0x7F070166;
    public static final int qmui_icon_checkbox_normal = 0x7F070167;
    public static final int qmui_icon_checkmark = 0x7F070168;
    public static final int qmui_icon_chevron = 0x7F070169;
    public static final int qmui_icon_notify_done = 0x7F07016A;
    public static final int qmui_icon_notify_error = 0x7F07016B;
    public static final int qmui_icon_notify_info = 0x7F07016C;
    public static final int qmui_icon_popup_close = 0x7F07016D;
    public static final int qmui_icon_popup_close_with_bg = 0x7F07016E;
    public static final int qmui_icon_pull_down = 0x7F07016F;
    public static final int qmui_icon_quick_action_more_arrow_left = 0x7F070170;
    public static final int qmui_icon_quick_action_more_arrow_right = 0x7F070171;
    public static final int qmui_icon_scroll_bar = 0x7F070172;
    public static final int qmui_icon_switch_checked = 0x7F070173;
    public static final int qmui_icon_switch_normal = 0x7F070174;
    public static final int qmui_icon_tip_new = 0x7F070175;
    public static final int qmui_icon_topbar_back = 0x7F070176;
    public static final int qmui_popup_arrow_down = 0x7F070177;
    public static final int qmui_popup_bg = 0x7F070178;
    public static final int qmui_s_checkbox = 0x7F070179;
    public static final int qmui_s_icon_switch = 0x7F07017A;
    public static final int qmui_s_list_item_bg_1 = 0x7F07017B;
    public static final int qmui_s_list_item_bg_2 = 0x7F07017C;
    public static final int qmui_s_switch_thumb = 0x7F07017D;
    public static final int qmui_s_switch_track = 0x7F07017E;
    public static final int qmui_switch_thumb = 0x7F07017F;
    public static final int qmui_switch_thumb_checked = 0x7F070180;
    public static final int qmui_switch_track = 0x7F070181;
    public static final int qmui_switch_track_checked = 0x7F070182;
    public static final int qmui_tips_point = 0x7F070183;
    /**
     * rb_center, rb_color_checked, rb_color_default, rb_end and rb_start fill 0x7F070184 to
     * 0x7F070188 alphabetically; rb_color_checked and rb_color_default are adjacent, so flipping
     * between them is a change of one in value only while nothing is added between them.
     */
    public static final int rb_center = 0x7F070184;
    public static final int rb_color_checked = 0x7F070185;
    public static final int rb_color_default = 0x7F070186;
    public static final int rb_end = 0x7F070187;
    public static final int rb_start = 0x7F070188;
    /**
     * seek_thumb (0x18B) comes before seek_thumb_normal (0x18C) and seek_thumb_pressed (0x18D) by
     * the prefix rule. select_change_clarity (0x18E) then precedes the selector_ names because '_'
     * sorts before 'o'.
     */
    public static final int seek_bar = 0x7F070189;
    public static final int seek_progress = 0x7F07018A;
    public static final int seek_thumb = 0x7F07018B;
    public static final int seek_thumb_normal = 0x7F07018C;
    public static final int seek_thumb_pressed = 0x7F07018D;
    public static final int select_change_clarity = 0x7F07018E;
    public static final int selector_bg_red_gray_solid = 0x7F07018F;
    public static final int selector_green_gray_4 = 0x7F070190;
    public static final int selector_select_bg = 0x7F070191;
    public static final int selector_text_red_gray = 0x7F070192;
    public static final int shadow_bottom = 0x7F070193;
    public static final int shadow_left = 0x7F070194;
    public static final int shadow_right = 0x7F070195;
    public static final int shadow_top = 0x7F070196;
    /**
     * The shape_ group spans 0x7F070197 to 0x7F0701B9, 35 entries. Digit and letter placement
     * matters here: shape_gray1_radius4 (0x199) precedes shape_gray_bottom_solid8 (0x19A) because
     * '1' sorts before '_', while shape_grayf3_solid10 (0x1A1) follows shape_gray_solid8 (0x1A0)
     * because '_' sorts before 'f'.
     */
    public static final int shape_black_solid8 = 0x7F070197;
    public static final int shape_fdf9f8_radius4 = 0x7F070198;
    public static final int shape_gray1_radius4 = 0x7F070199;
    public static final int shape_gray_bottom_solid8 = 0x7F07019A;
    public static final int shape_gray_frame6 = 0x7F07019B;
    public static final int shape_gray_frame_radius8 = 0x7F07019C;
    public static final int shape_gray_left_bottom_solid8 = 0x7F07019D;
    public static final int shape_gray_radius12 = 0x7F07019E;
    public static final int shape_gray_solid4 = 0x7F07019F;
    public static final int shape_gray_solid8 = 0x7F0701A0;
    public static final int shape_grayf3_solid10 = 0x7F0701A1;
    public static final int shape_green1_solid4 = 0x7F0701A2;
    /**
     * shape_main_frame (0x1A3) and shape_main_frame23 (0x1A4) are adjacent by the prefix rule, and
     * shape_red1_frame_solid8 (0x1AB) later precedes the shape_red_ names for the same reason as
     * shape_gray1_.
     */
    public static final int shape_main_frame = 0x7F0701A3;
    public static final int shape_main_frame23 = 0x7F0701A4;
    public static final int shape_main_right_bottom_solid8 = 0x7F0701A5;
    public static final int shape_main_solid23 = 0x7F0701A6;
    public static final int shape_main_solid4 = 0x7F0701A7;
    public static final int shape_main_solid8 = 0x7F0701A8;
    public static final int shape_orange_bottom_solid8 = 0x7F0701A9;
    public static final int shape_pink_solid = 0x7F0701AA;
    public static final int shape_red1_frame_solid8 = 0x7F0701AB;
    public static final int shape_red_bottom_solid8 = 0x7F0701AC;
    public static final int shape_red_frame_radius8 = 0x7F0701AD;
    public static final int shape_red_right_bottom_solid8 = 0x7F0701AE;
    public static final int shape_red_solid8 = 0x7F0701AF;
    public static final int shape_tran70_solid6 = 0x7F0701B0;
    public static final int shape_vip_bg_nor = 0x7F0701B1;
    public static final int shape_vip_bg_sel = 0x7F0701B2;
    public static final int shape_white_left_bottom_solid8 = 0x7F0701B3;
    public static final int shape_white_right_bottom_solid8 = 0x7F0701B4;
    public static final int shape_white_top_radius24 = 0x7F0701B5;
    public static final int shape_white_top_solid10 = 0x7F0701B6;
    public static final int shape_yellow_frame_radius8 = 0x7F0701B7;
    public static final int shape_yellow_radius24 = 0x7F0701B8;
    public static final int shape_yellow_radius8 = 0x7F0701B9;
    public static final int slt_color_rb = 0x7F0701BA;
    /**
     * The switch_ entries fill 0x7F0701BB to 0x7F0701BE, with switch_common_track_selected before
     * switch_common_track_unselected since 's' sorts before 'u'.
     */
    public static final int switch_common_track_selected = 0x7F0701BB;
    public static final int switch_common_track_unselected = 0x7F0701BC;
    public static final int switch_thumb = 0x7F0701BD;
    public static final int switch_track_style = 0x7F0701BE;
    public static final int test_custom_background = 0x7F0701BF;
    public static final int tooltip_frame_dark = 0x7F0701C0;
    public static final int tooltip_frame_light = 0x7F0701C1;
    /**
     * The tt_ group is the second largest, 145 entries from 0x7F0701C2 to 0x7F070252.
     * tt_ad_skip_btn_bg (0x1C7) precedes tt_adapter_baidu_logo (0x1C8) because after "tt_ad" the
     * '_' sorts before 'a', and tt_adl_ names follow at 0x1CB because 'l' sorts after 'a'.
     */
    public static final int tt_ad_download_progress_bar_horizontal = 0x7F0701C2;
    public static final int tt_ad_logo = 0x7F0701C3;
    public static final int tt_ad_logo_backup = 0x7F0701C4;
    public static final int tt_ad_logo_new = 0x7F0701C5;
    public static final int tt_ad_logo_small = 0x7F0701C6;
    public static final int tt_ad_skip_btn_bg = 0x7F0701C7;
    public static final int tt_adapter_baidu_logo = 0x7F0701C8;
    public static final int tt_adapter_gdt_logo = 0x7F0701C9;
    public static final int tt_adapter_ks_logo = 0x7F0701CA;
    public static final int tt_adl_action_bg = 0x7F0701CB;
    public static final int tt_adl_action_new_bg = 0x7F0701CC;
    public static final int tt_adl_download_progress_bar_horizontal = 0x7F0701CD;
    public static final int tt_adl_download_progress_bar_horizontal_new = 0x7F0701CE;
    public static final int tt_adl_install_action_bg = 0x7F0701CF;
    public static final int tt_app_detail_back_btn = 0x7F0701D0;
    public static final int tt_app_detail_black = 0x7F0701D1;
    public static final int tt_app_detail_info = 0x7F0701D2;
    public static final int tt_appdownloader_action_bg = 0x7F0701D3;
    public static final int tt_appdownloader_action_new_bg = 0x7F0701D4;
    public static final int tt_appdownloader_ad_detail_download_progress = 0x7F0701D5;
    public static final int tt_appdownloader_detail_download_success_bg = 0x7F0701D6;
    public static final int tt_appdownloader_download_progress_bar_horizontal = 0x7F0701D7;
    public static final int tt_appdownloader_download_progress_bar_horizontal_new = 0x7F0701D8;
    public static final int tt_appdownloader_download_progress_bar_horizontal_night = 0x7F0701D9;
    public static final int tt_arrow_down = 0x7F0701DA;
    public static final int tt_arrow_left = 0x7F0701DB;
    public static final int tt_arrow_right = 0x7F0701DC;
    public static final int tt_arrow_up = 0x7F0701DD;
    public static final int tt_back_video = 0x7F0701DE;
    public static final int tt_blue_hand = 0x7F0701DF;
    public static final int tt_browser_progress_style = 0x7F0701E0;
    public static final int tt_close_btn = 0x7F0701E1;
    public static final int tt_close_move_details_normal = 0x7F0701E2;
    public static final int tt_copy_privacy_url_btn = 0x7F0701E3;
    public static final int tt_coupon_bg = 0x7F0701E4;
    /**
     * tt_dislike_icon (0x1E5) is followed by tt_dislike_icon2 (0x1E6) and only then by the
     * _inter_night and _night forms (0x1E7, 0x1E8), because '2' sorts before '_'.
     */
    public static final int tt_dislike_icon = 0x7F0701E5;
    public static final int tt_dislike_icon2 = 0x7F0701E6;
    public static final int tt_dislike_icon_inter_night = 0x7F0701E7;
    public static final int tt_dislike_icon_night = 0x7F0701E8;
    public static final int tt_download_btn_bg = 0x7F0701E9;
    public static final int tt_download_dialog_btn_bg = 0x7F0701EA;
    public static final int tt_ecomm_page_backup_img = 0x7F0701EB;
    public static final int tt_ecomm_page_btn_bg = 0x7F0701EC;
    public static final int tt_ecomm_page_line = 0x7F0701ED;
    public static final int tt_enlarge_video = 0x7F0701EE;
    public static final int tt_forward_video = 0x7F0701EF;
    public static final int tt_ic_back_light = 0x7F0701F0;
    public static final int tt_ic_top_again_bg = 0x7F0701F1;
    public static final int tt_ic_top_arrow_right = 0x7F0701F2;
    public static final int tt_icon_live_video = 0x7F0701F3;
    public static final int tt_im_fs_handle = 0x7F0701F4;
    public static final int tt_im_fs_tip = 0x7F0701F5;
    public static final int tt_live_ad_loading_btn_status = 0x7F0701F6;
    public static final int tt_live_ad_status_icon = 0x7F0701F7;
    public static final int tt_live_avatar_bg = 0x7F0701F8;
    public static final int tt_live_feed_status_icon = 0x7F0701F9;
    public static final int tt_live_icon_red = 0x7F0701FA;
    public static final int tt_live_loading = 0x7F0701FB;
    public static final int tt_live_video_loading_progress = 0x7F0701FC;
    public static final int tt_lu_backup_img = 0x7F0701FD;
    public static final int tt_mute = 0x7F0701FE;
    /**
     * tt_new_pause_video is 0x7F0701FF and tt_new_play_video is 0x7F070200; the change in the
     * third hex digit is just a carry, so the two are still one apart.
     */
    public static final int tt_new_pause_video = 0x7F0701FF;
    public static final int tt_new_play_video = 0x7F070200;
    public static final int tt_normalscreen_loading = 0x7F070201;
    public static final int tt_open_app_detail_download_btn_bg = 0x7F070202;
    public static final int tt_open_app_detail_list_item = 0x7F070203;
    public static final int tt_play_movebar_textpage = 0x7F070204;
    public static final int tt_playable_btn_bk = 0x7F070205;
    public static final int tt_playable_game_icon = 0x7F070206;
    public static final int tt_ratingbar_empty_star2 = 0x7F070207;
    public static final int tt_ratingbar_full_star2 = 0x7F070208;
    public static final int tt_refreshing_video_textpage = 0x7F070209;
    public static final int tt_refreshing_video_textpage_normal = 0x7F07020A;
    public static final int tt_refreshing_video_textpage_pressed = 0x7F07020B;
    public static final int tt_retain_gift = 0x7F07020C;
    public static final int tt_reward_auth_gold_icon = 0x7F07020D;
    public static final int tt_reward_box_time_bg = 0x7F07020E;
    public static final int tt_reward_browse_multi_icon = 0x7F07020F;
    public static final int tt_reward_chest_box = 0x7F070210;
    public static final int tt_reward_chest_btn_bg = 0x7F070211;
    public static final int tt_reward_chest_gift2 = 0x7F070212;
    public static final int tt_reward_chest_gift_open2 = 0x7F070213;
    public static final int tt_reward_chest_tip = 0x7F070214;
    public static final int tt_reward_coin = 0x7F070215;
    public static final int tt_reward_dislike_icon = 0x7F070216;
    public static final int tt_reward_full_feedback = 0x7F070217;
    public static final int tt_reward_full_mute = 0x7F070218;
    public static final int tt_reward_full_unmute = 0x7F070219;
    public static final int tt_right_arrow = 0x7F07021A;
    public static final int tt_saas_close = 0x7F07021B;
    public static final int tt_shadow_fullscreen_top = 0x7F07021C;
    public static final int tt_shop_page_red_bag = 0x7F07021D;
    public static final int tt_shop_page_return = 0x7F07021E;
    public static final int tt_shrink_fullscreen = 0x7F07021F;
    public static final int tt_shrink_video = 0x7F070220;
    public static final int tt_skip_btn = 0x7F070221;
    /**
     * The tt_splash_ run has 27 entries from 0x7F070222 to 0x7F07023C. Its tt_splash_hand,
     * tt_splash_hand2 and tt_splash_hand3 are consecutive at 0x22A to 0x22C, so hand2 is hand plus
     * one and hand3 is hand plus two.
     */
    public static final int tt_splash_ad_backup_bg = 0x7F070222;
    public static final int tt_splash_ad_backup_btn_bg = 0x7F070223;
    public static final int tt_splash_arrow = 0x7F070224;
    public static final int tt_splash_card_btn_bg = 0x7F070225;
    public static final int tt_splash_card_close = 0x7F070226;
    public static final int tt_splash_card_feedback_bg = 0x7F070227;
    public static final int tt_splash_card_shake = 0x7F070228;
    public static final int tt_splash_click_bar_go = 0x7F070229;
    public static final int tt_splash_hand = 0x7F07022A;
    public static final int tt_splash_hand2 = 0x7F07022B;
    public static final int tt_splash_hand3 = 0x7F07022C;
    public static final int tt_splash_mute = 0x7F07022D;
    public static final int tt_splash_rock = 0x7F07022E;
    public static final int tt_splash_shake_hand = 0x7F07022F;
    public static final int tt_splash_slide_right_bg = 0x7F070230;
    public static final int tt_splash_slide_right_circle = 0x7F070231;
    /**
     * tt_splash_slide_up_10 (0x232) precedes tt_splash_slide_up_arrow (0x233) because digits sort
     * before letters, placing a numeric suffix ahead of every word suffix that shares its stem.
     */
    public static final int tt_splash_slide_up_10 = 0x7F070232;
    public static final int tt_splash_slide_up_arrow = 0x7F070233;
    public static final int tt_splash_slide_up_bg = 0x7F070234;
    public static final int tt_splash_slide_up_circle = 0x7F070235;
    public static final int tt_splash_slide_up_finger = 0x7F070236;
    public static final int tt_splash_twist = 0x7F070237;
    public static final int tt_splash_unlock_btn_bg = 0x7F070238;
    public static final int tt_splash_unlock_icon_empty = 0x7F070239;
    public static final int tt_splash_unlock_image_arrow = 0x7F07023A;
    public static final int tt_splash_unlock_image_go = 0x7F07023B;
    public static final int tt_splash_unmute = 0x7F07023C;
    public static final int tt_star = 0x7F07023D;
    public static final int tt_star_empty_bg = 0x7F07023E;
    public static final int tt_star_full_bg = 0x7F07023F;
    public static final int tt_star_thick = 0x7F070240;
    public static final int tt_stop_movebar_textpage = 0x7F070241;
    public static final int tt_suggestion_logo = 0x7F070242;
    public static final int tt_tooltip_people = 0x7F070243;
    /**
     * The six tt_ugen_ entries run from 0x7F070244 to 0x7F070249; tt_ugen_muted (0x247) and
     * tt_ugen_unmuted (0x249) are two apart because tt_ugen_rating_star sorts between them.
     */
    public static final int tt_ugen_back = 0x7F070244;
    public static final int tt_ugen_close = 0x7F070245;
    public static final int tt_ugen_logo = 0x7F070246;
    public static final int tt_ugen_muted = 0x7F070247;
    public static final int tt_ugen_rating_star = 0x7F070248;
    public static final int tt_ugen_unmuted = 0x7F070249;
    public static final int tt_unmute = 0x7F07024A;
    public static final int tt_user = 0x7F07024B;
    public static final int tt_video_close_drawable = 0x7F07024C;
    public static final int tt_video_loading_progress_bar = 0x7F07024D;
    public static final int tt_white_hand = 0x7F07024E;
    public static final int tt_white_righterbackicon_titlebar = 0x7F07024F;
    public static final int tt_white_slide_up = 0x7F070250;
    public static final int tt_wriggle_union = 0x7F070251;
    public static final int tt_wriggle_union_white = 0x7F070252;
    /**
     * Every ttdownloader_ name sorts after every tt_ name, because after "tt" the '_' (0x5F)
     * precedes 'd' (0x64); the eleven ttdownloader_ entries fill 0x7F070253 to 0x7F07025D.
     */
    public static final int ttdownloader_bg_appinfo_btn = 0x7F070253;
    public static final int ttdownloader_bg_appinfo_dialog = 0x7F070254;
    public static final int ttdownloader_bg_button_blue_corner = 0x7F070255;
    public static final int ttdownloader_bg_kllk_btn1 = 0x7F070256;
    public static final int ttdownloader_bg_kllk_btn2 = 0x7F070257;
    public static final int ttdownloader_bg_transparent = 0x7F070258;
    public static final int ttdownloader_bg_white_corner = 0x7F070259;
    public static final int ttdownloader_dash_line = 0x7F07025A;
    public static final int ttdownloader_icon_back_arrow = 0x7F07025B;
    public static final int ttdownloader_icon_download = 0x7F07025C;
    public static final int ttdownloader_icon_yes = 0x7F07025D;
    /**
     * The umcsdk_ run holds 18 entries from 0x7F07025E to 0x7F07026F. Its login_btn_ and sms_ sets
     * each list normal, press, unable in order, so for example umcsdk_sms_unable is
     * umcsdk_sms_normal plus two, 0x26B + 2 = 0x26D.
     */
    public static final int umcsdk_check_image = 0x7F07025E;
    public static final int umcsdk_exception_bg = 0x7F07025F;
    public static final int umcsdk_exception_icon = 0x7F070260;
    public static final int umcsdk_get_smscode_btn_bg = 0x7F070261;
    public static final int umcsdk_load_complete_w = 0x7F070262;
    public static final int umcsdk_load_dot_white = 0x7F070263;
    public static final int umcsdk_login_btn_bg = 0x7F070264;
    public static final int umcsdk_login_btn_normal = 0x7F070265;
    public static final int umcsdk_login_btn_press = 0x7F070266;
    public static final int umcsdk_login_btn_unable = 0x7F070267;
    public static final int umcsdk_mobile_logo = 0x7F070268;
    public static final int umcsdk_return_bg = 0x7F070269;
    public static final int umcsdk_shape_input = 0x7F07026A;
    public static final int umcsdk_sms_normal = 0x7F07026B;
    public static final int umcsdk_sms_press = 0x7F07026C;
    public static final int umcsdk_sms_unable = 0x7F07026D;
    public static final int umcsdk_toast_bg = 0x7F07026E;
    public static final int umcsdk_uncheck_image = 0x7F07026F;
    /**
     * utils_toast_bg (0x270) follows the umcsdk_ run because "ut" sorts after "um"; vip_25dp and
     * the five yd_ entries then take 0x271 to 0x276, with yd_ ahead of ykfsdk_ since 'd' sorts
     * before 'k'.
     */
    public static final int utils_toast_bg = 0x7F070270;
    public static final int vip_25dp = 0x7F070271;
    public static final int yd_checkbox_checked = 0x7F070272;
    public static final int yd_checkbox_unchecked = 0x7F070273;
    public static final int yd_left = 0x7F070274;
    public static final int yd_loading_bg = 0x7F070275;
    public static final int yd_progress_anim = 0x7F070276;
    /**
     * The ykfsdk_ group is the largest and last, 205 entries from 0x7F070277 to 0x7F070343, so it
     * alone covers about a quarter of the whole table. Names inside it that lack the kf_ or ykf_
     * sub-prefix are spread by alphabet between and after those sub-runs.
     */
    public static final int ykfsdk_arrow_down = 0x7F070277;
    public static final int ykfsdk_arrow_up = 0x7F070278;
    public static final int ykfsdk_bg_bottom_sheet = 0x7F070279;
    public static final int ykfsdk_bg_card_button_bule = 0x7F07027A;
    public static final int ykfsdk_bg_card_button_white = 0x7F07027B;
    public static final int ykfsdk_bg_chage_robot_bg = 0x7F07027C;
    public static final int ykfsdk_bg_chage_robot_dialog = 0x7F07027D;
    public static final int ykfsdk_bg_chat_referen = 0x7F07027E;
    public static final int ykfsdk_bg_chat_tag_label = 0x7F07027F;
    public static final int ykfsdk_bg_circle_fe6b6b = 0x7F070280;
    public static final int ykfsdk_bg_common_bottom_sheet = 0x7F070281;
    public static final int ykfsdk_bg_common_button = 0x7F070282;
    public static final int ykfsdk_bg_dialog_permission = 0x7F070283;
    public static final int ykfsdk_bg_edittext = 0x7F070284;
    public static final int ykfsdk_bg_flow_item = 0x7F070285;
    public static final int ykfsdk_bg_item_click = 0x7F070286;
    public static final int ykfsdk_bg_order_bg_radis = 0x7F070287;
    public static final int ykfsdk_bg_order_button = 0x7F070288;
    public static final int ykfsdk_bg_order_button_fill = 0x7F070289;
    public static final int ykfsdk_bg_quickitem = 0x7F07028A;
    public static final int ykfsdk_bg_search = 0x7F07028B;
    public static final int ykfsdk_bg_voice_to_text = 0x7F07028C;
    public static final int ykfsdk_bg_white_coner = 0x7F07028D;
    public static final int ykfsdk_bt_scale = 0x7F07028E;
    public static final int ykfsdk_chage_robot_icon = 0x7F07028F;
    public static final int ykfsdk_chat_tips_bg = 0x7F070290;
    public static final int ykfsdk_chat_unreadcount = 0x7F070291;
    public static final int ykfsdk_chatrow_video_red = 0x7F070292;
    public static final int ykfsdk_common_line_draw_dash = 0x7F070293;
    public static final int ykfsdk_dialog_background = 0x7F070294;
    public static final int ykfsdk_flex_divider = 0x7F070295;
    public static final int ykfsdk_ic_get_app_grey600_36dp = 0x7F070296;
    public static final int ykfsdk_ic_icon_hide = 0x7F070297;
    public static final int ykfsdk_ic_in_star = 0x7F070298;
    public static final int ykfsdk_ic_in_star_true = 0x7F070299;
    public static final int ykfsdk_ic_ishelp = 0x7F07029A;
    public static final int ykfsdk_ic_ishelp_true = 0x7F07029B;
    public static final int ykfsdk_ic_kf_tabquestion = 0x7F07029C;
    public static final int ykfsdk_ic_rating_star_border = 0x7F07029D;
    public static final int ykfsdk_ic_rating_star_solid = 0x7F07029E;
    public static final int ykfsdk_ic_unhelp = 0x7F07029F;
    public static final int ykfsdk_ic_unhelp_true = 0x7F0702A0;
    public static final int ykfsdk_ico_make = 0x7F0702A1;
    public static final int ykfsdk_icon_address_arrow_selected = 0x7F0702A2;
    public static final int ykfsdk_icon_back = 0x7F0702A3;
    public static final int ykfsdk_icon_chat_camera = 0x7F0702A4;
    public static final int ykfsdk_icon_chat_pic = 0x7F0702A5;
    public static final int ykfsdk_icon_chat_video = 0x7F0702A6;
    public static final int ykfsdk_icon_checkmore = 0x7F0702A7;
    public static final int ykfsdk_icon_common_problem_group_close = 0x7F0702A8;
    public static final int ykfsdk_icon_common_problem_group_open = 0x7F0702A9;
    public static final int ykfsdk_icon_common_problem_search_close = 0x7F0702AA;
    public static final int ykfsdk_icon_cpmmon_problem_child = 0x7F0702AB;
    public static final int ykfsdk_icon_delete_emoji = 0x7F0702AC;
    public static final int ykfsdk_icon_download_new = 0x7F0702AD;
    public static final int ykfsdk_icon_main_button = 0x7F0702AE;
    public static final int ykfsdk_icon_shop_close = 0x7F0702AF;
    public static final int ykfsdk_icon_video_big = 0x7F0702B0;
    public static final int ykfsdk_icon_video_small = 0x7F0702B1;
    public static final int ykfsdk_image_download_fail_icon = 0x7F0702B2;
    /**
     * ykfsdk_investigate_unselect (0x2B3) sits just before the first ykfsdk_kf_ name (0x2B4) since
     * 'i' sorts before 'k', while ykfsdk_kf_investigate_select is far away at 0x302; names that
     * look paired can be many values apart.
     */
    public static final int ykfsdk_investigate_unselect = 0x7F0702B3;
    public static final int ykfsdk_kf_accept_call = 0x7F0702B4;
    public static final int ykfsdk_kf_ask_like_icon_liked = 0x7F0702B5;
    public static final int ykfsdk_kf_bg_coner_cancel = 0x7F0702B6;
    public static final int ykfsdk_kf_bg_coner_inves_help = 0x7F0702B7;
    public static final int ykfsdk_kf_bg_coner_inves_unhelp = 0x7F0702B8;
    public static final int ykfsdk_kf_bg_my_label_selected = 0x7F0702B9;
    public static final int ykfsdk_kf_bg_my_label_unselected = 0x7F0702BA;
    public static final int ykfsdk_kf_bg_quit_queue = 0x7F0702BB;
    public static final int ykfsdk_kf_bg_white_corners = 0x7F0702BC;
    public static final int ykfsdk_kf_bg_xbot_tiem = 0x7F0702BD;
    public static final int ykfsdk_kf_bg_xbot_tiempress = 0x7F0702BE;
    public static final int ykfsdk_kf_btn_recorder_normal = 0x7F0702BF;
    public static final int ykfsdk_kf_btn_recorder_press = 0x7F0702C0;
    public static final int ykfsdk_kf_calling_linear = 0x7F0702C1;
    public static final int ykfsdk_kf_camera_switch = 0x7F0702C2;
    public static final int ykfsdk_kf_cancel = 0x7F0702C3;
    public static final int ykfsdk_kf_chat_camera = 0x7F0702C4;
    public static final int ykfsdk_kf_chat_camera_f = 0x7F0702C5;
    public static final int ykfsdk_kf_chat_camera_t = 0x7F0702C6;
    public static final int ykfsdk_kf_chat_failure_msgs = 0x7F0702C7;
    public static final int ykfsdk_kf_chat_file_download = 0x7F0702C8;
    public static final int ykfsdk_kf_chat_file_icon = 0x7F0702C9;
    public static final int ykfsdk_kf_chat_file_icon_from = 0x7F0702CA;
    public static final int ykfsdk_kf_chat_input_bg = 0x7F0702CB;
    public static final int ykfsdk_kf_chat_press_speak_btn = 0x7F0702CC;
    public static final int ykfsdk_kf_chat_send_btn_selector = 0x7F0702CD;
    public static final int ykfsdk_kf_chat_unreadcount = 0x7F0702CE;
    /**
     * The playing frames run in order: ykfsdk_kf_chatfrom_voice_playing at 0x2CF, then _f1 to _f3
     * at 0x2D0 to 0x2D2; the chatto set repeats this at 0x2D5 to 0x2D8. Frame fN is therefore the
     * base plus N within each set, for N from 1 to 3.
     */
    public static final int ykfsdk_kf_chatfrom_voice_playing = 0x7F0702CF;
    public static final int ykfsdk_kf_chatfrom_voice_playing_f1 = 0x7F0702D0;
    public static final int ykfsdk_kf_chatfrom_voice_playing_f2 = 0x7F0702D1;
    public static final int ykfsdk_kf_chatfrom_voice_playing_f3 = 0x7F0702D2;
    public static final int ykfsdk_kf_chatrow_video = 0x7F0702D3;
    public static final int ykfsdk_kf_chatting_setmode_keyboard_btn_normal = 0x7F0702D4;
    public static final int ykfsdk_kf_chatto_voice_playing = 0x7F0702D5;
    public static final int ykfsdk_kf_chatto_voice_playing_f1 = 0x7F0702D6;
    public static final int ykfsdk_kf_chatto_voice_playing_f2 = 0x7F0702D7;
    public static final int ykfsdk_kf_chatto_voice_playing_f3 = 0x7F0702D8;
    public static final int ykfsdk_kf_checkbox_bg = 0x7F0702D9;
    public static final int ykfsdk_kf_coner_bg = 0x7F0702DA;
    public static final int ykfsdk_kf_d1 = 0x7F0702DB;
    public static final int ykfsdk_kf_d2 = 0x7F0702DC;
    public static final int ykfsdk_kf_dialog_loading_bg = 0x7F0702DD;
    public static final int ykfsdk_kf_end_call = 0x7F0702DE;
    public static final int ykfsdk_kf_face_del_ico_dafeult = 0x7F0702DF;
    public static final int ykfsdk_kf_face_del_ico_pressed = 0x7F0702E0;
    public static final int ykfsdk_kf_face_del_icon = 0x7F0702E1;
    public static final int ykfsdk_kf_head_default_local = 0x7F0702E2;
    public static final int ykfsdk_kf_head_default_right = 0x7F0702E3;
    public static final int ykfsdk_kf_head_default_robot = 0x7F0702E4;
    public static final int ykfsdk_kf_ic_arrow_left = 0x7F0702E5;
    public static final int ykfsdk_kf_ic_check_normal = 0x7F0702E6;
    public static final int ykfsdk_kf_ic_check_pressed = 0x7F0702E7;
    public static final int ykfsdk_kf_ic_cycle = 0x7F0702E8;
    public static final int ykfsdk_kf_ic_launcher = 0x7F0702E9;
    public static final int ykfsdk_kf_ic_remove = 0x7F0702EA;
    public static final int ykfsdk_kf_ic_upfile = 0x7F0702EB;
    public static final int ykfsdk_kf_ic_voiceok = 0x7F0702EC;
    public static final int ykfsdk_kf_icon_autotext = 0x7F0702ED;
    public static final int ykfsdk_kf_icon_chat_emoji_checked = 0x7F0702EE;
    public static final int ykfsdk_kf_icon_chat_emoji_normal = 0x7F0702EF;
    public static final int ykfsdk_kf_icon_chat_file = 0x7F0702F0;
    public static final int ykfsdk_kf_icon_chat_investigate = 0x7F0702F1;
    public static final int ykfsdk_kf_icon_chat_photo = 0x7F0702F2;
    public static final int ykfsdk_kf_icon_chat_pic = 0x7F0702F3;
    public static final int ykfsdk_kf_icon_chat_question = 0x7F0702F4;
    public static final int ykfsdk_kf_icon_chat_vedio = 0x7F0702F5;
    public static final int ykfsdk_kf_icon_chat_voice = 0x7F0702F6;
    public static final int ykfsdk_kf_icon_chattype_add = 0x7F0702F7;
    public static final int ykfsdk_kf_icon_chattype_x = 0x7F0702F8;
    public static final int ykfsdk_kf_icon_close = 0x7F0702F9;
    public static final int ykfsdk_kf_icon_closeo = 0x7F0702FA;
    public static final int ykfsdk_kf_icon_question_down = 0x7F0702FB;
    public static final int ykfsdk_kf_icon_question_up = 0x7F0702FC;
    public static final int ykfsdk_kf_icon_send = 0x7F0702FD;
    public static final int ykfsdk_kf_image_download_fail_icon = 0x7F0702FE;
    public static final int ykfsdk_kf_investigate_cancel_btn = 0x7F0702FF;
    public static final int ykfsdk_kf_investigate_edittext = 0x7F070300;
    public static final int ykfsdk_kf_investigate_ok_btn = 0x7F070301;
    public static final int ykfsdk_kf_investigate_select = 0x7F070302;
    public static final int ykfsdk_kf_item_viewpager = 0x7F070303;
    public static final int ykfsdk_kf_main_background = 0x7F070304;
    public static final int ykfsdk_kf_offlinedialog_et_bg = 0x7F070305;
    public static final int ykfsdk_kf_pic_thumb_bg = 0x7F070306;
    public static final int ykfsdk_kf_progress_horizontal = 0x7F070307;
    public static final int ykfsdk_kf_radiobutton_selector = 0x7F070308;
    public static final int ykfsdk_kf_robot_useful_grey = 0x7F070309;
    public static final int ykfsdk_kf_robot_useless_blue = 0x7F07030A;
    public static final int ykfsdk_kf_robot_useless_grey = 0x7F07030B;
    public static final int ykfsdk_kf_selector_firstmine_text_color = 0x7F07030C;
    public static final int ykfsdk_kf_selector_select_my_labels = 0x7F07030D;
    /**
     * ykfsdk_kf_v1 to ykfsdk_kf_v7 are consecutive at 0x7F07030E to 0x7F070314, so vN is v1 plus N
     * minus one. One step past the end, v1 + 7 = 0x7F070315, is ykfsdk_kf_v_anim1, not an eighth v
     * entry.
     */
    public static final int ykfsdk_kf_v1 = 0x7F07030E;
    public static final int ykfsdk_kf_v2 = 0x7F07030F;
    public static final int ykfsdk_kf_v3 = 0x7F070310;
    public static final int ykfsdk_kf_v4 = 0x7F070311;
    public static final int ykfsdk_kf_v5 = 0x7F070312;
    public static final int ykfsdk_kf_v6 = 0x7F070313;
    public static final int ykfsdk_kf_v7 = 0x7F070314;
    /**
     * The anim entries alternate with their _left forms: anim1 is 0x315, anim1_left 0x316, anim2
     * 0x317, so animN is 0x315 + 2(N-1) and its _left form is one more. For N = 3 that gives 0x319
     * and 0x31A, matching the fields below.
     */
    public static final int ykfsdk_kf_v_anim1 = 0x7F070315;
    public static final int ykfsdk_kf_v_anim1_left = 0x7F070316;
    public static final int ykfsdk_kf_v_anim2 = 0x7F070317;
    public static final int ykfsdk_kf_v_anim2_left = 0x7F070318;
    public static final int ykfsdk_kf_v_anim3 = 0x7F070319;
    public static final int ykfsdk_kf_v_anim3_left = 0x7F07031A;
    public static final int ykfsdk_kf_voice_to_short = 0x7F07031B;
    /**
     * ykfsdk_pic_thumb_bg (0x31C) and ykfsdk_kf_pic_thumb_bg (0x306) are separate fields with
     * separate values; swapping one name for the other compiles without complaint but yields a
     * different id.
     */
    public static final int ykfsdk_pic_thumb_bg = 0x7F07031C;
    public static final int ykfsdk_progressbar_back = 0x7F07031D;
    public static final int ykfsdk_progressbar_color = 0x7F07031E;
    public static final int ykfsdk_progressbar_full = 0x7F07031F;
    public static final int ykfsdk_progressbar_refresh = 0x7F070320;
    public static final int ykfsdk_ratingbar_bg = 0x7F070321;
    public static final int ykfsdk_recorder = 0x7F070322;
    /**
     * ykfsdk_robot_useful_blue (0x323) lies 26 values after ykfsdk_kf_robot_useful_grey (0x309)
     * because the kf_ sub-run sorts in between, so related colour variants here cannot be reached
     * from one another by a fixed offset.
     */
    public static final int ykfsdk_robot_useful_blue = 0x7F070323;
    public static final int ykfsdk_selector_button = 0x7F070324;
    public static final int ykfsdk_selector_emoji_focus = 0x7F070325;
    public static final int ykfsdk_selector_more_focus = 0x7F070326;
    public static final int ykfsdk_setting = 0x7F070327;
    public static final int ykfsdk_timelline_dot_bottom = 0x7F070328;
    public static final int ykfsdk_timelline_dot_first = 0x7F070329;
    public static final int ykfsdk_timelline_dot_normal = 0x7F07032A;
    public static final int ykfsdk_title_bar_back = 0x7F07032B;
    public static final int ykfsdk_useless_textview_select = 0x7F07032C;
    public static final int ykfsdk_useless_textview_unselect = 0x7F07032D;
    public static final int ykfsdk_white_shape_radius = 0x7F07032E;
    public static final int ykfsdk_white_shape_radius2 = 0x7F07032F;
    public static final int ykfsdk_ykf_bg_flow_btn = 0x7F070330;
    public static final int ykfsdk_ykf_bg_flowcount = 0x7F070331;
    public static final int ykfsdk_ykf_bg_offline_tittle = 0x7F070332;
    public static final int ykfsdk_ykf_ic_choose_flow = 0x7F070333;
    public static final int ykfsdk_ykf_ic_hold_speak = 0x7F070334;
    public static final int ykfsdk_ykf_ic_playvideo = 0x7F070335;
    /**
     * The eight ykfsdk_ykf_icon_file_ entries are consecutive at 0x7F070336 to 0x7F07033D in
     * default, jpg, music, pdf, ppt, video, word, xls order; a lookup from a file kind to one of
     * these has to name each field.
     */
    public static final int ykfsdk_ykf_icon_file_default = 0x7F070336;
    public static final int ykfsdk_ykf_icon_file_jpg = 0x7F070337;
    public static final int ykfsdk_ykf_icon_file_music = 0x7F070338;
    public static final int ykfsdk_ykf_icon_file_pdf = 0x7F070339;
    public static final int ykfsdk_ykf_icon_file_ppt = 0x7F07033A;
    public static final int ykfsdk_ykf_icon_file_video = 0x7F07033B;
    public static final int ykfsdk_ykf_icon_file_word = 0x7F07033C;
    public static final int ykfsdk_ykf_icon_file_xls = 0x7F07033D;
    public static final int ykfsdk_ykf_main_btn_bg = 0x7F07033E;
    public static final int ykfsdk_ykf_push_btn_bg = 0x7F07033F;
    public static final int ykfsdk_ykf_radio_select_bg = 0x7F070340;
    public static final int ykfsdk_ykf_radio_selected_bg = 0x7F070341;
    public static final int ykfsdk_ykf_receive_msg_bg = 0x7F070342;
    /**
     * This last field holds the highest value, 0x7F070343; the next int, 0x7F070344, matches no
     * field here. Since each value is inlined into callers, changing a value or renaming a field
     * takes effect in other classes only when they are recompiled. All values are distinct, so any
     * set of these fields can serve together as switch case labels without a duplicate-label
     * error.
     */
    public static final int ykfsdk_ykf_send_msg_bg = 0x7F070343;

    /**
     * Being the only constructor and private, it keeps other classes from creating an instance;
     * together with the final modifier it leaves the static fields as the class's sole use.
     */
    private R$drawable() {
    }
}
