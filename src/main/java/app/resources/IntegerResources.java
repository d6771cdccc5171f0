/*
 * Holds four int compile-time constants rising from 2130968576 to 2130968580, with 2130968579
 * unassigned; none overlaps any drawable value.
 */
package app.resources;

public final class IntegerResources {
    public static final int abc_action_bar_embed_tabs = 2130968576;
    public static final int abc_allow_stacked_button_bar = 2130968577;
    public static final int abc_config_actionMenuItemAllCaps = 2130968578;
    public static final int zs_request_image_picker_full_screen = 2130968580;
}
