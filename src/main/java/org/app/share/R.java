package org.app.share;

public final class R
{
  public static final class array
  {
    public static final int all_char_index_array = 2130903041;

    private array() {}
  }
  
  public static final class attr
  {
    public static final int font = 2131099996;
    public static final int fontProviderAuthority = 2131099998;
    public static final int fontProviderCerts = 2131099999;
    public static final int fontProviderFetchStrategy = 2131100000;
    public static final int fontProviderFetchTimeout = 2131100001;
    public static final int fontProviderPackage = 2131100002;
    public static final int fontProviderQuery = 2131100003;
    public static final int fontStyle = 2131100004;
    public static final int fontWeight = 2131100006;
    public static final int sidebar_lazy_respond = 2131100315;
    public static final int sidebar_max_offset = 2131100316;
    public static final int sidebar_position = 2131100317;
    public static final int sidebar_text_alignment = 2131100318;
    public static final int sidebar_text_color = 2131100319;
    public static final int sidebar_text_size = 2131100320;
    public static final int sms_main_color = 2131100324;

    private attr() {}
  }
  
  public static final class bool
  {
    public static final int abc_action_bar_embed_tabs = 2131165184;

    private bool() {}
  }
  
  public static final class color
  {
    public static final int fb_share_page = 2131493304;
    public static final int invite_float_line_item = 2131493315;
    public static final int notification_action_color_filter = 2131493409;
    public static final int notification_icon_bg_color = 2131493410;
    public static final int notification_material_background_media_default_color = 2131493411;
    public static final int primary_text_default_material_dark = 2131493423;
    public static final int ripple_material_light = 2131493433;
    public static final int secondary_text_default_material_dark = 2131493434;
    public static final int secondary_text_default_material_light = 2131493435;
    public static final int sms_bg_color = 2131493440;
    public static final int white = 2131493176;

    private color() {}
  }
  
  public static final class dimen
  {
    public static final int compat_button_inset_horizontal_material = 2131296399;
    public static final int compat_button_inset_vertical_material = 2131296400;
    public static final int compat_button_padding_horizontal_material = 2131296401;
    public static final int compat_button_padding_vertical_material = 2131296402;
    public static final int compat_control_corner_material = 2131296403;
    public static final int notification_action_icon_size = 2131296621;
    public static final int notification_action_text_size = 2131296622;
    public static final int notification_big_circle_margin = 2131296623;
    public static final int notification_content_margin_start = 2131296624;
    public static final int notification_large_icon_height = 2131296625;
    public static final int notification_large_icon_width = 2131296626;
    public static final int notification_main_column_padding_top = 2131296627;
    public static final int notification_media_narrow_margin = 2131296628;
    public static final int notification_right_icon_size = 2131296629;
    public static final int notification_right_side_padding_top = 2131296630;
    public static final int notification_small_icon_background_padding = 2131296631;
    public static final int notification_small_icon_size_as_large = 2131296632;
    public static final int notification_subtext_size = 2131296633;
    public static final int notification_top_pad = 2131296634;
    public static final int notification_top_pad_large_text = 2131296635;

    private dimen() {}
  }
  
  public static final class drawable
  {
    public static final int check_sms_contact = 2130838224;
    public static final int credit_back = 2130838239;
    public static final int headphoto = 2130838539;
    public static final int lock_img_chose = 2130838797;
    public static final int lock_img_un_chose = 2130838798;
    public static final int notification_action_background = 2130838847;
    public static final int notification_bg = 2130838848;
    public static final int notification_bg_low = 2130838849;
    public static final int notification_bg_low_normal = 2130838850;
    public static final int notification_bg_low_pressed = 2130838851;
    public static final int notification_bg_normal = 2130838852;
    public static final int notification_bg_normal_pressed = 2130838853;
    public static final int notification_icon_background = 2130838854;
    public static final int notification_template_icon_bg = 2130838864;
    public static final int notification_template_icon_low_bg = 2130838865;
    public static final int notification_tile_bg = 2130838866;
    public static final int notify_panel_notification_icon_bg = 2130838870;

    private drawable() {}
  }
  
  public static final class id
  {
    public static final int action0 = 2131361900;
    public static final int action_container = 2131361909;
    public static final int action_divider = 2131361911;
    public static final int action_image = 2131361912;
    public static final int action_text = 2131361923;
    public static final int actions = 2131361924;
    public static final int async = 2131362112;
    public static final int blocking = 2131362182;
    public static final int btn_send = 2131362302;
    public static final int cancel_action = 2131362319;
    public static final int cb_sms_select = 2131362327;
    public static final int center = 2131362328;
    public static final int chronometer = 2131362339;
    public static final int end_padder = 2131362555;
    public static final int forever = 2131362632;
    public static final int icon = 2131362739;
    public static final int icon_group = 2131362741;
    public static final int img_back = 2131362849;
    public static final int img_sms_header = 2131362856;
    public static final int info = 2131362857;
    public static final int italic = 2131362869;
    public static final int left = 2131363021;
    public static final int line1 = 2131363026;
    public static final int line3 = 2131363027;
    public static final int ll_btn_send = 2131363057;
    public static final int media_actions = 2131363193;
    public static final int normal = 2131363271;
    public static final int notification_background = 2131363277;
    public static final int notification_main_column = 2131363282;
    public static final int notification_main_column_container = 2131363283;
    public static final int platform_tv = 2131363400;
    public static final int recycle_view_sms = 2131363448;
    public static final int right = 2131363479;
    public static final int right_icon = 2131363483;
    public static final int right_side = 2131363484;
    public static final int rl_sms_root = 2131363489;
    public static final int rl_title = 2131363490;
    public static final int side_bar = 2131363637;
    public static final int status_bar_latest_event_content = 2131363702;
    public static final int text = 2131363733;
    public static final int text2 = 2131363734;
    public static final int time = 2131363753;
    public static final int title = 2131363761;
    public static final int tv_pinyin = 2131363846;
    public static final int tv_sms_name = 2131363861;
    public static final int tv_sms_number = 2131363862;

