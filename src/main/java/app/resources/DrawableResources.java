/*
 * Declares a fixed table of named int constants, one per drawable name, for other code to use
 * wherever an identifier of that kind is expected. Every field is public static final with a
 * literal initializer, so each is a compile-time constant that javac copies into the calling
 * class; changing a value here has no effect on callers until they are recompiled too. The class
 * holds no state and no methods. The values rise strictly from the first field to the last, and no
 * two fields share a value.
 */
package app.resources;

/**
 * The class is final and declares no constructor or methods, so it acts only as a namespace, read
 * as DrawableResources.name. Because the fields are constant expressions, they are also legal as
 * case labels in a switch, and their distinct values keep such labels free of duplicates.
 */
public final class DrawableResources {
    public static final int abc_ab_share_pack_mtrl_alpha = 2131165190;
    public static final int abc_action_bar_item_background_material = 2131165191;
    public static final int abc_btn_borderless_material = 2131165192;
    public static final int abc_btn_check_material = 2131165193;
    /**
     * Suffix digits in a name do not give its value: abc_btn_check_to_on_mtrl_000 and
     * abc_btn_check_to_on_mtrl_015 differ by 15 in their names but by 1 in their values
     * (2131165194 and 2131165195), so look a constant up by name rather than computing it from a
     * neighbour.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131165194;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131165195;
    public static final int abc_btn_colored_material = 2131165196;
    public static final int abc_btn_default_mtrl_shape = 2131165197;
    public static final int abc_btn_radio_material = 2131165198;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131165199;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131165200;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165201;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165202;
    public static final int abc_cab_background_internal_bg = 2131165203;
    public static final int abc_cab_background_top_material = 2131165204;
    public static final int abc_cab_background_top_mtrl_alpha = 2131165205;
    public static final int abc_control_background_material = 2131165206;
    public static final int abc_dialog_material_background = 2131165207;
    public static final int abc_edit_text_material = 2131165208;
    public static final int abc_ic_ab_back_material = 2131165209;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131165210;
    public static final int abc_ic_clear_material = 2131165211;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165212;
    public static final int abc_ic_go_search_api_material = 2131165213;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165214;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131165215;
    public static final int abc_ic_menu_overflow_material = 2131165216;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165217;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165218;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131165219;
    public static final int abc_ic_search_api_material = 2131165220;
    /**
     * Each star size has its own constant. Adding 1 to abc_ic_star_black_16dp does reach
     * abc_ic_star_black_36dp (2131165221 + 1 = 2131165222), but that holds only because of the
     * current ordering, not because of any rule in this class.
     */
    public static final int abc_ic_star_black_16dp = 2131165221;
    public static final int abc_ic_star_black_36dp = 2131165222;
    public static final int abc_ic_star_black_48dp = 2131165223;
    public static final int abc_ic_star_half_black_16dp = 2131165224;
    public static final int abc_ic_star_half_black_36dp = 2131165225;
    public static final int abc_ic_star_half_black_48dp = 2131165226;
    public static final int abc_ic_voice_search_api_material = 2131165227;
    public static final int abc_item_background_holo_dark = 2131165228;
    public static final int abc_item_background_holo_light = 2131165229;
    /**
     * The sequence skips a value here: abc_item_background_holo_light is 2131165229 and
     * abc_list_divider_mtrl_alpha is 2131165231, so no field in this class holds 2131165230, and a
     * reverse lookup by that value finds nothing.
     */
    public static final int abc_list_divider_mtrl_alpha = 2131165231;
    public static final int abc_list_focused_holo = 2131165232;
    public static final int abc_list_longpressed_holo = 2131165233;
    public static final int abc_list_pressed_holo_dark = 2131165234;
    public static final int abc_list_pressed_holo_light = 2131165235;
    public static final int abc_list_selector_background_transition_holo_dark = 2131165236;
    public static final int abc_list_selector_background_transition_holo_light = 2131165237;
    public static final int abc_list_selector_disabled_holo_dark = 2131165238;
    public static final int abc_list_selector_disabled_holo_light = 2131165239;
    public static final int abc_list_selector_holo_dark = 2131165240;
    public static final int abc_list_selector_holo_light = 2131165241;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165242;
    public static final int abc_popup_background_mtrl_mult = 2131165243;
    public static final int abc_ratingbar_indicator_material = 2131165244;
    public static final int abc_ratingbar_material = 2131165245;
    public static final int abc_ratingbar_small_material = 2131165246;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131165247;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165248;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165249;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131165250;
    public static final int abc_scrubber_track_mtrl_alpha = 2131165251;
    public static final int abc_seekbar_thumb_material = 2131165252;
    public static final int abc_seekbar_tick_mark_material = 2131165253;
    public static final int abc_seekbar_track_material = 2131165254;
    public static final int abc_spinner_mtrl_am_alpha = 2131165255;
    public static final int abc_spinner_textfield_background_material = 2131165256;
    public static final int abc_switch_thumb_material = 2131165257;
    public static final int abc_switch_track_mtrl_alpha = 2131165258;
    public static final int abc_tab_indicator_material = 2131165259;
    public static final int abc_tab_indicator_mtrl_alpha = 2131165260;
    public static final int abc_text_cursor_material = 2131165261;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131165262;
    public static final int abc_text_select_handle_left_mtrl_light = 2131165263;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131165264;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131165265;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131165266;
    public static final int abc_text_select_handle_right_mtrl_light = 2131165267;
    public static final int abc_textfield_activated_mtrl_alpha = 2131165268;
    public static final int abc_textfield_default_mtrl_alpha = 2131165269;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131165270;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131165271;
    public static final int abc_textfield_search_material = 2131165272;
    public static final int abc_vector_test = 2131165273;
    public static final int avd_hide_password = 2131165274;
    public static final int avd_show_password = 2131165275;
    /**
     * Another skip: avd_show_password ends at 2131165275 and this group starts at 2131165278,
     * which leaves 2131165276 and 2131165277 without a field, so the values cannot serve as a
     * dense index counted from the first constant.
     */
    public static final int belvedere_fam_icon_add = 2131165278;
    public static final int belvedere_ic_camera = 2131165279;
    public static final int belvedere_ic_camera_black = 2131165280;
    public static final int belvedere_ic_check_bg = 2131165281;
    public static final int belvedere_ic_check_circle = 2131165282;
    public static final int belvedere_ic_close = 2131165283;
    public static final int belvedere_ic_collections = 2131165284;
    public static final int belvedere_ic_file = 2131165285;
    public static final int belvedere_ic_image = 2131165286;
    public static final int belvedere_round_corner_background = 2131165287;
    public static final int belvedere_toolbar_shadow = 2131165288;
    /**
     * From here the gaps widen: 2131165288 jumps to 2131165355, a difference of 67. A table sized
     * by last - first + 1 over this class would have 2131165670 - 2131165190 + 1 = 481 slots for
     * only 154 fields, so most of its slots would be unused.
     */
    public static final int design_bottom_navigation_item_background = 2131165355;
    public static final int design_fab_background = 2131165356;
    public static final int design_ic_visibility = 2131165357;
    public static final int design_ic_visibility_off = 2131165358;
    public static final int design_password_eye = 2131165359;
    public static final int design_snackbar_background = 2131165360;
    public static final int navigation_empty_icon = 2131165587;
    public static final int notification_action_background = 2131165588;
    public static final int notification_bg = 2131165589;
    public static final int notification_bg_low = 2131165590;
    public static final int notification_bg_low_normal = 2131165591;
    public static final int notification_bg_low_pressed = 2131165592;
    public static final int notification_bg_normal = 2131165593;
    public static final int notification_bg_normal_pressed = 2131165594;
    public static final int notification_icon_background = 2131165595;
    /**
     * 2131165596 is skipped between notification_icon_background and
     * notification_template_icon_bg, another single-value hole like the one in the list group
     * above.
     */
    public static final int notification_template_icon_bg = 2131165597;
    public static final int notification_template_icon_low_bg = 2131165598;
    public static final int notification_tile_bg = 2131165599;
    public static final int notify_panel_notification_icon_bg = 2131165600;
    /**
     * The tooltip pair starts after a jump from 2131165600 to 2131165625, and the next group
     * starts after a jump from 2131165626 to 2131165634. Because of these holes, a neighbour's
     * value plus one may not name any constant here.
     */
    public static final int tooltip_frame_dark = 2131165625;
    public static final int tooltip_frame_light = 2131165626;
    /**
     * The final group runs without holes from 2131165634 to 2131165670, which is 37 values for 37
     * fields, so within this group alone the line order and the value order agree one for one.
     */
    public static final int zs_create_ticket_fab = 2131165634;
    public static final int zs_help_conversations_icon_dark = 2131165635;
    public static final int zs_help_conversations_icon_light = 2131165636;
    public static final int zs_help_ic_expand_more = 2131165637;
    public static final int zs_help_ic_expand_more_black_24dp = 2131165638;
    public static final int zs_help_ic_list_dark = 2131165639;
    public static final int zs_help_ic_list_light = 2131165640;
    public static final int zs_help_separator = 2131165641;
    public static final int zs_ic_thumb_down = 2131165642;
    public static final int zs_ic_thumb_up = 2131165643;
    public static final int zs_request_attachment_actionview_badge = 2131165644;
    public static final int zs_request_attachment_carousel_button = 2131165645;
    public static final int zs_request_attachments_indicator_counter_background = 2131165646;
    public static final int zs_request_bubble_agent = 2131165647;
    public static final int zs_request_bubble_user = 2131165648;
    public static final int zs_request_carousel_remove_button = 2131165649;
    public static final int zs_request_conversations_disabled_menu_ic_add_attachments = 2131165650;
    public static final int zs_request_conversations_disabled_menu_ic_send = 2131165651;
    public static final int zs_request_dropshadow = 2131165652;
    public static final int zs_request_ic_attach_file = 2131165653;
    public static final int zs_request_ic_delete = 2131165654;
    public static final int zs_request_ic_retry = 2131165655;
    public static final int zs_request_ic_send = 2131165656;
    public static final int zs_request_icon_back = 2131165657;
    public static final int zs_request_input_shadow = 2131165658;
    public static final int zs_request_list_account_icon = 2131165659;
    public static final int zs_request_list_empty_icon = 2131165660;
    public static final int zs_request_list_gray_circle = 2131165661;
    public static final int zs_request_toolbar_progress_bar = 2131165662;
    public static final int zs_request_toolbar_shadow = 2131165663;
    public static final int zs_toolbar_search_icon = 2131165664;
    public static final int zs_toolbar_search_icon_disabled = 2131165665;
    public static final int zs_toolbar_search_selector = 2131165666;
    public static final int zs_vote_button_disabled_shadow = 2131165667;
    public static final int zs_vote_button_enabled_shadow = 2131165668;
    public static final int zs_vote_button_shadow_selector = 2131165669;
    /**
     * The last field holds the largest value, 2131165670, so a range check of the form first <= id
     * <= last over this class uses 2131165190 and this value.
     */
    public static final int zs_zendesk_product_logo = 2131165670;
}
