package zenlavex.com.libeducaads;

public final class R {

    public static final class attr {
        public static final int buttonSize = 2130772213;
        public static final int circleCrop = 2130772183;
        public static final int colorScheme = 2130772214;
        public static final int font = 2130772174;
        public static final int fontProviderAuthority = 2130772167;
        public static final int fontProviderCerts = 2130772170;
        public static final int fontProviderFetchStrategy = 2130772171;
        public static final int fontProviderFetchTimeout = 2130772172;
        public static final int fontProviderPackage = 2130772168;
        public static final int fontProviderQuery = 2130772169;
        public static final int fontStyle = 2130772173;
        public static final int fontWeight = 2130772175;
        public static final int imageAspectRatio = 2130772182;
        public static final int imageAspectRatioAdjust = 2130772181;
        public static final int scopeUris = 2130772215;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131427328;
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
        public static final int notification_action_color_filter = 2131492864;
        public static final int notification_icon_bg_color = 2131492913;
        public static final int notification_material_background_media_default_color = 2131492914;
        public static final int primary_text_default_material_dark = 2131492919;
        public static final int ripple_material_light = 2131492924;
        public static final int secondary_text_default_material_dark = 2131492925;
        public static final int secondary_text_default_material_light = 2131492926;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131296335;
        public static final int compat_button_inset_vertical_material = 2131296336;
        public static final int compat_button_padding_horizontal_material = 2131296337;
        public static final int compat_button_padding_vertical_material = 2131296338;
        public static final int compat_control_corner_material = 2131296339;
        public static final int notification_action_icon_size = 2131296351;
        public static final int notification_action_text_size = 2131296352;
        public static final int notification_big_circle_margin = 2131296353;
        public static final int notification_content_margin_start = 2131296273;
        public static final int notification_large_icon_height = 2131296354;
        public static final int notification_large_icon_width = 2131296355;
        public static final int notification_main_column_padding_top = 2131296274;
        public static final int notification_media_narrow_margin = 2131296275;
        public static final int notification_right_icon_size = 2131296356;
        public static final int notification_right_side_padding_top = 2131296271;
        public static final int notification_small_icon_background_padding = 2131296357;
        public static final int notification_small_icon_size_as_large = 2131296358;
        public static final int notification_subtext_size = 2131296359;
        public static final int notification_top_pad = 2131296360;
        public static final int notification_top_pad_large_text = 2131296361;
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
        public static final int notification_action_background = 2130837614;
        public static final int notification_bg = 2130837615;
        public static final int notification_bg_low = 2130837616;
        public static final int notification_bg_low_normal = 2130837617;
        public static final int notification_bg_low_pressed = 2130837618;
        public static final int notification_bg_normal = 2130837619;
        public static final int notification_bg_normal_pressed = 2130837620;
        public static final int notification_icon_background = 2130837621;
        public static final int notification_template_icon_bg = 2130837626;
        public static final int notification_template_icon_low_bg = 2130837627;
        public static final int notification_tile_bg = 2130837622;
        public static final int notify_panel_notification_icon_bg = 2130837623;
    }

    public static final class id {
        public static final int action0 = 2131558532;
        public static final int action_container = 2131558529;
        public static final int action_divider = 2131558536;
        public static final int action_image = 2131558530;
        public static final int action_text = 2131558531;
        public static final int actions = 2131558545;
        public static final int adjust_height = 2131558456;
        public static final int adjust_width = 2131558457;
        public static final int async = 2131558450;
        public static final int auto = 2131558472;
        public static final int blocking = 2131558451;
        public static final int btnCloseAds = 2131558528;
        public static final int cancel_action = 2131558533;
        public static final int chronometer = 2131558541;
        public static final int dark = 2131558473;
        public static final int end_padder = 2131558547;
        public static final int forever = 2131558452;
        public static final int icon = 2131558483;
        public static final int icon_group = 2131558546;
        public static final int icon_only = 2131558469;
        public static final int info = 2131558542;
        public static final int italic = 2131558453;
        public static final int layout_root = 2131558527;
        public static final int light = 2131558474;
        public static final int line1 = 2131558405;
        public static final int line3 = 2131558406;
        public static final int media_actions = 2131558535;
        public static final int none = 2131558422;
        public static final int normal = 2131558418;
        public static final int notification_background = 2131558543;
        public static final int notification_main_column = 2131558538;
        public static final int notification_main_column_container = 2131558537;
        public static final int right_icon = 2131558544;
        public static final int right_side = 2131558539;
        public static final int standard = 2131558470;
        public static final int status_bar_latest_event_content = 2131558534;
        public static final int text = 2131558413;
        public static final int text2 = 2131558414;
        public static final int time = 2131558540;
        public static final int title = 2131558415;
        public static final int wide = 2131558471;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131623938;
        public static final int google_play_services_version = 2131623940;
        public static final int status_bar_notification_info_maxnum = 2131623941;
    }

    public static final class layout {
        public static final int custom_dialog_ads = 2130968604;
        public static final int notification_action = 2130968605;
        public static final int notification_action_tombstone = 2130968606;
        public static final int notification_media_action = 2130968607;
        public static final int notification_media_cancel_action = 2130968608;
        public static final int notification_template_big_media = 2130968609;
        public static final int notification_template_big_media_custom = 2130968610;
        public static final int notification_template_big_media_narrow = 2130968611;
        public static final int notification_template_big_media_narrow_custom = 2130968612;
        public static final int notification_template_custom_big = 2130968613;
        public static final int notification_template_icon_group = 2130968614;
        public static final int notification_template_lines_media = 2130968615;
        public static final int notification_template_media = 2130968616;
        public static final int notification_template_media_custom = 2130968617;
        public static final int notification_template_part_chronometer = 2130968618;
        public static final int notification_template_part_time = 2130968619;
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
        public static final int status_bar_notification_info_overflow = 2131230774;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131361910;
        public static final int TextAppearance_Compat_Notification_Info = 2131361911;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131361912;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131362044;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131362045;
        public static final int TextAppearance_Compat_Notification_Media = 2131361913;
        public static final int TextAppearance_Compat_Notification_Time = 2131361914;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131361915;
        public static final int TextAppearance_Compat_Notification_Title = 2131361916;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131361917;
        public static final int Widget_Compat_NotificationActionContainer = 2131361918;
        public static final int Widget_Compat_NotificationActionText = 2131361919;
    }

    public static final class styleable {
        public static final int FontFamilyFont_font = 6;
        public static final int FontFamilyFont_fontStyle = 5;
        public static final int FontFamilyFont_fontWeight = 7;
        public static final int[] FontFamily = {2130772167, 2130772168, 2130772169, 2130772170, 2130772171, 2130772172};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 3;
        public static final int FontFamily_fontProviderFetchStrategy = 4;
        public static final int FontFamily_fontProviderFetchTimeout = 5;
        public static final int FontFamily_fontProviderPackage = 1;
        public static final int FontFamily_fontProviderQuery = 2;
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130772173, 2130772174, 2130772175, 2130772176, 2130772177};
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
