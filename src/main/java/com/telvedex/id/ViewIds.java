/*
 * Maps names to integer identifiers as public static final int fields, with no methods. Fields
 * given a value where they are declared are compile-time constants copied into any class that
 * reads them, while the last two are set in a static block instead. Values increase in declaration
 * order with uneven gaps, and the two late fields fit among the others by value.
 */
package com.telvedex.id;

/**
 * Contains only fields, and nothing in the class changes them after initialisation.
 */
public final class ViewIds {
   /**
    * This opening run rises by one per line from 2131296262 to 2131296272, eleven consecutive
    * values.
    */
   public static final int action0 = 2131296262;
   public static final int action_bar = 2131296263;
   public static final int action_bar_activity_content = 2131296264;
   public static final int action_bar_container = 2131296265;
   public static final int action_bar_root = 2131296266;
   public static final int action_bar_spinner = 2131296267;
   public static final int action_bar_subtitle = 2131296268;
   public static final int action_bar_title = 2131296269;
   public static final int action_container = 2131296270;
   public static final int action_context_bar = 2131296271;
   public static final int action_divider = 2131296272;
   /**
    * 2131296273 is skipped here, so there is not one value per line, and an identifier cannot be
    * found by counting from a neighbour.
    */
   public static final int action_image = 2131296274;
   public static final int action_menu_divider = 2131296275;
   public static final int action_menu_presenter = 2131296276;
   public static final int action_mode_bar = 2131296277;
   public static final int action_mode_bar_stub = 2131296278;
   public static final int action_mode_close_button = 2131296279;
   public static final int action_text = 2131296280;
   public static final int actions = 2131296282;
   public static final int activity_chooser_view_content = 2131296283;
   /**
    * From here the steps vary widely; for example, 2131296283 to 2131296300 is a jump of 17, so
    * only ascending order holds across the list.
    */
   public static final int add = 2131296300;
   public static final int adjust_height = 2131296301;
   public static final int adjust_width = 2131296302;
   public static final int alertTitle = 2131296303;
   public static final int async = 2131296311;
   public static final int auto = 2131296315;
   public static final int automatic = 2131296316;
   public static final int blocking = 2131296330;
   public static final int bottom = 2131296332;
   public static final int box_count = 2131296339;
   public static final int browser_actions_header_text = 2131296343;
   public static final int browser_actions_menu_item_icon = 2131296344;
   public static final int browser_actions_menu_item_text = 2131296345;
   public static final int browser_actions_menu_items = 2131296346;
   public static final int browser_actions_menu_view = 2131296347;
   public static final int button = 2131296354;
   public static final int buttonPanel = 2131296355;
   public static final int cancel_action = 2131296359;
   public static final int cancel_button = 2131296360;
   public static final int center = 2131296368;
   public static final int checkbox = 2131296381;
   public static final int chronometer = 2131296384;
   /**
    * Ten consecutive values start here, running from 2131296400 to 2131296409.
    */
   public static final int com_facebook_body_frame = 2131296400;
   public static final int com_facebook_button_xout = 2131296401;
   /**
    * StringIds has a field with this same name but a different value (2131296402 here versus
    * 2131755112 there); the two must not be swapped, because a caller gets one or the other only
    * through the class it names.
    */
   public static final int com_facebook_device_auth_instructions = 2131296402;
   public static final int com_facebook_fragment_container = 2131296403;
   public static final int com_facebook_login_fragment_progress_bar = 2131296404;
   public static final int com_facebook_smart_instructions_0 = 2131296405;
   public static final int com_facebook_smart_instructions_or = 2131296406;
   public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 2131296407;
   public static final int com_facebook_tooltip_bubble_view_text_body = 2131296408;
   public static final int com_facebook_tooltip_bubble_view_top_pointer = 2131296409;
   public static final int confirmation_code = 2131296411;
   public static final int content = 2131296414;
   public static final int contentPanel = 2131296415;
   public static final int custom = 2131296420;
   public static final int customPanel = 2131296421;
   public static final int dark = 2131296422;
   public static final int decor_content_parent = 2131296428;
   public static final int default_activity_button = 2131296429;
   public static final int display_always = 2131296442;
   public static final int edit_query = 2131296448;
   public static final int end = 2131296449;
   public static final int end_padder = 2131296452;
   public static final int expand_activities_button = 2131296478;
   public static final int expanded_menu = 2131296479;
   public static final int forever = 2131296508;
   public static final int gone = 2131296516;
   public static final int group_divider = 2131296517;
   public static final int home = 2131296530;
   public static final int icon = 2131296532;
   public static final int icon_group = 2131296533;
   public static final int icon_only = 2131296534;
   public static final int image = 2131296536;
   public static final int info = 2131296546;
   public static final int inline = 2131296547;
   public static final int invisible = 2131296557;
   public static final int italic = 2131296558;
   public static final int large = 2131296563;
   public static final int left = 2131296566;
   public static final int light = 2131296574;
   public static final int line1 = 2131296575;
   public static final int line3 = 2131296576;
   public static final int listMode = 2131296577;
   public static final int list_item = 2131296578;
   public static final int media_actions = 2131296594;
   public static final int message = 2131296595;
   public static final int messenger_send_button = 2131296599;
   public static final int multiply = 2131296612;
   public static final int never_display = 2131296620;
   public static final int none = 2131296623;
   public static final int normal = 2131296624;
   public static final int notification_background = 2131296625;
   public static final int notification_main_column = 2131296626;
   public static final int notification_main_column_container = 2131296627;
   public static final int open_graph = 2131296630;
   public static final int packed = 2131296632;
   public static final int page = 2131296634;
   public static final int parent = 2131296636;
   public static final int parentPanel = 2131296637;
   public static final int percent = 2131296643;
   /**
    * A separate field, progressBar, set in the static block, holds 2131296647, one less than this;
    * the two names differ only by underscore and case, so check which one a caller means.
    */
   public static final int progress_bar = 2131296648;
   public static final int progress_circular = 2131296649;
   public static final int progress_horizontal = 2131296650;
   public static final int radio = 2131296651;
   /**
    * right at 2131296729 follows radio at 2131296651, a gap of 78, the widest step between
    * neighbouring fields in the list.
    */
   public static final int right = 2131296729;
   public static final int right_icon = 2131296737;
   public static final int right_side = 2131296738;
   public static final int screen = 2131296745;
   public static final int scrollIndicatorDown = 2131296747;
   public static final int scrollIndicatorUp = 2131296748;
   public static final int scrollView = 2131296750;
   public static final int search_badge = 2131296752;
   public static final int search_bar = 2131296753;
   public static final int search_button = 2131296754;
   public static final int search_close_btn = 2131296755;
   public static final int search_edit_frame = 2131296756;
   public static final int search_go_btn = 2131296757;
   public static final int search_mag_icon = 2131296758;
   public static final int search_plate = 2131296759;
   public static final int search_src_text = 2131296760;
   public static final int search_voice_btn = 2131296761;
   public static final int select_dialog_listview = 2131296769;
   public static final int shortcut = 2131296773;
   public static final int small = 2131296778;
   public static final int spacer = 2131296787;
   public static final int split_action_bar = 2131296788;
   public static final int spread = 2131296789;
   public static final int spread_inside = 2131296790;
   public static final int src_atop = 2131296791;
   public static final int src_in = 2131296792;
   public static final int src_over = 2131296793;
   public static final int standard = 2131296794;
   public static final int start = 2131296795;
   public static final int status_bar_latest_event_content = 2131296798;
   public static final int submenuarrow = 2131296801;
   public static final int submit_area = 2131296802;
   public static final int tabMode = 2131296809;
   public static final int tag_transition_group = 2131296810;
   public static final int tag_unhandled_key_event_manager = 2131296811;
   public static final int tag_unhandled_key_listeners = 2131296812;
   public static final int text = 2131296814;
   public static final int text2 = 2131296815;
   public static final int textSpacerNoButtons = 2131296817;
   public static final int textSpacerNoTitle = 2131296818;
   public static final int time = 2131296830;
   public static final int title = 2131296832;
   public static final int titleDividerNoCustom = 2131296833;
   public static final int title_template = 2131296835;
   public static final int top = 2131296836;
   public static final int topPanel = 2131296840;
   public static final int uniform = 2131296848;
   public static final int unknown = 2131296849;
   public static final int up = 2131296851;
   public static final int wide = 2131296870;
   public static final int wrap = 2131296875;
   public static final int wrap_content = 2131296876;

   /**
    * Blank finals with no initializer here, so neither is a constant variable and readers fetch
    * the value from this class at run time rather than having it compiled in; both must be
    * assigned exactly once in the static block, or the class will not compile.
    */
   public static final int progressBar;
   /**
    * By value this belongs just before wide (2131296870) in the ascending list.
    */
   public static final int webView;

   static {
      // Both assignments run once, when the class is first initialised, for example on the first
      // read of either field; reading any other field here uses a compiled-in constant and does
      // not start that step.
      progressBar = 2131296647;
      // 2131296869 lies between up (2131296851) and wide (2131296870), one below wide.
      webView = 2131296869;
   }
}
