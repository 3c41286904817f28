package com.example.unisdksinglesdk_libproject;

public final class R {
    public static final class dimen {
        public static final int ntunisdk_text_size = 0x7f0a0000;
    }
    public static final class drawable {
        public static final int ntunisdk_login_button_facebook_sdk_bg = 0x7f020076;
        public static final int ntunisdk_login_button_facebook_sdk_bg_state_highlight = 0x7f020077;
        public static final int ntunisdk_login_button_facebook_sdk_bg_state_normal = 0x7f020078;
        public static final int ntunisdk_login_button_facebook_sdk_icon = 0x7f020079;
        public static final int ntunisdk_login_button_google_icon = 0x7f02007a;
        public static final int ntunisdk_login_button_unisdk_guest_channel_bg = 0x7f02007b;
        public static final int ntunisdk_login_button_unisdk_guest_channel_icon = 0x7f02007c;
        public static final int ntunisdk_login_button_unisdk_guest_channel_state_highlight = 0x7f02007d;
        public static final int ntunisdk_login_button_unisdk_guest_channel_state_normal = 0x7f02007e;
        public static final int ntunisdk_login_close_window = 0x7f02007f;
        public static final int ntunisdk_login_close_window_highlight = 0x7f020080;
        public static final int ntunisdk_login_close_window_normal = 0x7f020081;
        public static final int ntunisdk_login_logo = 0x7f020082;
        public static final int ntunisdk_login_urs_icon = 0x7f020083;
    }
    public static final class color {
        public static final int ntunisdk_login_black = 0x7f08001c;
        public static final int ntunisdk_login_button_hl_steelblue = 0x7f080019;
        public static final int ntunisdk_login_button_hl_tomato = 0x7f08001b;
        public static final int ntunisdk_login_button_steelblue = 0x7f080018;
        public static final int ntunisdk_login_button_steelblue_text = 0x7f080017;
        public static final int ntunisdk_login_button_tomato = 0x7f08001a;
    }
    public static final class id {
        public static final int closeBtn = 0x7f070088;
        public static final int headlly = 0x7f070084;
        public static final int lgoin_type_ll = 0x7f070089;
        public static final int login_type_icon = 0x7f07008a;
        public static final int login_type_ll = 0x7f070087;
        public static final int login_type_tv = 0x7f07008b;
        public static final int netease_logo_iv = 0x7f070085;
        public static final int ntunisdk_login_status_tv = 0x7f070086;
    }
    public static final class layout {
        public static final int ntunisdk_guest_login = 0x7f030035;
        public static final int ntunisdk_login_type = 0x7f030036;
    }
    public static final class string {
        public static final int app_name = 0x7f060039;
    }
    public static final class style {
        /**
         * Customize dialog theme.
         */
        public static final int ntunisdk_dialog = 0x7f050007;
    }
}
