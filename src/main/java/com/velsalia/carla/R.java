package com.velsalia.carla;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class anim {
        public static final int push_buttom_in=0x7f040000;
        public static final int push_buttom_out=0x7f040001;
        public static final int push_menu_in=0x7f040002;
        public static final int push_menu_out=0x7f040003;
        public static final int push_navigation_in=0x7f040004;
        public static final int push_navigation_out=0x7f040005;
    }
    public static final class attr {
        public static final int adSize=0x7f010000;
        public static final int adSizes=0x7f010001;
        public static final int adUnitId=0x7f010002;
        public static final int cameraBearing=0x7f010004;
        public static final int cameraTargetLat=0x7f010005;
        public static final int cameraTargetLng=0x7f010006;
        public static final int cameraTilt=0x7f010007;
        public static final int cameraZoom=0x7f010008;
        public static final int mapType=0x7f010003;
        public static final int uiCompass=0x7f010009;
        public static final int uiRotateGestures=0x7f01000a;
        public static final int uiScrollGestures=0x7f01000b;
        public static final int uiTiltGestures=0x7f01000c;
        public static final int uiZoomControls=0x7f01000d;
        public static final int uiZoomGestures=0x7f01000e;
        public static final int useViewLifecycle=0x7f01000f;
        public static final int zOrderOnTop=0x7f010010;
    }
    public static final class bool {
        public static final int testing=0x7f0b0000;
    }
    public static final class color {
        public static final int black=0x7f07000f;
        public static final int common_action_bar_splitter=0x7f070009;
        public static final int common_signin_btn_dark_text_default=0x7f070000;
        public static final int common_signin_btn_dark_text_disabled=0x7f070002;
        public static final int common_signin_btn_dark_text_focused=0x7f070003;
        public static final int common_signin_btn_dark_text_pressed=0x7f070001;
        public static final int common_signin_btn_default_background=0x7f070008;
        public static final int common_signin_btn_light_text_default=0x7f070004;
        public static final int common_signin_btn_light_text_disabled=0x7f070006;
        public static final int common_signin_btn_light_text_focused=0x7f070007;
        public static final int common_signin_btn_light_text_pressed=0x7f070005;
        public static final int common_signin_btn_text_dark=0x7f070010;
        public static final int common_signin_btn_text_light=0x7f070011;
        public static final int custom_scrollbar=0x7f07000b;
        public static final int custom_scrollbar_bg=0x7f07000a;
        public static final int green=0x7f07000e;
        public static final int titleline=0x7f07000c;
        public static final int titleword=0x7f07000d;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f0c0000;
    }
    public static final class drawable {
        public static final int back_bt=0x7f020000;
        public static final int back_logo=0x7f020001;
        public static final int book_bt=0x7f020002;
        public static final int bookmark_bg=0x7f020003;
        public static final int bookmark_bt=0x7f020004;
        public static final int btn_addbookmark_default=0x7f020005;
        public static final int btn_back=0x7f020006;
        public static final int btn_back_default=0x7f020007;
        public static final int btn_back_select=0x7f020008;
        public static final int btn_bg=0x7f020009;
        public static final int btn_book_default=0x7f02000a;
        public static final int btn_book_select=0x7f02000b;
        public static final int btn_bookmark_default=0x7f02000c;
        public static final int btn_bookmark_select=0x7f02000d;
        public static final int btn_content_default=0x7f02000e;
        public static final int btn_content_select=0x7f02000f;
        public static final int btn_del=0x7f020010;
        public static final int btn_downview_default=0x7f020011;
        public static final int btn_downview_select=0x7f020012;
        public static final int btn_email_default=0x7f020013;
        public static final int btn_email_select=0x7f020014;
        public static final int btn_facebook_default=0x7f020015;
        public static final int btn_facebook_select=0x7f020016;
        public static final int btn_home=0x7f020017;
        public static final int btn_linkedin_default=0x7f020018;
        public static final int btn_linkedin_select=0x7f020019;
        public static final int btn_pages_default=0x7f02001a;
        public static final int btn_pages_select=0x7f02001b;
        public static final int btn_setting_default=0x7f02001c;
        public static final int btn_setting_select=0x7f02001d;
        public static final int btn_share_default=0x7f02001e;
        public static final int btn_share_select=0x7f02001f;
        public static final int btn_share_select2=0x7f020020;
        public static final int btn_shopcart_default=0x7f020021;
        public static final int btn_shopcart_select=0x7f020022;
        public static final int btn_twitter_default=0x7f020023;
        public static final int btn_twitter_select=0x7f020024;
        public static final int close_button=0x7f020025;
        public static final int common_signin_btn_icon_dark=0x7f020026;
        public static final int common_signin_btn_icon_disabled_dark=0x7f020027;
        public static final int common_signin_btn_icon_disabled_focus_dark=0x7f020028;
        public static final int common_signin_btn_icon_disabled_focus_light=0x7f020029;
        public static final int common_signin_btn_icon_disabled_light=0x7f02002a;
        public static final int common_signin_btn_icon_focus_dark=0x7f02002b;
        public static final int common_signin_btn_icon_focus_light=0x7f02002c;
        public static final int common_signin_btn_icon_light=0x7f02002d;
        public static final int common_signin_btn_icon_normal_dark=0x7f02002e;
        public static final int common_signin_btn_icon_normal_light=0x7f02002f;
        public static final int common_signin_btn_icon_pressed_dark=0x7f020030;
        public static final int common_signin_btn_icon_pressed_light=0x7f020031;
        public static final int common_signin_btn_text_dark=0x7f020032;
        public static final int common_signin_btn_text_disabled_dark=0x7f020033;
        public static final int common_signin_btn_text_disabled_focus_dark=0x7f020034;
        public static final int common_signin_btn_text_disabled_focus_light=0x7f020035;
        public static final int common_signin_btn_text_disabled_light=0x7f020036;
        public static final int common_signin_btn_text_focus_dark=0x7f020037;
        public static final int common_signin_btn_text_focus_light=0x7f020038;
        public static final int common_signin_btn_text_light=0x7f020039;
        public static final int common_signin_btn_text_normal_dark=0x7f02003a;
        public static final int common_signin_btn_text_normal_light=0x7f02003b;
        public static final int common_signin_btn_text_pressed_dark=0x7f02003c;
        public static final int common_signin_btn_text_pressed_light=0x7f02003d;
        public static final int content_bg=0x7f02003e;
        public static final int content_bt=0x7f02003f;
        public static final int contentlayout=0x7f020040;
        public static final int email_bt=0x7f020041;
        public static final int facebook_bt=0x7f020042;
        public static final int full_screen=0x7f020043;
        public static final int home_bt=0x7f020044;
        public static final int howtopage=0x7f020045;
        public static final int ic_launcher=0x7f020047;
        public static final int ic_plusone_medium_off_client=0x7f020048;
        public static final int ic_plusone_small_off_client=0x7f020049;
        public static final int ic_plusone_standard_off_client=0x7f02004a;
        public static final int ic_plusone_tall_off_client=0x7f02004b;
        public static final int jump_back=0x7f02004c;
        public static final int library_bt=0x7f02004d;
        public static final int linkedin=0x7f02004e;
        public static final int linkedin_bt=0x7f02004f;
        public static final int logo=0x7f020050;
        public static final int logo_bt=0x7f020051;
        public static final int logo_select=0x7f020052;
        public static final int navigation_bg=0x7f020053;
        public static final int page_bg=0x7f020054;
        public static final int page_bg2=0x7f020055;
        public static final int page_bg3=0x7f020056;
        public static final int page_bg4=0x7f020057;
        public static final int pages_bt=0x7f020058;
        public static final int place_holder=0x7f020059;
        public static final int setting_bt=0x7f02005a;
        public static final int share_bt=0x7f02005b;
        public static final int splash_android_l=0x7f02005c;
        public static final int splash_android_p=0x7f02005d;
        public static final int splash_ipad_l=0x7f02005e;
        public static final int splash_ipad_p=0x7f02005f;
        public static final int store_bt=0x7f020060;
        public static final int test=0x7f020061;
        public static final int topbar=0x7f020062;
        public static final int twitter_bt=0x7f020063;
    }
    public static final class id {
        public static final int AdFrame=0x7f080019;
        public static final int action_settings=0x7f08004b;
        public static final int adBanner=0x7f08001a;
        public static final int bar=0x7f08000e;
        public static final int bar_bookmark_bt=0x7f080012;
        public static final int bar_content_bt=0x7f080016;
        public static final int bar_index=0x7f08000f;
        public static final int bar_library_bt=0x7f080010;
        public static final int bar_line=0x7f080015;
        public static final int bar_line2=0x7f080017;
        public static final int bar_navigation=0x7f080018;
        public static final int bar_setting_bt=0x7f080013;
        public static final int bar_store_bt=0x7f080011;
        public static final int bookmark_add=0x7f080020;
        public static final int bookmark_alllist=0x7f080024;
        public static final int bookmark_bm=0x7f080022;
        public static final int bookmark_del_bt=0x7f080026;
        public static final int bookmark_delete_bt=0x7f08001d;
        public static final int bookmark_desc=0x7f080025;
        public static final int bookmark_edit=0x7f080021;
        public static final int bookmark_edit_bt=0x7f080023;
        public static final int bookmark_img=0x7f08001c;
        public static final int bookmark_list=0x7f08001f;
        public static final int bookmark_title=0x7f08001e;
        public static final int bottomPadding=0x7f080037;
        public static final int close_button=0x7f08001b;
        public static final int container=0x7f080035;
        public static final int content_context=0x7f080029;
        public static final int content_img=0x7f080027;
        public static final int content_tx=0x7f080028;
        public static final int home_loading=0x7f08003e;
        public static final int hybrid=0x7f080004;
        public static final int image=0x7f08004a;
        public static final int library_delete_bt=0x7f080030;
        public static final int library_desc=0x7f08002d;
        public static final int library_downloading_bt=0x7f080031;
        public static final int library_img=0x7f08002b;
        public static final int library_list=0x7f080033;
        public static final int library_loadingbar=0x7f08002e;
        public static final int library_loadpen=0x7f080032;
        public static final int library_title=0x7f08002c;
        public static final int library_view_bt=0x7f08002f;
        public static final int longPageContent=0x7f080036;
        public static final int magazine_bottomlayout=0x7f08003c;
        public static final int magazine_fulllayout=0x7f08003b;
        public static final int magazine_leftlayout=0x7f080039;
        public static final int magazine_rightlayout=0x7f08003a;
        public static final int main=0x7f080007;
        public static final int main_wv=0x7f08003d;
        public static final int navigation_list=0x7f080040;
        public static final int navigation_scroll=0x7f08003f;
        public static final int none=0x7f080000;
        public static final int normal=0x7f080001;
        public static final int page_desc=0x7f080044;
        public static final int page_gallery=0x7f080045;
        public static final int page_img=0x7f080042;
        public static final int page_imgbg=0x7f080041;
        public static final int page_name=0x7f080043;
        public static final int pager=0x7f080038;
        public static final int progressBar1=0x7f080005;
        public static final int progressbar=0x7f080014;
        public static final int satellite=0x7f080002;
        public static final int setting_faq_bt=0x7f08000b;
        public static final int setting_howto_bt=0x7f080009;
        public static final int setting_privacy_bt=0x7f08000c;
        public static final int setting_restore_bt=0x7f08000a;
        public static final int setting_subwindow=0x7f080008;
        public static final int setting_terms_bt=0x7f08000d;
        public static final int share_email_bt=0x7f080046;
        public static final int share_facebook_bt=0x7f080048;
        public static final int share_linkedin_bt=0x7f080047;
        public static final int share_twitter_bt=0x7f080049;
        public static final int terrain=0x7f080003;
        public static final int textview=0x7f080006;
        public static final int topPadding=0x7f080034;
        public static final int webview=0x7f08002a;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f0a0000;
    }
    public static final class layout {
        public static final int activity_carla_reader=0x7f030000;
        public static final int activity_main=0x7f030001;
        public static final int activity_readermain=0x7f030002;
        public static final int advertisement_layout=0x7f030004;
        public static final int bookmark_subbooklayout=0x7f030005;
        public static final int bookmark_sublayout=0x7f030006;
        public static final int bookmarkatmagazinelayout=0x7f030007;
        public static final int bookmarklayout=0x7f030008;
        public static final int bookmarkmagazine_sublayout=0x7f030009;
        public static final int content_sublayout=0x7f03000a;
        public static final int contentlayout=0x7f03000b;
        public static final int detail_webview=0x7f03000c;
        public static final int library_sublayout=0x7f03000d;
        public static final int librarylayout=0x7f03000e;
        public static final int long_article_view=0x7f03000f;
        public static final int magazine_reader=0x7f030010;
        public static final int main_weblayout=0x7f030011;
        public static final int navigationlayout=0x7f030012;
        public static final int page_sublayout=0x7f030013;
        public static final int pagelayout=0x7f030014;
        public static final int sharelayout=0x7f030015;
        public static final int snap_article_view=0x7f030016;
        public static final int splash=0x7f030017;
    }
    public static final class menu {
        public static final int carla_chrome=0x7f0e0000;
    }
    public static final class raw {
        public static final int settings=0x7f060000;
    }
    public static final class string {
        public static final int action_settings=0x7f09004c;
        public static final int alert_title=0x7f09001e;
        public static final int app_load_wait=0x7f09003a;
        public static final int app_name=0x7f09004b;
        public static final int application_title=0x7f09001d;
        public static final int appstore_purchase_error=0x7f090043;
        public static final int ask_to_download_magazine=0x7f090032;
        public static final int auth_client_needs_enabling_title=0x7f090015;
        public static final int auth_client_needs_installation_title=0x7f090016;
        public static final int auth_client_needs_update_title=0x7f090017;
        public static final int auth_client_play_services_err_notification_msg=0x7f090018;
        public static final int auth_client_requested_by_msg=0x7f090019;
        public static final int auth_client_using_bad_version_title=0x7f090014;
        public static final int common_google_play_services_enable_button=0x7f090006;
        public static final int common_google_play_services_enable_text=0x7f090005;
        public static final int common_google_play_services_enable_title=0x7f090004;
        public static final int common_google_play_services_install_button=0x7f090003;
        public static final int common_google_play_services_install_text_phone=0x7f090001;
        public static final int common_google_play_services_install_text_tablet=0x7f090002;
        public static final int common_google_play_services_install_title=0x7f090000;
        public static final int common_google_play_services_invalid_account_text=0x7f09000c;
        public static final int common_google_play_services_invalid_account_title=0x7f09000b;
        public static final int common_google_play_services_network_error_text=0x7f09000a;
        public static final int common_google_play_services_network_error_title=0x7f090009;
        public static final int common_google_play_services_unknown_issue=0x7f09000d;
        public static final int common_google_play_services_unsupported_date_text=0x7f090010;
        public static final int common_google_play_services_unsupported_text=0x7f09000f;
        public static final int common_google_play_services_unsupported_title=0x7f09000e;
        public static final int common_google_play_services_update_button=0x7f090011;
        public static final int common_google_play_services_update_text=0x7f090008;
        public static final int common_google_play_services_update_title=0x7f090007;
        public static final int common_signin_button_text=0x7f090012;
        public static final int common_signin_button_text_long=0x7f090013;
        public static final int connection_timeout=0x7f090038;
        public static final int content_database=0x7f09001b;
        public static final int content_json=0x7f09001c;
        public static final int content_resources=0x7f09001a;
        public static final int delete_confirmation=0x7f090035;
        public static final int download_confirmation=0x7f090044;
        public static final int download_error=0x7f09002b;
        public static final int download_in_progress=0x7f090024;
        public static final int download_midpoint_reached=0x7f090022;
        public static final int download_preview_errir=0x7f090045;
        public static final int downloading_magazine=0x7f090023;
        public static final int error_title=0x7f090036;
        public static final int expired_subscription=0x7f090033;
        public static final int found_existing_subscription=0x7f09002f;
        public static final int free_download_confirmation=0x7f090028;
        public static final int inapp_payment_received=0x7f090030;
        public static final int invalid_subscription=0x7f090041;
        public static final int invalid_url=0x7f09003c;
        public static final int jump_to_load_failed=0x7f09003d;
        public static final int loading=0x7f09004d;
        public static final int magazine_cover_network_error=0x7f09002a;
        public static final int magazine_tap_buy=0x7f09002d;
        public static final int magazine_tap_download=0x7f09002c;
        public static final int magazine_tap_view=0x7f09002e;
        public static final int missing_buy_option=0x7f09003e;
        public static final int missing_subscription_fields=0x7f090040;
        public static final int need_to_update_app=0x7f090026;
        public static final int no_appstore_purchase=0x7f090042;
        public static final int no_connection_error=0x7f090037;
        public static final int no_email_setup=0x7f090047;
        public static final int no_server_connection=0x7f090020;
        public static final int no_server_response=0x7f09001f;
        public static final int no_video_error=0x7f09003b;
        public static final int payment_in_progress=0x7f090025;
        public static final int prior_session_payment_download=0x7f090031;
        public static final int promotion_code_required=0x7f09003f;
        public static final int redownload_confirmaion=0x7f090029;
        public static final int rendered_downloading=0x7f090021;
        public static final int restore_purchase_info=0x7f090046;
        public static final int restore_success=0x7f090034;
        public static final int url_popup_content=0x7f090049;
        public static final int url_popup_inapp_content=0x7f09004a;
        public static final int url_popup_title=0x7f090048;
        public static final int valid_print_subscription=0x7f090027;
        public static final int web_page_load_fail=0x7f090039;
    }
    public static final class style {
        public static final int AnimBottom=0x7f0d0001;
        public static final int AppBaseTheme=0x7f0d0002;
        public static final int AppTheme=0x7f0d0003;
        public static final int setting_subword=0x7f0d0000;
    }
    public static final class styleable {
        public static final int[] AdsAttrs = {
            0x7f010000, 0x7f010001, 0x7f010002
        };
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] MapAttrs = {
            0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c,
            0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010
        };
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraTargetLat = 2;
        public static final int MapAttrs_cameraTargetLng = 3;
        public static final int MapAttrs_cameraTilt = 4;
        public static final int MapAttrs_cameraZoom = 5;
        public static final int MapAttrs_mapType = 0;
        public static final int MapAttrs_uiCompass = 6;
        public static final int MapAttrs_uiRotateGestures = 7;
        public static final int MapAttrs_uiScrollGestures = 8;
        public static final int MapAttrs_uiTiltGestures = 9;
        public static final int MapAttrs_uiZoomControls = 10;
        public static final int MapAttrs_uiZoomGestures = 11;
        public static final int MapAttrs_useViewLifecycle = 12;
        public static final int MapAttrs_zOrderOnTop = 13;
    }
    public static final class xml {
        public static final int reader=0x7f050000;
    }
}
