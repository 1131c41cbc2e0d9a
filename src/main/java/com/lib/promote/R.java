package com.lib.promote;

public final class R {

    public static final class color {
        private color() {}
        public static final int color_promote_btn_bg                                   =  0x7f0c017f;
        public static final int ne_applock_entry_end                                   =  0x7f0c0203;
        public static final int ne_applock_entry_start                                 =  0x7f0c0204;
        public static final int ne_blue_pressed                                        =  0x7f0c0205;
        public static final int ne_color_av_text_black                                 =  0x7f0c0206;
        public static final int ne_color_av_text_grey                                  =  0x7f0c0207;
        public static final int ne_color_battery_saver_circle_bg                       =  0x7f0c0208;
        public static final int ne_color_blue                                          =  0x7f0c0209;
        public static final int ne_color_blue_alpha_90                                 =  0x7f0c020a;
        public static final int ne_color_boost_bg_end                                  =  0x7f0c020b;
        public static final int ne_color_boost_bg_start                                =  0x7f0c020c;
        public static final int ne_color_home_bg_end_color                             =  0x7f0c020d;
        public static final int ne_color_home_bg_start_color                           =  0x7f0c020e;
        public static final int ne_color_primary_blue                                  =  0x7f0c020f;
        public static final int ne_color_text_item_group                               =  0x7f0c0210;
        public static final int ne_color_wifi_bg_end_color                             =  0x7f0c0211;
        public static final int ne_color_wifi_bg_start_color                           =  0x7f0c0212;
        public static final int ne_color_wifi_list_bg                                  =  0x7f0c0213;
        public static final int ne_color_wifi_list_text                                =  0x7f0c0214;
        public static final int ne_dark_red                                            =  0x7f0c0215;

    }

    public static final class dimen {
        private dimen() {}
        public static final int ne_dimen_notify_icon_size                              =  0x7f090161;
        public static final int ne_dimen_notify_image_size                             =  0x7f090162;

        public static final int ne_dimen_ps_notify_action_left_right_padding           =  0x7f090163;
        public static final int ne_dimen_ps_notify_action_padding                      =  0x7f090164;
        public static final int ne_dimen_ps_notify_action_text_size                    =  0x7f090165;
        public static final int ne_dimen_ps_notify_action_top_bottom_padding           =  0x7f090166;
        public static final int ne_dimen_ps_notify_big_image                           =  0x7f090167;
        public static final int ne_dimen_ps_notify_content                             =  0x7f090168;
        public static final int ne_dimen_ps_notify_content_margin                      =  0x7f090169;
        public static final int ne_dimen_ps_notify_content_title                       =  0x7f09016a;
        public static final int ne_dimen_ps_notify_title                               =  0x7f09016b;

    }

    public static final class drawable {
        private drawable() {}

        public static final int ic_google_play_badge                        =  0x7f020463;

        public static final int ne_ad_choice                               =  0x7f02051f;

        public static final int ne_back                                    =  0x7f020520;
        public static final int ne_circle_1                                =  0x7f020521;
        public static final int ne_circle_2                                =  0x7f020522;
        public static final int ne_circle_3                                =  0x7f020523;
        public static final int ne_circle_icon                             =  0x7f020524;
        public static final int ne_generalize_av_banner                    =  0x7f020525;
        public static final int ne_ic_boost                                =  0x7f020526;
        public static final int ne_ic_home                                 =  0x7f020527;
        public static final int ne_ic_junk_clean                           =  0x7f020528;
        public static final int ne_ic_notification_clean                   =  0x7f020529;
        public static final int ne_ic_notification_round_big               =  0x7f02052a;
        public static final int ne_ic_notification_small_junk              =  0x7f02052b;
        public static final int ne_ic_small_default                        =  0x7f02052c;
        public static final int ne_ic_wifi                                 =  0x7f02052d;
        public static final int ne_icon_wifi_arp                           =  0x7f02052e;
        public static final int ne_icon_wifi_dns                           =  0x7f02052f;
        public static final int ne_icon_wifi_notification                  =  0x7f020530;
        public static final int ne_icon_wifi_privacy                       =  0x7f020531;
        public static final int ne_icon_wifi_ssl                           =  0x7f020532;
        public static final int ne_light                                   =  0x7f020533;
        public static final int ne_shape_bg_blue_corner_2dp                =  0x7f020534;
        public static final int ne_shape_gradient_wifi_bg                  =  0x7f020535;
        public static final int ne_shape_promote_btn                       =  0x7f020536;
        public static final int selector_btn                               =  0x7f0205ad;
    }

