package com.sybefen.backoffice.unity;

public final class R {
    private R() {
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        public static final int[] LoadingImageView = {2130837589, 2130837679, 2130837680};
        public static final int[] SignInButton = {2130837575, 2130837604, 2130837742};
    }

    public static final class style {
        private style() {
        }

        public static final int Theme_AppInvite_Preview_Base = 2131493149;
        public static final int Theme_AppInvite_Preview = 2131493148;
    }

    public static final class string {
        private string() {
        }

        public static final int common_google_play_services_install_text = 2131427425;
        public static final int common_google_play_services_install_button = 2131427424;
        public static final int common_google_play_services_install_title = 2131427426;
        public static final int fcm_fallback_notification_channel_label = 2131427453;
        public static final int common_open_on_phone = 2131427436;
        public static final int common_google_play_services_enable_button = 2131427421;
        public static final int app_name = 2131427397;
        public static final int common_google_play_services_enable_title = 2131427423;
        public static final int common_signin_button_text_long = 2131427438;
        public static final int common_signin_button_text = 2131427437;
        public static final int common_google_play_services_wear_update_text = 2131427435;
        public static final int common_google_play_services_update_text = 2131427432;
        public static final int common_google_play_services_updating_text = 2131427434;
        public static final int common_google_play_services_enable_text = 2131427422;
        public static final int common_google_play_services_notification_ticker = 2131427428;
        public static final int common_google_play_services_unsupported_text = 2131427430;
        public static final int common_google_play_services_unknown_issue = 2131427429;
        public static final int common_google_play_services_update_title = 2131427433;
        public static final int common_google_play_services_update_button = 2131427431;
    }

    public static final class integer {
        private integer() {
        }

        public static final int google_play_services_version = 2131230724;
    }

    public static final class id {
        private id() {
        }

        public static final int auto = 2131165218;
        public static final int button = 2131165230;
        public static final int standard = 2131165378;
        public static final int wide = 2131165406;
        public static final int adjust_width = 2131165213;
        public static final int adjust_height = 2131165212;
        public static final int dark = 2131165264;
        public static final int text2 = 2131165389;
        public static final int none = 2131165331;
        public static final int text = 2131165388;
        public static final int icon_only = 2131165307;
        public static final int radio = 2131165347;
        public static final int normal = 2131165332;
        public static final int center = 2131165235;
        public static final int wrap_content = 2131165408;
        public static final int light = 2131165319;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int common_google_signin_btn_text_light_normal = 2131099830;
        public static final int common_google_signin_btn_icon_dark_focused = 2131099815;
        public static final int common_google_signin_btn_text_disabled = 2131099827;
        public static final int common_google_signin_btn_icon_disabled = 2131099818;
        public static final int common_google_signin_btn_text_dark_normal_background = 2131099826;
        public static final int common_google_signin_btn_icon_light_normal_background = 2131099822;
        public static final int common_full_open_on_phone = 2131099813;
        public static final int googleg_standard_color_18 = 2131099848;
        public static final int common_google_signin_btn_text_dark_normal = 2131099825;
        public static final int common_google_signin_btn_text_dark_focused = 2131099824;
        public static final int common_google_signin_btn_text_light_focused = 2131099829;
        public static final int googleg_disabled_color_18 = 2131099847;
        public static final int common_google_signin_btn_icon_light_normal = 2131099821;
        public static final int common_google_signin_btn_icon_dark_normal = 2131099816;
        public static final int common_google_signin_btn_icon_light_focused = 2131099820;
        public static final int common_google_signin_btn_icon_dark = 2131099814;
        public static final int common_google_signin_btn_text_light = 2131099828;
        public static final int common_google_signin_btn_icon_light = 2131099819;
        public static final int common_google_signin_btn_text_light_normal_background = 2131099831;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2131099817;
        public static final int common_google_signin_btn_text_dark = 2131099823;
    }

    public static final class color {
        private color() {
        }

        public static final int common_google_signin_btn_text_dark_disabled = 2130968675;
        public static final int common_google_signin_btn_text_dark_focused = 2130968676;
        public static final int common_google_signin_btn_text_light_disabled = 2130968680;
        public static final int common_google_signin_btn_text_light_default = 2130968679;
        public static final int common_google_signin_btn_text_dark_pressed = 2130968677;
        public static final int common_google_signin_btn_tint = 2130968683;
        public static final int common_google_signin_btn_text_dark_default = 2130968674;
        public static final int common_google_signin_btn_text_light = 2130968678;
        public static final int common_google_signin_btn_text_dark = 2130968673;
        public static final int common_google_signin_btn_text_light_pressed = 2130968682;
        public static final int common_google_signin_btn_text_light_focused = 2130968681;
    }

    public static final class attr {

        private attr() {
        }

        public static final int scopeUris = 2130837742;
        public static final int buttonSize = 2130837575;
        public static final int colorScheme = 2130837604;
        public static final int imageAspectRatio = 2130837679;
        public static final int adUnitId = 2130837538;
        public static final int imageAspectRatioAdjust = 2130837680;
        public static final int circleCrop = 2130837589;
    }

}
