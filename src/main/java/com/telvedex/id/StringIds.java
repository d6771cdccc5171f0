/*
 * Defines integer identifiers for named entries as public static final int fields, with no
 * methods. The values rise in declaration order, with gaps, except the last field, which is set in
 * a static block and by value belongs in the middle of the list.
 */
package com.telvedex.id;

/**
 * Holds only fields, and nothing in the class changes them after initialisation.
 */
public final class StringIds {
   /**
    * The first group climbs by exactly one per line, from 2131755009 here to 2131755047 at the end
    * of the group, so its 39 entries use 39 consecutive numbers, and any value edited in this run
    * must stay distinct from every other field in the class.
    */
   public static final int abc_action_bar_home_description = 2131755009;
   public static final int abc_action_bar_up_description = 2131755010;
   public static final int abc_action_menu_overflow_description = 2131755011;
   public static final int abc_action_mode_done = 2131755012;
   public static final int abc_activity_chooser_view_see_all = 2131755013;
   public static final int abc_activitychooserview_choose_application = 2131755014;
   public static final int abc_capital_off = 2131755015;
   public static final int abc_capital_on = 2131755016;
   public static final int abc_font_family_body_1_material = 2131755017;
   public static final int abc_font_family_body_2_material = 2131755018;
   public static final int abc_font_family_button_material = 2131755019;
   public static final int abc_font_family_caption_material = 2131755020;
   public static final int abc_font_family_display_1_material = 2131755021;
   public static final int abc_font_family_display_2_material = 2131755022;
   public static final int abc_font_family_display_3_material = 2131755023;
   public static final int abc_font_family_display_4_material = 2131755024;
   public static final int abc_font_family_headline_material = 2131755025;
   public static final int abc_font_family_menu_material = 2131755026;
   public static final int abc_font_family_subhead_material = 2131755027;
   public static final int abc_font_family_title_material = 2131755028;
   public static final int abc_menu_alt_shortcut_label = 2131755029;
   public static final int abc_menu_ctrl_shortcut_label = 2131755030;
   public static final int abc_menu_delete_shortcut_label = 2131755031;
   public static final int abc_menu_enter_shortcut_label = 2131755032;
   public static final int abc_menu_function_shortcut_label = 2131755033;
   public static final int abc_menu_meta_shortcut_label = 2131755034;
   public static final int abc_menu_shift_shortcut_label = 2131755035;
   public static final int abc_menu_space_shortcut_label = 2131755036;
   public static final int abc_menu_sym_shortcut_label = 2131755037;
   public static final int abc_prepend_shortcut_label = 2131755038;
   public static final int abc_search_hint = 2131755039;
   public static final int abc_searchview_description_clear = 2131755040;
   public static final int abc_searchview_description_query = 2131755041;
   public static final int abc_searchview_description_search = 2131755042;
   public static final int abc_searchview_description_submit = 2131755043;
   public static final int abc_searchview_description_voice = 2131755044;
   public static final int abc_shareactionprovider_share_with = 2131755045;
   public static final int abc_shareactionprovider_share_with_application = 2131755046;
   public static final int abc_toolbar_collapse_description = 2131755047;
   /**
    * The next group starts at 2131755112, a jump of 65 from the field before, so a value cannot be
    * worked out by counting from a neighbour; within the group the numbers again rise by one, up
    * to 2131755134.
    */
   public static final int com_facebook_device_auth_instructions = 2131755112;
   public static final int com_facebook_image_download_unknown_error = 2131755113;
   public static final int com_facebook_internet_permission_error_message = 2131755114;
   public static final int com_facebook_internet_permission_error_title = 2131755115;
   public static final int com_facebook_like_button_liked = 2131755116;
   public static final int com_facebook_like_button_not_liked = 2131755117;
   public static final int com_facebook_loading = 2131755118;
   public static final int com_facebook_loginview_cancel_action = 2131755119;
   public static final int com_facebook_loginview_log_in_button = 2131755120;
   public static final int com_facebook_loginview_log_in_button_continue = 2131755121;
   public static final int com_facebook_loginview_log_in_button_long = 2131755122;
   public static final int com_facebook_loginview_log_out_action = 2131755123;
   public static final int com_facebook_loginview_log_out_button = 2131755124;
   public static final int com_facebook_loginview_logged_in_as = 2131755125;
   public static final int com_facebook_loginview_logged_in_using_facebook = 2131755126;
   public static final int com_facebook_send_button_text = 2131755127;
   public static final int com_facebook_share_button_text = 2131755128;
   public static final int com_facebook_smart_device_instructions = 2131755129;
   public static final int com_facebook_smart_device_instructions_or = 2131755130;
   public static final int com_facebook_smart_login_confirmation_cancel = 2131755131;
   public static final int com_facebook_smart_login_confirmation_continue_as = 2131755132;
   public static final int com_facebook_smart_login_confirmation_title = 2131755133;
   public static final int com_facebook_tooltip_default = 2131755134;
   /**
    * The sequence skips 2131755135 here and then runs without gaps to 2131755153 on
    * common_signin_button_text_long, 18 entries in all.
    */
   public static final int common_google_play_services_enable_button = 2131755136;
   public static final int common_google_play_services_enable_text = 2131755137;
   public static final int common_google_play_services_enable_title = 2131755138;
   public static final int common_google_play_services_install_button = 2131755139;
   public static final int common_google_play_services_install_text = 2131755140;
   public static final int common_google_play_services_install_title = 2131755141;
   public static final int common_google_play_services_notification_channel_name = 2131755142;
   public static final int common_google_play_services_notification_ticker = 2131755143;
   public static final int common_google_play_services_unknown_issue = 2131755144;
   public static final int common_google_play_services_unsupported_text = 2131755145;
   public static final int common_google_play_services_update_button = 2131755146;
   public static final int common_google_play_services_update_text = 2131755147;
   public static final int common_google_play_services_update_title = 2131755148;
   public static final int common_google_play_services_updating_text = 2131755149;
   public static final int common_google_play_services_wear_update_text = 2131755150;
   public static final int common_open_on_phone = 2131755151;
   public static final int common_signin_button_text = 2131755152;
   public static final int common_signin_button_text_long = 2131755153;
   /**
    * The last three constants with initializers are far apart, at 2131755403, 2131755541 and
    * 2131755578, so declaration order follows value order but the spacing is irregular.
    */
   public static final int messenger_send_button_text = 2131755403;
   public static final int search_menu_title = 2131755541;
   public static final int status_bar_notification_info_overflow = 2131755578;

   /**
    * Declared blank final with no initializer, so it is not a constant variable: other classes
    * read the field at run time instead of having the number compiled in, and it cannot be used as
    * a switch case label.
    */
   public static final int no_browser_error_text;

   static {
      // Assigned exactly once, when the class is first initialised; 2131755427 falls between
      // messenger_send_button_text (2131755403) and search_menu_title (2131755541), so by value it
      // sits in the middle of the list although it is declared last.
      no_browser_error_text = 2131755427;
   }
}