    public static final class style {
        private style() {}
        public static final int AppTheme                                               =  0x7f100014;
        public static final int BoostTheme                                             =  0x7f1000d5;
        public static final int GeneralizeDialog                                       =  0x7f1000ef;
    }

    public static final class id {
        private id() {}
        public static final int action                                                 =  0x7f0a006b;
        public static final int gotogp_btn                                             =  0x7f0a0366;
        public static final int id_wifi_scan_scanning_view                             =  0x7f0a0413;
        public static final int ne_btn_back                                            =  0x7f0a05af;
        public static final int ne_iv_ad_choice                                        =  0x7f0a05b0;
        public static final int ne_iv_banner                                           =  0x7f0a05b1;
        public static final int ne_tv_action                                           =  0x7f0a05b2;
        public static final int ne_tv_desc                                             =  0x7f0a05b3;
        public static final int ne_tv_title                                            =  0x7f0a05b4;
        public static final int notify_big_image                                       =  0x7f0a05d5;

        public static final int rtp_safe_notify_icon1                                  =  0x7f0a06aa;
        public static final int rtp_safe_notify_icon2                                  =  0x7f0a06ab;
        public static final int rtp_safe_notify_icon3                                  =  0x7f0a06ac;
        public static final int rtp_safe_notify_icon4                                  =  0x7f0a06ad;
        public static final int rtp_safe_notify_icon5                                  =  0x7f0a06ae;
        public static final int rtp_safe_notify_icon6                                  =  0x7f0a06af;
        public static final int title                                                  =  0x7f0a07b1;
        public static final int toplayout                                              =  0x7f0a07d2;
        public static final int tv_promate_contents                                    =  0x7f0a080e;
        public static final int tv_promate_title                                       =  0x7f0a080f;
        public static final int root                                                   =  0x7f0a06a4;
        public static final int iv_center                                              =  0x7f0a0459;
        public static final int iv_circle_1                                            =  0x7f0a045a;
        public static final int iv_circle_2                                            =  0x7f0a045b;

    }

    public static final class string {
        private string() {}

        public static final int ne_activity_apps_update_title                          =  0x7f08044d;
        public static final int ne_activity_junk_desc_new                              =  0x7f08044e;
        public static final int ne_activity_junk_title_new                             =  0x7f08044f;
        public static final int ne_activity_wifi_desc_v2                               =  0x7f080450;
        public static final int ne_activity_wifi_title_v2                              =  0x7f080451;

        public static final int ne_app_name                                            =  0x7f080452;

        public static final int ne_immediately_clean_up                                =  0x7f080453;

        public static final int ne_junk_clean_notification_summary                     =  0x7f080454;
        public static final int ne_junk_clean_notification_title                       =  0x7f080455;
        public static final int ne_more_notification_disturb                           =  0x7f080456;
        public static final int ne_notification_action_block                           =  0x7f080457;
        public static final int ne_notification_action_clean                           =  0x7f080458;
        public static final int ne_notification_action_scan                            =  0x7f080459;
        public static final int ne_notification_apps_update_title_new                  =  0x7f08045a;
        public static final int ne_notification_check_action                           =  0x7f08045b;
        public static final int ne_notification_clean_intro                            =  0x7f08045c;
        public static final int ne_notification_cleaner_notification_title             =  0x7f08045d;
        public static final int ne_notification_junk_title_new                         =  0x7f08045e;
        public static final int ne_notification_notification_clean_title_new           =  0x7f08045f;
        public static final int ne_notification_wifi_title_new                         =  0x7f080460;
        public static final int ne_scan_device                                         =  0x7f080461;
        public static final int ne_string_enable_now                                   =  0x7f080462;
        public static final int ne_string_promote_btn                                  =  0x7f080463;
        public static final int ne_string_promote_dialog_des                           =  0x7f080464;
        public static final int ne_wifi_check                                          =  0x7f080465;
        public static final int ne_wifi_security_notification_title                    =  0x7f080466;
        public static final int string_wifi_go_to_check                                =  0x7f0805ef;

    }

    public static final class layout {
        private layout() {}
        public static final int layout_dialog_generalize                    =  0x7f0401a0;
        public static final int ne_boost_from_notification_autostart       =  0x7f04021c;
        public static final int ne_layout_notification                      =  0x7f04021d;
        public static final int ne_promote_activity                         =  0x7f040213;
        public static final int ne_promote_layout                          =  0x7f040214;
    }
}
