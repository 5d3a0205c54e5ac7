package com.velvidex.base;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static int activity_alpha_in = 0x7f01000c;

    public static int activity_alpha_out = 0x7f01000d;

  }

  public static final class color {
    private color() {}

    public static int black = 0x7f050045;

    public static int color_2395FF = 0x7f050069;

    public static int color_391A63 = 0x7f050076;

    public static int color_EE1212 = 0x7f0500b4;

    public static int color_FEFBE5 = 0x7f0500c7;

    public static int color_privacy = 0x7f0500d9;

    public static int debug_plugin_hot_word_text_selector = 0x7f0500da;

    public static int gray = 0x7f05010b;

    public static int primary_color = 0x7f050406;

    public static int purple_200 = 0x7f050411;

    public static int purple_500 = 0x7f050412;

    public static int purple_700 = 0x7f050413;

    public static int teal_200 = 0x7f050424;

    public static int teal_700 = 0x7f050425;

    public static int transparent = 0x7f05042b;

    public static int white = 0x7f050478;

  }

  public static final class drawable {
    private drawable() {}

    public static int agree_dialog_bg = 0x7f070098;

    public static int bg_debug_pwd_confirm = 0x7f07017e;

    public static int bg_login_check_box = 0x7f070183;

    public static int bg_pop_hint = 0x7f070185;

    public static int bg_privacy_agree = 0x7f070186;

    public static int bg_privacy_dialog = 0x7f070187;

    public static int bg_translucency = 0x7f07018e;

    public static int debug_plugin_bg = 0x7f070198;

    public static int debug_plugin_bg_pressed = 0x7f070199;

    public static int debug_plugin_bg_select = 0x7f07019a;

    public static int debug_plugin_edittext_bg = 0x7f07019b;

    public static int debug_plugin_group_item_bg_pressed = 0x7f07019c;

    public static int debug_plugin_header_tag_bg = 0x7f07019d;

    public static int debug_plugin_item_bg_normal = 0x7f07019e;

    public static int debug_plugin_item_bg_select = 0x7f07019f;

    public static int debug_plugin_message_msg_bg = 0x7f0701a0;

    public static int debug_plugin_message_new_icon = 0x7f0701a1;

    public static int debug_plugin_popwindow_new_bg = 0x7f0701a2;

    public static int debug_plugin_switch_bg = 0x7f0701a3;

    public static int debug_plugin_transparent = 0x7f0701a4;

    public static int ic_common_btn_once = 0x7f0701dd;

    public static int ic_common_close = 0x7f0701df;

    public static int ic_launcher = 0x7f0701e3;

    public static int ic_mine_back = 0x7f0701ea;

    public static int login_16_up = 0x7f0702f1;

    public static int login_age_hint = 0x7f0702f2;

    public static int login_bg = 0x7f0702f3;

    public static int login_bg_oppo = 0x7f0702f5;

    public static int login_bg_oppo_lock = 0x7f0702f6;

    public static int login_bg_other = 0x7f0702f7;

    public static int login_btn = 0x7f0702f8;

    public static int login_btn_visitor = 0x7f0702f9;

    public static int login_check_box_selected = 0x7f0702fa;

    public static int login_check_box_unselect = 0x7f0702fb;

    public static int login_title = 0x7f0702fc;

    public static int login_title_oppo = 0x7f0702fd;

    public static int login_title_oppo_lock = 0x7f0702fe;

    public static int login_title_other = 0x7f0702ff;

    public static int notification_btn = 0x7f07040a;

    public static int notification_contain_ic_launcher = 0x7f07040b;

    public static int notification_logo = 0x7f07040d;

    public static int notification_no_ic_launcher = 0x7f07040e;

    public static int privacy_title_icon = 0x7f070487;

  }

  public static final class font {
    private font() {}

    public static int cash = 0x7f080000;

    public static int font = 0x7f080001;

    public static int font_setting = 0x7f080002;

    public static int fzcy = 0x7f080003;

    public static int use_one = 0x7f080004;

  }

  public static final class id {
    private id() {}

    public static int ad_skip_confirm = 0x7f090051;

    public static int agreement = 0x7f090055;

    public static int and = 0x7f09005b;

    public static int browser = 0x7f090192;

    public static int browser_back = 0x7f090193;

    public static int browser_body = 0x7f090194;

    public static int browser_progress = 0x7f090195;

    public static int browser_title = 0x7f090196;

    public static int browser_web = 0x7f090197;

    public static int channel_clear = 0x7f0901b3;

    public static int channel_confirm = 0x7f0901b4;

    public static int channel_default = 0x7f0901b5;

    public static int channel_input_edit = 0x7f0901b6;

    public static int checkbox_login = 0x7f0901b9;

    public static int debug_ad_skip_group = 0x7f0901da;

    public static int debug_ad_skip_group_not_skip = 0x7f0901db;

    public static int debug_ad_skip_group_skip = 0x7f0901dc;

    public static int debug_plugin_cancel = 0x7f0901de;

    public static int debug_plugin_confirm = 0x7f0901df;

    public static int debug_plugin_content = 0x7f0901e0;

    public static int debug_plugin_content_filter = 0x7f0901e1;

    public static int debug_plugin_content_lear = 0x7f0901e2;

    public static int debug_plugin_content_line1 = 0x7f0901e3;

    public static int debug_plugin_content_line2 = 0x7f0901e4;

    public static int debug_plugin_content_setting = 0x7f0901e5;

    public static int debug_plugin_content_tab = 0x7f0901e6;

    public static int debug_plugin_content_vp = 0x7f0901e7;

    public static int debug_plugin_drag_btn = 0x7f0901e8;

    public static int debug_plugin_linearlayout_root = 0x7f0901e9;

    public static int debug_plugin_linearlayout_title = 0x7f0901ea;

    public static int debug_plugin_list_layout = 0x7f0901eb;

    public static int debug_plugin_list_root_tips = 0x7f0901ec;

    public static int debug_plugin_log_group = 0x7f0901ed;

    public static int debug_plugin_log_group_offline = 0x7f0901ee;

    public static int debug_plugin_log_group_online = 0x7f0901ef;

    public static int debug_plugin_log_list = 0x7f0901f0;

    public static int debug_plugin_log_list_item = 0x7f0901f1;

    public static int debug_plugin_log_list_item_title = 0x7f0901f2;

    public static int debug_plugin_log_list_new_msg = 0x7f0901f3;

    public static int debug_plugin_net_group = 0x7f0901f4;

    public static int debug_plugin_net_group_offline = 0x7f0901f5;

    public static int debug_plugin_net_group_online = 0x7f0901f6;

    public static int debug_plugin_pwd_input_edit = 0x7f0901f7;

    public static int debug_plugin_pwd_input_edit_del = 0x7f0901f8;

    public static int debug_plugin_setting_item_tag_group = 0x7f0901f9;

    public static int debug_plugin_setting_item_tag_group_bottom = 0x7f0901fa;

    public static int debug_plugin_setting_item_tag_group_top = 0x7f0901fb;

    public static int debug_plugin_setting_item_tag_size = 0x7f0901fc;

    public static int debug_plugin_setting_item_tag_size_full = 0x7f0901fd;

    public static int debug_plugin_setting_item_tag_size_half = 0x7f0901fe;

    public static int debug_plugin_tab_item_text = 0x7f0901ff;

    public static int debug_plugin_tv_item_title = 0x7f090200;

    public static int debug_plugin_tv_key = 0x7f090201;

    public static int debug_plugin_tv_line = 0x7f090202;

    public static int debug_plugin_tv_value = 0x7f090203;

    public static int debug_plugin_viewpager = 0x7f090204;

    public static int ecpm_input_edit = 0x7f09023d;

    public static int filter_layout = 0x7f090253;

    public static int filter_layout_clear = 0x7f090254;

    public static int filter_layout_edit = 0x7f090255;

    public static int filter_layout_refresh = 0x7f090256;

    public static int filter_layout_tag_clear = 0x7f090257;

    public static int guest_login = 0x7f090275;

    public static int hide_debug_view = 0x7f09027a;

    public static int hide_debug_view_clear_cache = 0x7f09027b;

    public static int immersion_toolbar = 0x7f090291;

    public static int login_16_up = 0x7f090577;

    public static int login_bg = 0x7f090578;

    public static int login_hint = 0x7f090579;

    public static int login_ll_agreement = 0x7f09057a;

    public static int login_title = 0x7f09057b;

    public static int notify_icon = 0x7f09079d;

    public static int notify_logo = 0x7f09079e;

    public static int privacy = 0x7f0907cf;

    public static int privacy_bg = 0x7f0907d1;

    public static int privacy_close = 0x7f0907d2;

    public static int privacy_content_bg = 0x7f0907d3;

    public static int privacy_title_layout = 0x7f0907d4;

    public static int textView2 = 0x7f0908c8;

    public static int title_bg = 0x7f0908d8;

    public static int title_name = 0x7f0908d9;

    public static int tv_agree = 0x7f090913;

    public static int tv_disagree = 0x7f09091e;

    public static int tv_ecpm = 0x7f09091f;

    public static int tv_login_privacy_content = 0x7f090927;

    public static int tv_privacy_confirm_content = 0x7f090936;

    public static int tv_privacy_content = 0x7f090937;

    public static int tv_privacy_hint = 0x7f090938;

    public static int versionCode_input_edit = 0x7f090954;

    public static int versionName_input_edit = 0x7f090955;

    public static int version_confirm = 0x7f090956;

    public static int wechat_login = 0x7f090971;

  }

  public static final class layout {
    private layout() {}

    public static int activity_browser = 0x7f0c001d;

    public static int debug_plugin_base_info_item = 0x7f0c00a6;

    public static int debug_plugin_function = 0x7f0c00a7;

    public static int debug_plugin_function_tab_item = 0x7f0c00a8;

    public static int debug_plugin_list = 0x7f0c00a9;

    public static int debug_plugin_list_empty = 0x7f0c00aa;

    public static int debug_plugin_list_foot = 0x7f0c00ab;

    public static int debug_plugin_list_item = 0x7f0c00ac;

    public static int debug_plugin_page_main_layout = 0x7f0c00ad;

    public static int debug_plugin_page_message_log_list_item = 0x7f0c00ae;

    public static int debug_plugin_passwrod_dialog = 0x7f0c00af;

    public static int debug_plugin_tab_debug = 0x7f0c00b0;

    public static int debug_plugin_tab_game = 0x7f0c00b1;

    public static int debug_plugin_tab_log = 0x7f0c00b2;

    public static int debug_plugin_tab_setting = 0x7f0c00b3;

    public static int debug_plugin_title_textview = 0x7f0c00b4;

    public static int debug_plugin_vertical_line_textview = 0x7f0c00b5;

    public static int include_login = 0x7f0c00cb;

    public static int layout_login_hint_dialog = 0x7f0c018c;

    public static int layout_privacy_dialog = 0x7f0c018d;

    public static int layout_privacy_dialog_confirm = 0x7f0c018e;

    public static int login_activity = 0x7f0c0195;

    public static int notification_layout = 0x7f0c023d;

  }

  public static final class raw {
    private raw() {}

    public static int bgm = 0x7f110000;

  }

  public static final class string {
    private string() {}

    public static int about_company = 0x7f12001c;

    public static int about_right = 0x7f12001f;

    public static int about_title = 0x7f120020;

    public static int background = 0x7f1200d0;

    public static int empty = 0x7f120102;

    public static int login_error = 0x7f120139;

    public static int login_guest = 0x7f12013a;

    public static int login_hint = 0x7f12013b;

    public static int login_privacy = 0x7f12013c;

    public static int login_wechat = 0x7f12013d;

    public static int notify_tip = 0x7f120205;

    public static int privacy_confirm_content = 0x7f120231;

    public static int privacy_content = 0x7f120232;

    public static int privacy_hint = 0x7f120233;

    public static int right_age = 0x7f120238;

    public static int title = 0x7f1202bf;

  }

  public static final class style {
    private style() {}

    public static int MainActivityTheme = 0x7f13013f;

    public static int PopButtonOne = 0x7f130165;

    public static int Theme_Zygote = 0x7f1302a2;

    public static int login_check_box = 0x7f1304b8;

  }

  public static final class xml {
    private xml() {}

    public static int file_paths = 0x7f150002;

    public static int fileprovider_paths = 0x7f150003;

  }
}