    private id() {}
  }
  
  public static final class integer
  {
    public static final int cancel_button_image_alpha = 2131427334;
    public static final int status_bar_notification_info_maxnum = 2131427345;

    private integer() {}
  }
  
  public static final class layout
  {
    public static final int aty_fb_share = 2130968874;
    public static final int aty_sms_select_contact = 2130968883;
    public static final int layout_sms_contact_item = 2130969056;
    public static final int layout_sms_pinyin_item = 2130969057;
    public static final int notification_action = 2130969113;
    public static final int notification_action_tombstone = 2130969114;
    public static final int notification_media_action = 2130969118;
    public static final int notification_media_cancel_action = 2130969119;
    public static final int notification_template_big_media = 2130969120;
    public static final int notification_template_big_media_custom = 2130969121;
    public static final int notification_template_big_media_narrow = 2130969122;
    public static final int notification_template_big_media_narrow_custom = 2130969123;
    public static final int notification_template_custom_big = 2130969124;
    public static final int notification_template_icon_group = 2130969125;
    public static final int notification_template_lines_media = 2130969126;
    public static final int notification_template_media = 2130969127;
    public static final int notification_template_media_custom = 2130969128;
    public static final int notification_template_part_chronometer = 2130969129;
    public static final int notification_template_part_time = 2130969130;

    private layout() {}
  }
  
  public static final class string
  {
    public static final int invite_friend_no_app = 2131231737;
    public static final int invite_sms_send = 2131231738;
    public static final int invite_sms_title = 2131231739;
    public static final int share = 2131231995;
    public static final int share_with = 2131232000;
    public static final int sms_no_select_contact = 2131232006;
    public static final int status_bar_notification_info_overflow = 2131232013;

    private string() {}
  }
  
  public static final class style
  {
    public static final int FBShareStyle = 2131755240;
    public static final int SmsSelectSimpleStyle = 2131755304;
    public static final int TextAppearance_Compat_Notification = 2131755356;
    public static final int TextAppearance_Compat_Notification_Info = 2131755357;
    public static final int TextAppearance_Compat_Notification_Info_Media = 2131755358;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131755359;
    public static final int TextAppearance_Compat_Notification_Line2_Media = 2131755360;
    public static final int TextAppearance_Compat_Notification_Media = 2131755361;
    public static final int TextAppearance_Compat_Notification_Time = 2131755362;
    public static final int TextAppearance_Compat_Notification_Time_Media = 2131755363;
    public static final int TextAppearance_Compat_Notification_Title = 2131755364;
    public static final int TextAppearance_Compat_Notification_Title_Media = 2131755365;
    public static final int Widget_Compat_NotificationActionContainer = 2131755543;
    public static final int Widget_Compat_NotificationActionText = 2131755544;

    private style() {}
  }
  
  public static final class styleable
  {
    public static final int[] FontFamily = { 2131099998, 2131099999, 2131100000, 2131100001, 2131100002, 2131100003 };
    public static final int FontFamilyFont_android_font = 0;
    public static final int FontFamilyFont_android_fontStyle = 2;
    public static final int FontFamilyFont_android_fontVariationSettings = 4;
    public static final int FontFamilyFont_android_fontWeight = 1;
    public static final int FontFamilyFont_android_ttcIndex = 3;
    public static final int FontFamilyFont_font = 5;
    public static final int FontFamilyFont_fontStyle = 6;
    public static final int FontFamilyFont_fontVariationSettings = 7;
    public static final int FontFamilyFont_fontWeight = 8;
    public static final int FontFamilyFont_ttcIndex = 9;
    public static final int[] FontFamilyFont = { 16844082, 16844083, 16844095, 16844143, 16844144, 2131099996, 2131100004, 2131100005, 2131100006, 2131100467 };
    public static final int FontFamily_fontProviderAuthority = 0;
    public static final int FontFamily_fontProviderCerts = 1;
    public static final int FontFamily_fontProviderFetchStrategy = 2;
    public static final int FontFamily_fontProviderFetchTimeout = 3;
    public static final int FontFamily_fontProviderPackage = 4;
    public static final int FontFamily_fontProviderQuery = 5;
    public static final int[] SmsSelectBgStyle = { 2131100324 };
    public static final int SmsSelectBgStyle_sms_main_color = 0;
    public static final int[] WaveSideBar = { 2131100315, 2131100316, 2131100317, 2131100318, 2131100319, 2131100320 };
    public static final int WaveSideBar_sidebar_lazy_respond = 0;
    public static final int WaveSideBar_sidebar_max_offset = 1;
    public static final int WaveSideBar_sidebar_position = 2;
    public static final int WaveSideBar_sidebar_text_alignment = 3;
    public static final int WaveSideBar_sidebar_text_color = 4;
    public static final int WaveSideBar_sidebar_text_size = 5;

    private styleable() {}
  }
}
