package com.zenlavex.library.libkidoz;

public final class R {

    public static final class attr {
        public static final int buttonSize = 2130772213;
        public static final int circleCrop = 2130772183;
        public static final int colorScheme = 2130772214;
        public static final int imageAspectRatio = 2130772182;
        public static final int imageAspectRatioAdjust = 2130772181;
        public static final int scopeUris = 2130772215;
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2131492955;
        public static final int common_google_signin_btn_text_dark_default = 2131492883;
        public static final int common_google_signin_btn_text_dark_disabled = 2131492884;
        public static final int common_google_signin_btn_text_dark_focused = 2131492885;
        public static final int common_google_signin_btn_text_dark_pressed = 2131492886;
        public static final int common_google_signin_btn_text_light = 2131492956;
        public static final int common_google_signin_btn_text_light_default = 2131492887;
        public static final int common_google_signin_btn_text_light_disabled = 2131492888;
        public static final int common_google_signin_btn_text_light_focused = 2131492889;
        public static final int common_google_signin_btn_text_light_pressed = 2131492890;
        public static final int common_google_signin_btn_tint = 2131492957;
    }

    public static final class drawable {
        public static final int btn_close = 2130837591;
        public static final int common_full_open_on_phone = 2130837593;
        public static final int common_google_signin_btn_icon_dark = 2130837594;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837595;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837596;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2130837597;
        public static final int common_google_signin_btn_icon_disabled = 2130837598;
        public static final int common_google_signin_btn_icon_light = 2130837599;
        public static final int common_google_signin_btn_icon_light_focused = 2130837600;
        public static final int common_google_signin_btn_icon_light_normal = 2130837601;
        public static final int common_google_signin_btn_icon_light_normal_background = 2130837602;
        public static final int common_google_signin_btn_text_dark = 2130837603;
        public static final int common_google_signin_btn_text_dark_focused = 2130837604;
        public static final int common_google_signin_btn_text_dark_normal = 2130837605;
        public static final int common_google_signin_btn_text_dark_normal_background = 2130837606;
        public static final int common_google_signin_btn_text_disabled = 2130837607;
        public static final int common_google_signin_btn_text_light = 2130837608;
        public static final int common_google_signin_btn_text_light_focused = 2130837609;
        public static final int common_google_signin_btn_text_light_normal = 2130837610;
        public static final int common_google_signin_btn_text_light_normal_background = 2130837611;
        public static final int googleg_disabled_color_18 = 2130837612;
        public static final int googleg_standard_color_18 = 2130837613;
    }

    public static final class id {
        public static final int adjust_height = 2131558456;
        public static final int adjust_width = 2131558457;
        public static final int auto = 2131558472;
        public static final int btnCloseAds = 2131558528;
        public static final int dark = 2131558473;
        public static final int icon_only = 2131558469;
        public static final int layout_root = 2131558527;
        public static final int light = 2131558474;
        public static final int none = 2131558422;
        public static final int standard = 2131558470;
        public static final int wide = 2131558471;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131623940;
    }

    public static final class layout {
        public static final int custom_dialog_ads = 2130968604;
    }

    public static final class string {
        public static final int common_google_play_services_enable_button = 2131230747;
        public static final int common_google_play_services_enable_text = 2131230748;
        public static final int common_google_play_services_enable_title = 2131230749;
        public static final int common_google_play_services_install_button = 2131230750;
        public static final int common_google_play_services_install_text = 2131230751;
        public static final int common_google_play_services_install_title = 2131230752;
        public static final int common_google_play_services_notification_channel_name = 2131230753;
        public static final int common_google_play_services_notification_ticker = 2131230754;
        public static final int common_google_play_services_unknown_issue = 2131230755;
        public static final int common_google_play_services_unsupported_text = 2131230756;
        public static final int common_google_play_services_update_button = 2131230757;
        public static final int common_google_play_services_update_text = 2131230758;
        public static final int common_google_play_services_update_title = 2131230759;
        public static final int common_google_play_services_updating_text = 2131230760;
        public static final int common_google_play_services_wear_update_text = 2131230761;
        public static final int common_open_on_phone = 2131230762;
        public static final int common_signin_button_text = 2131230763;
        public static final int common_signin_button_text_long = 2131230764;
        public static final int fcm_fallback_notification_channel_label = 2131230765;
    }

    public static final class styleable {
        public static final int[] LoadingImageView = {2130772181, 2130772182, 2130772183};
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] SignInButton = {2130772213, 2130772214, 2130772215};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
}
