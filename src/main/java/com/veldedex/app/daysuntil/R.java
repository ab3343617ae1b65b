package com.veldedex.app.daysuntil;

public final class R {
    public static final class attr {
        public static final int adSize = 2130771968;
        public static final int adSizes = 2130771969;
        public static final int adUnitId = 2130771970;
        public static final int buttonSize = 2130771971;
        public static final int circleCrop = 2130771972;
        public static final int colorScheme = 2130771973;
        public static final int imageAspectRatio = 2130771974;
        public static final int imageAspectRatioAdjust = 2130771975;
        public static final int scopeUris = 2130771976;
    }
    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2130837504;
        public static final int common_google_signin_btn_text_dark_default = 2130837505;
        public static final int common_google_signin_btn_text_dark_disabled = 2130837506;
        public static final int common_google_signin_btn_text_dark_focused = 2130837507;
        public static final int common_google_signin_btn_text_dark_pressed = 2130837508;
        public static final int common_google_signin_btn_text_light = 2130837509;
        public static final int common_google_signin_btn_text_light_default = 2130837510;
        public static final int common_google_signin_btn_text_light_disabled = 2130837511;
        public static final int common_google_signin_btn_text_light_focused = 2130837512;
        public static final int common_google_signin_btn_text_light_pressed = 2130837513;
        public static final int common_google_signin_btn_tint = 2130837514;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 2130903040;
        public static final int activity_vertical_margin = 2130903041;
    }
    public static final class drawable {
        public static final int cal_outline = 2130968576;
        public static final int calendar = 2130968577;
        public static final int check = 2130968578;
        public static final int clock = 2130968579;
        public static final int common_full_open_on_phone = 2130968580;
        public static final int common_google_signin_btn_icon_dark = 2130968581;
        public static final int common_google_signin_btn_icon_dark_focused = 2130968582;
        public static final int common_google_signin_btn_icon_dark_normal = 2130968583;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2130968584;
        public static final int common_google_signin_btn_icon_disabled = 2130968585;
        public static final int common_google_signin_btn_icon_light = 2130968586;
        public static final int common_google_signin_btn_icon_light_focused = 2130968587;
        public static final int common_google_signin_btn_icon_light_normal = 2130968588;
        public static final int common_google_signin_btn_icon_light_normal_background = 2130968589;
        public static final int common_google_signin_btn_text_dark = 2130968590;
        public static final int common_google_signin_btn_text_dark_focused = 2130968591;
        public static final int common_google_signin_btn_text_dark_normal = 2130968592;
        public static final int common_google_signin_btn_text_dark_normal_background = 2130968593;
        public static final int common_google_signin_btn_text_disabled = 2130968594;
        public static final int common_google_signin_btn_text_light = 2130968595;
        public static final int common_google_signin_btn_text_light_focused = 2130968596;
        public static final int common_google_signin_btn_text_light_normal = 2130968597;
        public static final int common_google_signin_btn_text_light_normal_background = 2130968598;
        public static final int dotted_line = 2130968599;
        public static final int googleg_disabled_color_18 = 2130968600;
        public static final int googleg_standard_color_18 = 2130968601;
        public static final int gradient = 2130968602;
        public static final int image = 2130968603;
        public static final int image_button = 2130968604;
        public static final int list_gradient = 2130968605;
        public static final int myshape = 2130968606;
        public static final int new_tag = 2130968607;
        public static final int plus_alt = 2130968608;
        public static final int refresh = 2130968609;
        public static final int share = 2130968610;
        public static final int sorted = 2130968611;
        public static final int tag = 2130968612;
        public static final int tgradient = 2130968613;
        public static final int thisday = 2130968614;
        public static final int undo = 2130968615;
    }
    public static final class id {
        public static final int Answer_text = 2131034112;
        public static final int EditText01 = 2131034113;
        public static final int EditText02 = 2131034114;
        public static final int EditText03 = 2131034115;
        public static final int Question_text = 2131034116;
        public static final int TableComplete = 2131034117;
        public static final int TableLayout01 = 2131034118;
        public static final int TableLayout02 = 2131034119;
        public static final int TableLayout023 = 2131034120;
        public static final int TableLayout03 = 2131034121;
        public static final int TableLayout0334 = 2131034122;
        public static final int TableLayout04 = 2131034123;
        public static final int TableLayout05 = 2131034124;
        public static final int TableLayout06 = 2131034125;
        public static final int TableLayout07 = 2131034126;
        public static final int TableLayout08 = 2131034127;
        public static final int TableLayout09 = 2131034128;
        public static final int TableRow01 = 2131034129;
        public static final int TableRow02 = 2131034130;
        public static final int TableRow03 = 2131034131;
        public static final int TableRow04 = 2131034132;
        public static final int TableRow05 = 2131034133;
        public static final int TableRow06 = 2131034134;
        public static final int TableRow07 = 2131034135;
        public static final int TableRow08 = 2131034136;
        public static final int TableRow09 = 2131034137;
        public static final int TableRow10 = 2131034138;
        public static final int TableRow11 = 2131034139;
        public static final int TableRow12 = 2131034140;
        public static final int TableRow13 = 2131034141;
        public static final int TableRow14 = 2131034142;
        public static final int TableRow15 = 2131034143;
        public static final int TableRow16 = 2131034144;
        public static final int TableRow17 = 2131034145;
        public static final int TableRow18 = 2131034146;
        public static final int TableRow19 = 2131034147;
        public static final int TableRow1d3 = 2131034148;
        public static final int TableRow20 = 2131034149;
        public static final int TextView01 = 2131034150;
        public static final int TextView012 = 2131034151;
        public static final int TextView02 = 2131034152;
        public static final int TextView03 = 2131034153;
        public static final int TextView04 = 2131034154;
        public static final int TextView05 = 2131034155;
        public static final int TextView06 = 2131034156;
        public static final int TextView07 = 2131034157;
        public static final int TextView08 = 2131034158;
        public static final int TextView09 = 2131034159;
        public static final int TextView10 = 2131034160;
        public static final int TextView11 = 2131034161;
        public static final int TextView12 = 2131034162;
        public static final int TitleBar = 2131034163;
        public static final int adView = 2131034164;
        public static final int adjust_height = 2131034165;
        public static final int adjust_width = 2131034166;
        public static final int answer_edit = 2131034167;
        public static final int auto = 2131034168;
        public static final int backup = 2131034169;
        public static final int cal = 2131034170;
        public static final int dark = 2131034171;
        public static final int date_text = 2131034172;
        public static final int delete_deck = 2131034173;
        public static final int edit = 2131034174;
        public static final int etitle = 2131034175;
        public static final int filler = 2131034176;
        public static final int filler_2 = 2131034177;
        public static final int filler_3 = 2131034178;
        public static final int history = 2131034179;
        public static final int homescreen = 2131034180;
        public static final int hs = 2131034181;
        public static final int icon_only = 2131034182;
        public static final int image = 2131034183;
        public static final int image_placeholder = 2131034184;
        public static final int image_text = 2131034185;
        public static final int layout_widget = 2131034186;
        public static final int light = 2131034187;
        public static final int menu_search = 2131034188;
        public static final int new_button = 2131034189;
        public static final int none = 2131034190;
        public static final int question = 2131034191;
        public static final int reminder = 2131034192;
        public static final int root_layout = 2131034193;
        public static final int share = 2131034194;
        public static final int sort = 2131034195;
        public static final int standard = 2131034196;
        public static final int statusbar = 2131034197;
        public static final int support = 2131034198;
        public static final int tableRow01 = 2131034199;
        public static final int tagged = 2131034200;
        public static final int textDay = 2131034201;
        public static final int textDayOfWeek = 2131034202;
        public static final int tts = 2131034203;
        public static final int upcoming = 2131034204;
        public static final int update = 2131034205;
        public static final int wide = 2131034206;
        public static final int widget32 = 2131034207;
        public static final int widget34 = 2131034208;
        public static final int widget50 = 2131034209;
        public static final int widget51 = 2131034210;
        public static final int widget78 = 2131034211;
    }
    public static final class integer {
        public static final int google_play_services_version = 2131099648;
    }
    public static final class layout {
        public static final int activity_main = 2131165184;
        public static final int event_create = 2131165185;
        public static final int event_view = 2131165186;
        public static final int list_item = 2131165187;
        public static final int tag_list = 2131165188;
        public static final int timer = 2131165189;
        public static final int widget_layout = 2131165190;
    }
    public static final class menu {
        public static final int context_menu = 2131230720;
        public static final int event_menu = 2131230721;
        public static final int main = 2131230722;
        public static final int tag_menu = 2131230723;
    }
    public static final class string {
        public static final int action_settings = 2131296256;
        public static final int app_name = 2131296257;
        public static final int common_google_play_services_enable_button = 2131296258;
        public static final int common_google_play_services_enable_text = 2131296259;
        public static final int common_google_play_services_enable_title = 2131296260;
        public static final int common_google_play_services_install_button = 2131296261;
        public static final int common_google_play_services_install_text = 2131296262;
        public static final int common_google_play_services_install_title = 2131296263;
        public static final int common_google_play_services_notification_channel_name = 2131296264;
        public static final int common_google_play_services_notification_ticker = 2131296265;
        public static final int common_google_play_services_unknown_issue = 2131296266;
        public static final int common_google_play_services_unsupported_text = 2131296267;
        public static final int common_google_play_services_update_button = 2131296268;
        public static final int common_google_play_services_update_text = 2131296269;
        public static final int common_google_play_services_update_title = 2131296270;
        public static final int common_google_play_services_updating_text = 2131296271;
        public static final int common_google_play_services_wear_update_text = 2131296272;
        public static final int common_open_on_phone = 2131296273;
        public static final int common_signin_button_text = 2131296274;
        public static final int common_signin_button_text_long = 2131296275;
        public static final int hello_world = 2131296276;
        public static final int s1 = 2131296277;
        public static final int s2 = 2131296278;
        public static final int s3 = 2131296279;
        public static final int s4 = 2131296280;
        public static final int s5 = 2131296281;
        public static final int s6 = 2131296282;
        public static final int s7 = 2131296283;
    }
    public static final class style {
        public static final int AppBaseTheme = 2131361792;
        public static final int AppTheme = 2131361793;
        public static final int Theme_IAPTheme = 2131361794;
    }
    public static final class xml {
        public static final int widget_info = 2131492864;
    }
    public static final class styleable {
        public static final int[] AdsAttrs = {2130771968, 2130771969, 2130771970};
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] LoadingImageView = {2130771972, 2130771974, 2130771975};
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] SignInButton = {2130771971, 2130771973, 2130771976};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
}
