package com.mivetro;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int adUnitId = 2130837538;
        public static final int adUnitType = 2130837539;
        public static final int ad_marker_color = 2130837540;
        public static final int ad_marker_width = 2130837541;
        public static final int auto_show = 2130837557;
        public static final int bar_height = 2130837564;
        public static final int buffered_color = 2130837566;
        public static final int buttonSize = 2130837575;
        public static final int circleCrop = 2130837589;
        public static final int colorScheme = 2130837604;
        public static final int controller_layout_id = 2130837632;
        public static final int default_artwork = 2130837636;
        public static final int fastforward_increment = 2130837654;
        public static final int hide_during_ads = 2130837671;
        public static final int hide_on_touch = 2130837672;
        public static final int imageAspectRatio = 2130837679;
        public static final int imageAspectRatioAdjust = 2130837680;
        public static final int played_ad_marker_color = 2130837724;
        public static final int played_color = 2130837725;
        public static final int player_layout_id = 2130837726;
        public static final int repeat_toggle_modes = 2130837739;
        public static final int resize_mode = 2130837740;
        public static final int rewind_increment = 2130837741;
        public static final int scopeUris = 2130837742;
        public static final int scrubber_color = 2130837743;
        public static final int scrubber_disabled_size = 2130837744;
        public static final int scrubber_dragged_size = 2130837745;
        public static final int scrubber_drawable = 2130837746;
        public static final int scrubber_enabled_size = 2130837747;
        public static final int show_shuffle_button = 2130837758;
        public static final int show_timeout = 2130837759;
        public static final int shutter_background_color = 2130837760;
        public static final int surface_type = 2130837776;
        public static final int touch_target_height = 2130837817;
        public static final int unplayed_color = 2130837822;
        public static final int use_artwork = 2130837823;
        public static final int use_controller = 2130837824;

        private attr() {
        }
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2130968673;
        public static final int common_google_signin_btn_text_dark_default = 2130968674;
        public static final int common_google_signin_btn_text_dark_disabled = 2130968675;
        public static final int common_google_signin_btn_text_dark_focused = 2130968676;
        public static final int common_google_signin_btn_text_dark_pressed = 2130968677;
        public static final int common_google_signin_btn_text_light = 2130968678;
        public static final int common_google_signin_btn_text_light_default = 2130968679;
        public static final int common_google_signin_btn_text_light_disabled = 2130968680;
        public static final int common_google_signin_btn_text_light_focused = 2130968681;
        public static final int common_google_signin_btn_text_light_pressed = 2130968682;
        public static final int common_google_signin_btn_tint = 2130968683;
        public static final int exo_edit_mode_background_color = 2130968690;

        private color() {
        }
    }

    public static final class dimen {
        public static final int exo_media_button_height = 2131034217;
        public static final int exo_media_button_width = 2131034218;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2131099813;
        public static final int common_google_signin_btn_icon_dark = 2131099814;
        public static final int common_google_signin_btn_icon_dark_focused = 2131099815;
        public static final int common_google_signin_btn_icon_dark_normal = 2131099816;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2131099817;
        public static final int common_google_signin_btn_icon_disabled = 2131099818;
        public static final int common_google_signin_btn_icon_light = 2131099819;
        public static final int common_google_signin_btn_icon_light_focused = 2131099820;
        public static final int common_google_signin_btn_icon_light_normal = 2131099821;
        public static final int common_google_signin_btn_icon_light_normal_background = 2131099822;
        public static final int common_google_signin_btn_text_dark = 2131099823;
        public static final int common_google_signin_btn_text_dark_focused = 2131099824;
        public static final int common_google_signin_btn_text_dark_normal = 2131099825;
        public static final int common_google_signin_btn_text_dark_normal_background = 2131099826;
        public static final int common_google_signin_btn_text_disabled = 2131099827;
        public static final int common_google_signin_btn_text_light = 2131099828;
        public static final int common_google_signin_btn_text_light_focused = 2131099829;
        public static final int common_google_signin_btn_text_light_normal = 2131099830;
        public static final int common_google_signin_btn_text_light_normal_background = 2131099831;
        public static final int exo_controls_fastforward = 2131099834;
        public static final int exo_controls_fullscreen_enter = 2131099835;
        public static final int exo_controls_fullscreen_exit = 2131099836;
        public static final int exo_controls_next = 2131099837;
        public static final int exo_controls_pause = 2131099838;
        public static final int exo_controls_play = 2131099839;
        public static final int exo_controls_previous = 2131099840;
        public static final int exo_controls_repeat_all = 2131099841;
        public static final int exo_controls_repeat_off = 2131099842;
        public static final int exo_controls_repeat_one = 2131099843;
        public static final int exo_controls_rewind = 2131099844;
        public static final int exo_controls_shuffle = 2131099845;
        public static final int exo_edit_mode_logo = 2131099846;
        public static final int googleg_disabled_color_18 = 2131099847;
        public static final int googleg_standard_color_18 = 2131099848;
        public static final int test_ad = 2131099878;

        private drawable() {
        }
    }

    public static final class id {
        public static final int Banner = 2131165185;
        public static final int adjust_height = 2131165212;
        public static final int adjust_width = 2131165213;
        public static final int auto = 2131165218;
        public static final int button = 2131165230;
        public static final int buttonInstall = 2131165231;
        public static final int center = 2131165235;
        public static final int closeButton = 2131165244;
        public static final int currencyIcon = 2131165261;
        public static final int dark = 2131165264;
        public static final int description = 2131165267;
        public static final int exo_artwork = 2131165273;
        public static final int exo_content_frame = 2131165274;
        public static final int exo_controller = 2131165275;
        public static final int exo_controller_placeholder = 2131165276;
        public static final int exo_duration = 2131165277;
        public static final int exo_ffwd = 2131165278;
        public static final int exo_next = 2131165279;
        public static final int exo_overlay = 2131165280;
        public static final int exo_pause = 2131165281;
        public static final int exo_play = 2131165282;
        public static final int exo_position = 2131165283;
        public static final int exo_prev = 2131165284;
        public static final int exo_progress = 2131165285;
        public static final int exo_repeat_toggle = 2131165286;
        public static final int exo_rew = 2131165287;
        public static final int exo_shuffle = 2131165288;
        public static final int exo_shutter = 2131165289;
        public static final int exo_subtitles = 2131165290;
        public static final int fill = 2131165293;
        public static final int fit = 2131165296;
        public static final int fixed_height = 2131165297;
        public static final int fixed_width = 2131165298;
        public static final int fullScreenButton = 2131165300;
        public static final int fullScreenImageButton = 2131165301;
        public static final int icon_only = 2131165307;
        public static final int light = 2131165319;
        public static final int motivationLayout = 2131165327;
        public static final int none = 2131165331;
        public static final int normal = 2131165332;
        public static final int player_view = 2131165343;
        public static final int radio = 2131165347;
        public static final int skipButton = 2131165370;
        public static final int soundButton = 2131165372;
        public static final int standard = 2131165378;
        public static final int surface_view = 2131165383;
        public static final int text = 2131165388;
        public static final int text2 = 2131165389;
        public static final int texture_view = 2131165392;
        public static final int timerButton = 2131165394;
        public static final int title = 2131165395;
        public static final int topContainer = 2131165399;
        public static final int videoView = 2131165405;
        public static final int wide = 2131165406;
        public static final int wrap_content = 2131165408;
        public static final int zoom = 2131165409;

        private id() {
        }
    }

    public static final class integer {
        public static final int google_play_services_version = 2131230724;

        private integer() {
        }
    }

    public static final class layout {
        public static final int activity_video = 2131296284;
        public static final int exo_play_video_layout = 2131296293;
        public static final int exo_playback_control_view = 2131296294;
        public static final int exo_player_control_view = 2131296295;
        public static final int exo_player_view = 2131296296;
        public static final int exo_simple_player_view = 2131296297;
        public static final int interstitial_layout = 2131296298;
        public static final int post_video_layout = 2131296316;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131427397;
        public static final int common_google_play_services_enable_button = 2131427421;
        public static final int common_google_play_services_enable_text = 2131427422;
        public static final int common_google_play_services_enable_title = 2131427423;
        public static final int common_google_play_services_install_button = 2131427424;
        public static final int common_google_play_services_install_text = 2131427425;
        public static final int common_google_play_services_install_title = 2131427426;
        public static final int common_google_play_services_notification_ticker = 2131427428;
        public static final int common_google_play_services_unknown_issue = 2131427429;
        public static final int common_google_play_services_unsupported_text = 2131427430;
        public static final int common_google_play_services_update_button = 2131427431;
        public static final int common_google_play_services_update_text = 2131427432;
        public static final int common_google_play_services_update_title = 2131427433;
        public static final int common_google_play_services_updating_text = 2131427434;
        public static final int common_google_play_services_wear_update_text = 2131427435;
        public static final int common_open_on_phone = 2131427436;
        public static final int common_signin_button_text = 2131427437;
        public static final int common_signin_button_text_long = 2131427438;
        public static final int exo_controls_fastforward_description = 2131427442;
        public static final int exo_controls_next_description = 2131427443;
        public static final int exo_controls_pause_description = 2131427444;
        public static final int exo_controls_play_description = 2131427445;
        public static final int exo_controls_previous_description = 2131427446;
        public static final int exo_controls_repeat_all_description = 2131427447;
        public static final int exo_controls_repeat_off_description = 2131427448;
        public static final int exo_controls_repeat_one_description = 2131427449;
        public static final int exo_controls_rewind_description = 2131427450;
        public static final int exo_controls_shuffle_description = 2131427451;
        public static final int exo_controls_stop_description = 2131427452;
        public static final int fcm_fallback_notification_channel_label = 2131427453;

        private string() {
        }
    }

    public static final class style {
        public static final int ExoMediaButton = 2131493031;
        public static final int ExoMediaButton_FastForward = 2131493032;
        public static final int ExoMediaButton_Next = 2131493033;
        public static final int ExoMediaButton_Pause = 2131493034;
        public static final int ExoMediaButton_Play = 2131493035;
        public static final int ExoMediaButton_Previous = 2131493036;
        public static final int ExoMediaButton_Rewind = 2131493037;
        public static final int ExoMediaButton_Shuffle = 2131493038;
        public static final int Theme_AppInvite_Preview = 2131493148;
        public static final int Theme_AppInvite_Preview_Base = 2131493149;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] AdView = new int[]{R.attr.adUnitId, R.attr.adUnitType};
        public static final int AdView_adUnitId = 0;
        public static final int AdView_adUnitType = 1;
        public static final int[] AspectRatioFrameLayout = new int[]{R.attr.resize_mode};
        public static final int AspectRatioFrameLayout_resize_mode = 0;
        public static final int[] DefaultTimeBar = new int[]{R.attr.ad_marker_color, R.attr.ad_marker_width, R.attr.bar_height, R.attr.buffered_color, R.attr.played_ad_marker_color, R.attr.played_color, R.attr.scrubber_color, R.attr.scrubber_disabled_size, R.attr.scrubber_dragged_size, R.attr.scrubber_drawable, R.attr.scrubber_enabled_size, R.attr.touch_target_height, R.attr.unplayed_color};
        public static final int DefaultTimeBar_ad_marker_color = 0;
        public static final int DefaultTimeBar_ad_marker_width = 1;
        public static final int DefaultTimeBar_bar_height = 2;
        public static final int DefaultTimeBar_buffered_color = 3;
        public static final int DefaultTimeBar_played_ad_marker_color = 4;
        public static final int DefaultTimeBar_played_color = 5;
        public static final int DefaultTimeBar_scrubber_color = 6;
        public static final int DefaultTimeBar_scrubber_disabled_size = 7;
        public static final int DefaultTimeBar_scrubber_dragged_size = 8;
        public static final int DefaultTimeBar_scrubber_drawable = 9;
        public static final int DefaultTimeBar_scrubber_enabled_size = 10;
        public static final int DefaultTimeBar_touch_target_height = 11;
        public static final int DefaultTimeBar_unplayed_color = 12;
        public static final int[] LoadingImageView = new int[]{R.attr.circleCrop, R.attr.imageAspectRatio, R.attr.imageAspectRatioAdjust};
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] PlayerControlView = new int[]{R.attr.controller_layout_id, R.attr.fastforward_increment, R.attr.repeat_toggle_modes, R.attr.rewind_increment, R.attr.show_shuffle_button, R.attr.show_timeout};
        public static final int PlayerControlView_controller_layout_id = 0;
        public static final int PlayerControlView_fastforward_increment = 1;
        public static final int PlayerControlView_repeat_toggle_modes = 2;
        public static final int PlayerControlView_rewind_increment = 3;
        public static final int PlayerControlView_show_shuffle_button = 4;
        public static final int PlayerControlView_show_timeout = 5;
        public static final int[] PlayerView = new int[]{R.attr.auto_show, R.attr.controller_layout_id, R.attr.default_artwork, R.attr.fastforward_increment, R.attr.hide_during_ads, R.attr.hide_on_touch, R.attr.player_layout_id, R.attr.repeat_toggle_modes, R.attr.resize_mode, R.attr.rewind_increment, R.attr.show_shuffle_button, R.attr.show_timeout, R.attr.shutter_background_color, R.attr.surface_type, R.attr.use_artwork, R.attr.use_controller};
        public static final int PlayerView_auto_show = 0;
        public static final int PlayerView_controller_layout_id = 1;
        public static final int PlayerView_default_artwork = 2;
        public static final int PlayerView_fastforward_increment = 3;
        public static final int PlayerView_hide_during_ads = 4;
        public static final int PlayerView_hide_on_touch = 5;
        public static final int PlayerView_player_layout_id = 6;
        public static final int PlayerView_repeat_toggle_modes = 7;
        public static final int PlayerView_resize_mode = 8;
        public static final int PlayerView_rewind_increment = 9;
        public static final int PlayerView_show_shuffle_button = 10;
        public static final int PlayerView_show_timeout = 11;
        public static final int PlayerView_shutter_background_color = 12;
        public static final int PlayerView_surface_type = 13;
        public static final int PlayerView_use_artwork = 14;
        public static final int PlayerView_use_controller = 15;
        public static final int[] SignInButton = new int[]{R.attr.buttonSize, R.attr.colorScheme, R.attr.scopeUris};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;

        private styleable() {
        }
    }
}
