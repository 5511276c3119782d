package com.peltavik.adam;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class anim {
        public static final int fade_in=0x7f040000;
        public static final int fade_out=0x7f040001;
        public static final int rotate_down=0x7f040002;
        public static final int rotate_up=0x7f040003;
        public static final int rotation_progress=0x7f040004;
        public static final int slide_in_top=0x7f040005;
        public static final int slide_left_in=0x7f040006;
        public static final int slide_left_out=0x7f040007;
        public static final int slide_out_top=0x7f040008;
        public static final int slide_right_in=0x7f040009;
        public static final int slide_right_out=0x7f04000a;
    }
    public static final class array {
        public static final int default_network_codes=0x7f0a0000;
    }
    public static final class attr {
        /**  
         * The font used for all text views and text fields
         * 
         */
        public static final int font=0x7f010000;
    }
    public static final class color {
        public static final int action_bar_background=0x7f0b000c;
        public static final int blue=0x7f0b0007;
        public static final int button_text=0x7f0b0008;
        public static final int dkergray=0x7f0b000b;
        public static final int edittext_default=0x7f0b0005;
        public static final int syravex_default=0x7f0b0004;
        public static final int progress_bar=0x7f0b000a;
        public static final int progress_bar_bg=0x7f0b0009;
        public static final int proxyauth_password_edit=0x7f0b0003;
        public static final int proxyauth_password_text=0x7f0b0002;
        public static final int proxyauth_username_edit=0x7f0b0001;
        public static final int proxyauth_username_text=0x7f0b0000;
        public static final int update_text=0x7f0b000d;
        public static final int white=0x7f0b0006;
    }
    public static final class dimen {
        public static final int action_bar_height=0x7f0c000e;
        public static final int button_margin=0x7f0c0005;
        public static final int button_padding=0x7f0c0004;
        public static final int card_background_margins=0x7f0c0000;
        public static final int card_background_margins_text=0x7f0c0001;
        public static final int content_layout_pad=0x7f0c000f;
        public static final int divider_height=0x7f0c0010;
        public static final int edittext_padding=0x7f0c0002;
        public static final int eula_checkbox_text_size=0x7f0c001d;
        public static final int eula_margins=0x7f0c0016;
        public static final int max_subcategory_text_size=0x7f0c000d;
        public static final int max_title_text_size=0x7f0c0009;
        public static final int max_title_with_subcategory_text_size=0x7f0c000b;
        public static final int syravex_logo_height=0x7f0c0003;
        public static final int search_button_touch_padding=0x7f0c0006;
        public static final int signin_card_padding=0x7f0c0017;
        public static final int signin_edittext_margin=0x7f0c0018;
        public static final int signin_text=0x7f0c0019;
        public static final int signin_text_margin=0x7f0c001a;
        public static final int spam_icon_touch_padding=0x7f0c0007;
        public static final int spinner_text=0x7f0c001b;
        public static final int spinner_text_margin=0x7f0c001c;
        public static final int subcategory_width=0x7f0c000c;
        public static final int title_margin_top=0x7f0c000a;
        public static final int title_width=0x7f0c0008;
        public static final int welcome_button_margin=0x7f0c0015;
        public static final int welcome_button_pad=0x7f0c0014;
        public static final int welcome_button_size=0x7f0c0011;
        public static final int welcome_text_margin_top=0x7f0c0013;
        public static final int welcome_text_size=0x7f0c0012;
    }
    public static final class drawable {
        public static final int accept_button=0x7f020000;
        public static final int accept_button_disabled=0x7f020001;
        public static final int accept_button_normal=0x7f020002;
        public static final int accept_button_pressed=0x7f020003;
        public static final int actions=0x7f020004;
        public static final int adam_checkbox_selector=0x7f020005;
        public static final int adam_logo=0x7f020006;
        public static final int adam_progressbar=0x7f020007;
        public static final int adamclient_icon=0x7f020008;
        public static final int background=0x7f020009;
        public static final int card_background=0x7f02000a;
        public static final int check_on=0x7f02000b;
        public static final int collapse_hint=0x7f02000c;
        public static final int decline_button=0x7f02000d;
        public static final int decline_button_disabled=0x7f02000e;
        public static final int decline_button_normal=0x7f02000f;
        public static final int decline_button_pressed=0x7f020010;
        public static final int default_shortcut_icon=0x7f020011;
        public static final int dev_opt=0x7f020012;
        public static final int device_icon=0x7f020013;
        public static final int expand_hint=0x7f020014;
        public static final int ic_contact_admin=0x7f020015;
        public static final int ic_drawer=0x7f020016;
        public static final int ic_eula=0x7f020017;
        public static final int ic_launcher=0x7f020018;
        public static final int logo_banner=0x7f020019;
        public static final int messages=0x7f02001a;
        public static final int openshop=0x7f02001b;
        public static final int openshop_logo=0x7f02001c;
        public static final int panel_background=0x7f02001d;
        public static final int profiles=0x7f02001e;
        public static final int progress_spinner=0x7f02001f;
        public static final int selected_checkbox=0x7f020020;
        public static final int signed_in=0x7f020021;
        public static final int status_failed=0x7f020022;
        public static final int support_icon=0x7f020023;
        public static final int text_field_line=0x7f020024;
        public static final int unselected_checkbox=0x7f020025;
        public static final int update=0x7f020026;
        public static final int welcome_background=0x7f020027;
        public static final int welcome_logo=0x7f020028;
        public static final int wipe=0x7f020029;
    }
    public static final class id {
        public static final int accept_view=0x7f0e0021;
        public static final int action=0x7f0e0000;
        public static final int app_icon=0x7f0e000e;
        public static final int app_name=0x7f0e0039;
        public static final int bookmarks=0x7f0e0007;
        public static final int button=0x7f0e0018;
        public static final int cache=0x7f0e0005;
        public static final int cancel=0x7f0e001b;
        public static final int cancel_button=0x7f0e0025;
        public static final int certificate=0x7f0e000c;
        public static final int close_button=0x7f0e0042;
        public static final int company=0x7f0e0057;
        public static final int company_id=0x7f0e0050;
        public static final int container=0x7f0e0016;
        public static final int content=0x7f0e002d;
        public static final int content_frame=0x7f0e004c;
        public static final int counter=0x7f0e003d;
        public static final int date=0x7f0e0002;
        public static final int device=0x7f0e003a;
        public static final int device_mdi=0x7f0e0051;
        public static final int device_name=0x7f0e004d;
        public static final int device_type=0x7f0e004e;
        public static final int device_version=0x7f0e004f;
        public static final int disable_autofill=0x7f0e0008;
        public static final int disable_javascript=0x7f0e0009;
        public static final int disable_popups=0x7f0e000a;
        public static final int divider=0x7f0e0001;
        public static final int drawer_layout=0x7f0e0046;
        public static final int drawer_view=0x7f0e0048;
        public static final int email=0x7f0e001e;
        public static final int empty=0x7f0e0014;
        public static final int enable_plugins=0x7f0e000b;
        public static final int eula=0x7f0e0052;
        public static final int eulaAccept=0x7f0e0023;
        public static final int eulaCheckbox=0x7f0e0022;
        public static final int eula_bottom=0x7f0e0053;
        public static final int eula_view=0x7f0e0020;
        public static final int expand=0x7f0e0003;
        public static final int expandable=0x7f0e002a;
        public static final int expandable_toggle_button=0x7f0e0027;
        public static final int file_size=0x7f0e0036;
        public static final int gateway_url=0x7f0e002b;
        public static final int header=0x7f0e0028;
        public static final int hint=0x7f0e0029;
        public static final int icon=0x7f0e0034;
        public static final int info=0x7f0e0033;
        public static final int install_button=0x7f0e003b;
        public static final int install_status=0x7f0e0035;
        public static final int install_text=0x7f0e0038;
        public static final int label=0x7f0e0032;
        public static final int left_drawer=0x7f0e004a;
        public static final int list=0x7f0e0013;
        public static final int logo=0x7f0e003c;
        public static final int login_text=0x7f0e0056;
        public static final int main=0x7f0e002c;
        public static final int message=0x7f0e0017;
        public static final int name=0x7f0e0004;
        public static final int network_icon=0x7f0e000d;
        public static final int nextButton=0x7f0e005a;
        public static final int ok=0x7f0e001c;
        public static final int ok_button=0x7f0e0026;
        public static final int syravex_banner=0x7f0e0049;
        public static final int pac_url=0x7f0e0043;
        public static final int password=0x7f0e001a;
        public static final int password_edit=0x7f0e0031;
        public static final int password_view=0x7f0e0030;
        public static final int personal=0x7f0e0006;
        public static final int port=0x7f0e0012;
        public static final int progress=0x7f0e0037;
        public static final int progress_status=0x7f0e0045;
        public static final int reports=0x7f0e0055;
        public static final int server=0x7f0e0011;
        public static final int sign_in=0x7f0e0058;
        public static final int smime=0x7f0e001f;
        public static final int spinner=0x7f0e0059;
        public static final int ssid=0x7f0e005b;
        public static final int status_icon=0x7f0e0010;
        public static final int text=0x7f0e000f;
        public static final int text1=0x7f0e003f;
        public static final int text_container=0x7f0e003e;
        public static final int title=0x7f0e0015;
        public static final int tou=0x7f0e0054;
        public static final int type=0x7f0e001d;
        public static final int url=0x7f0e0044;
        public static final int user_sel=0x7f0e0024;
        public static final int username=0x7f0e0019;
        public static final int username_edit=0x7f0e002f;
        public static final int username_view=0x7f0e002e;
        public static final int view_pager=0x7f0e0047;
        public static final int warning_tv=0x7f0e0041;
        public static final int web_view=0x7f0e0040;
        public static final int wipe=0x7f0e004b;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f080000;
        public static final int signin_view_weight=0x7f080001;
    }
    public static final class layout {
        public static final int action_header=0x7f030000;
        public static final int box_expandable=0x7f030001;
        public static final int browser_expandable=0x7f030002;
        public static final int content_expandable_item=0x7f030003;
        public static final int data_plan_expandable=0x7f030004;
        public static final int dev_list=0x7f030005;
        public static final int dialog=0x7f030006;
        public static final int email_creds_dialog=0x7f030007;
        public static final int email_expandable=0x7f030008;
        public static final int eula_accept=0x7f030009;
        public static final int expandable_list_item=0x7f03000a;
        public static final int fiori_expandable=0x7f03000b;
        public static final int firewall_expandable_item=0x7f03000c;
        public static final int fragment_activity=0x7f03000d;
        public static final int header_list_item=0x7f03000e;
        public static final int http_authentication=0x7f03000f;
        public static final int install_apps_activity=0x7f030010;
        public static final int install_apps_item=0x7f030011;
        public static final int install_mdm=0x7f030012;
        public static final int line=0x7f030013;
        public static final int list=0x7f030014;
        public static final int list_item=0x7f030015;
        public static final int logo_header=0x7f030016;
        public static final int message_item=0x7f030017;
        public static final int motd=0x7f030018;
        public static final int nav_list_item=0x7f030019;
        public static final int syravex_simple_list_item=0x7f03001a;
        public static final int openshop=0x7f03001b;
        public static final int password_activity=0x7f03001c;
        public static final int pin_screen_activity=0x7f03001d;
        public static final int progress=0x7f03001e;
        public static final int proxy_expandable=0x7f03001f;
        public static final int restriction_expandable=0x7f030020;
        public static final int restriction_item=0x7f030021;
        public static final int salesforce_expandable=0x7f030022;
        public static final int simple_cert=0x7f030023;
        public static final int simple_expandable=0x7f030024;
        public static final int simple_expandable_item=0x7f030025;
        public static final int simple_header=0x7f030026;
        public static final int simple_profile_header=0x7f030027;
        public static final int spinner=0x7f030028;
        public static final int status_activity=0x7f030029;
        public static final int support=0x7f03002a;
        public static final int tenant=0x7f03002b;
        public static final int uninstall_apps_item=0x7f03002c;
        public static final int unknown_sources_activity=0x7f03002d;
        public static final int update=0x7f03002e;
        public static final int vpn_expandable=0x7f03002f;
        public static final int webview=0x7f030030;
        public static final int welcome=0x7f030031;
        public static final int wifi_expandable=0x7f030032;
    }
    public static final class plurals {
        public static final int bookmarks=0x7f090006;
        public static final int password_complex_lcase_criteria=0x7f090001;
        public static final int password_complex_letters_criteria=0x7f090000;
        public static final int password_complex_nonletters_criteria=0x7f090003;
        public static final int password_complex_numeric_criteria=0x7f090004;
        public static final int password_complex_symbols_criteria=0x7f090005;
        public static final int password_complex_ucase_criteria=0x7f090002;
    }
    public static final class raw {
        public static final int ring_device=0x7f060000;
    }
    public static final class string {
        public static final int actions=0x7f070128;
        public static final int activity_error=0x7f070125;
        public static final int accept=0x7f070120;
        public static final int adam_eula_ack=0x7f070122;
        public static final int adam_tos_ack=0x7f070123;
        public static final int adam_welcome_title=0x7f070114;
        public static final int adamclient_admin_install_msg=0x7f0700b4;
        public static final int adamclient_app_name=0x7f0700b1;
        public static final int adamclient_packagename=0x7f0700af;
        public static final int admin_disabled=0x7f070098;
        public static final int admin_logout=0x7f070099;
        public static final int admin_message=0x7f070106;
        public static final int allow_personal=0x7f070085;
        public static final int apn_profile=0x7f07006c;
        public static final int app_installed=0x7f070140;
        public static final int app_stats=0x7f070095;
        public static final int app_whitelist=0x7f070141;
        public static final int applications=0x7f070091;
        public static final int auth_client_needs_enabling_title=0x7f070015;
        public static final int auth_client_needs_installation_title=0x7f070016;
        public static final int auth_client_needs_update_title=0x7f070017;
        public static final int auth_client_play_services_err_notification_msg=0x7f070018;
        public static final int auth_client_requested_by_msg=0x7f070019;
        public static final int auth_client_using_bad_version_title=0x7f070014;
        public static final int back=0x7f0700b7;
        public static final int background_data=0x7f070043;
        public static final int backup=0x7f070036;
        public static final int bluetooth=0x7f07001d;
        public static final int bluetooth_audio_distribution=0x7f070055;
        public static final int bluetooth_data_transfer=0x7f07004c;
        public static final int bluetooth_desktop=0x7f07004a;
        public static final int bluetooth_dialup=0x7f070051;
        public static final int bluetooth_discoverable=0x7f070046;
        public static final int bluetooth_file_transfer=0x7f070052;
        public static final int bluetooth_hands_free=0x7f07004e;
        public static final int bluetooth_headset=0x7f07004f;
        public static final int bluetooth_limited_discoverable=0x7f070047;
        public static final int bluetooth_log=0x7f070048;
        public static final int bluetooth_outgoing_calls=0x7f070054;
        public static final int bluetooth_pairing=0x7f070045;
        public static final int bluetooth_phonebook=0x7f070050;
        public static final int bluetooth_printing=0x7f07004b;
        public static final int bluetooth_profile=0x7f070070;
        public static final int bluetooth_remote=0x7f07004d;
        public static final int bluetooth_serial_port=0x7f070053;
        public static final int bluetooth_sim=0x7f070049;
        public static final int box_profile=0x7f07009e;
        public static final int browser=0x7f07003c;
        public static final int browser_auto_fill=0x7f07003d;
        public static final int browser_cookies=0x7f070041;
        public static final int browser_fraud=0x7f07003e;
        public static final int browser_javascript=0x7f07003f;
        public static final int browser_popup=0x7f070040;
        public static final int browser_profile=0x7f0700a2;
        public static final int cache_credentials=0x7f070084;
        public static final int camera=0x7f07001c;
        public static final int cancel=0x7f070109;
        public static final int cell_data=0x7f070056;
        public static final int cert_not_found=0x7f0700f7;
        public static final int certificate=0x7f0700f6;
        public static final int checking_updates=0x7f070135;
        public static final int client_identity_cert_profile=0x7f07010c;
        public static final int clipboard=0x7f07003a;
        public static final int close=0x7f070108;
        public static final int common_google_play_services_enable_button=0x7f070006;
        public static final int common_google_play_services_enable_text=0x7f070005;
        public static final int common_google_play_services_enable_title=0x7f070004;
        public static final int common_google_play_services_install_button=0x7f070003;
        public static final int common_google_play_services_install_text_phone=0x7f070001;
        public static final int common_google_play_services_install_text_tablet=0x7f070002;
        public static final int common_google_play_services_install_title=0x7f070000;
        public static final int common_google_play_services_invalid_account_text=0x7f07000c;
        public static final int common_google_play_services_invalid_account_title=0x7f07000b;
        public static final int common_google_play_services_network_error_text=0x7f07000a;
        public static final int common_google_play_services_network_error_title=0x7f070009;
        public static final int common_google_play_services_unknown_issue=0x7f07000d;
        public static final int common_google_play_services_unsupported_date_text=0x7f070010;
        public static final int common_google_play_services_unsupported_text=0x7f07000f;
        public static final int common_google_play_services_unsupported_title=0x7f07000e;
        public static final int common_google_play_services_update_button=0x7f070011;
        public static final int common_google_play_services_update_text=0x7f070008;
        public static final int common_google_play_services_update_title=0x7f070007;
        public static final int common_signin_button_text=0x7f070012;
        public static final int common_signin_button_text_long=0x7f070013;
        public static final int company_id_error=0x7f07011b;
        public static final int company_label=0x7f070116;
        public static final int complexity=0x7f0700c4;
        public static final int compliance_violation_header=0x7f07010b;
        public static final int configuring=0x7f0700f1;
        public static final int btn_continue=0x7f07007a;
        public static final int content_profile=0x7f070142;
        public static final int data_plan=0x7f070093;
        public static final int data_plan_profile=0x7f07009b;
        public static final int data_usage=0x7f070094;
        public static final int decline=0x7f070121;
        public static final int device_disable=0x7f070059;
        public static final int device_enable=0x7f07005a;
        public static final int device_inactive=0x7f070104;
        public static final int device_info=0x7f0700d9;
        public static final int device_lock=0x7f07005b;
        public static final int device_lock_seconds=0x7f0700d0;
        public static final int device_reset_pin=0x7f07005c;
        public static final int disable=0x7f07007b;
        public static final int disable_autofill=0x7f07008c;
        public static final int disable_data=0x7f070080;
        public static final int disable_heartbeat=0x7f0700de;
        public static final int disable_javascript=0x7f07008d;
        public static final int disable_popups=0x7f07008e;
        public static final int done=0x7f070138;
        public static final int downloaded=0x7f07013a;
        public static final int drawer_open=0x7f07011e;
        public static final int email_address=0x7f0700c1;
        public static final int email_creds_dialog_summary=0x7f070076;
        public static final int email_creds_dialog_title=0x7f070075;
        public static final int email_profile_mdm=0x7f07006d;
        public static final int email_profile_sector=0x7f07009f;
        public static final int empty=0x7f07011f;
        public static final int enable=0x7f07007c;
        public static final int enable_data=0x7f070081;
        public static final int enable_heartbeat=0x7f0700dd;
        public static final int enable_plugins=0x7f07008f;
        public static final int error=0x7f07011a;
        public static final int error_invalid_syntax=0x7f0700eb;
        public static final int error_multiple_devices=0x7f0700e6;
        public static final int error_save_failed=0x7f0700e9;
        public static final int error_user_doesnt_exist=0x7f0700ea;
        public static final int error_user_has_no_license=0x7f0700e8;
        public static final int error_user_locked=0x7f0700e7;
        public static final int exception_profile=0x7f0700a0;
        public static final int factory_reset=0x7f070057;
        public static final int files=0x7f070092;
        public static final int fiori_profile=0x7f07009d;
        public static final int firewall_stats=0x7f070096;
        public static final int font_lig=0x7f0700ae;
        public static final int font_reg=0x7f0700ad;
        public static final int for_this_device=0x7f0700bb;
        public static final int force_password_change=0x7f07010a;
        public static final int gateway_url=0x7f070086;
        public static final int get_started=0x7f070113;
        public static final int gplay_instruct=0x7f0700bc;
        public static final int gps=0x7f070023;
        public static final int gps_user=0x7f070024;
        public static final int hardware_profile=0x7f07006e;
        public static final int home_button=0x7f070030;
        public static final int incoming_mms=0x7f0700fb;
        public static final int incoming_phone_calls=0x7f0700f9;
        public static final int incoming_sms=0x7f0700fd;
        public static final int install=0x7f0700b8;
        public static final int install_apps=0x7f070038;
        public static final int install_label=0x7f07013c;
        public static final int install_mdm=0x7f0700d7;
        public static final int installed=0x7f07013b;
        public static final int installed_apps=0x7f07013f;
        public static final int installing=0x7f0700b9;
        public static final int internal_error=0x7f07011c;
        public static final int intiate_wipe=0x7f0700df;
        public static final int invalid_session=0x7f07011d;
        public static final int keystore_locked_summary=0x7f07005f;
        public static final int keystore_locked_title=0x7f07005e;
        public static final int loading=0x7f070124;
        public static final int go_to_pin=0x7f070079;
        public static final int lock=0x7f07007d;
        public static final int lock_device_reason=0x7f07006a;
        public static final int lockscreen=0x7f070034;
        public static final int login_text=0x7f070115;
        public static final int market=0x7f070037;
        public static final int max_age=0x7f0700ce;
        public static final int max_attempts=0x7f0700cc;
        public static final int max_device_limit_exceeded=0x7f0700ee;
        public static final int max_length=0x7f0700c6;
        public static final int mdm_license_only=0x7f0700ed;
        public static final int mdm_title=0x7f0700e0;
        public static final int message=0x7f0700da;
        public static final int messages=0x7f070129;
        public static final int microphone=0x7f070025;
        public static final int min_alpha=0x7f0700c7;
        public static final int min_length=0x7f0700c5;
        public static final int min_lock=0x7f0700cd;
        public static final int min_lower=0x7f0700cb;
        public static final int min_numeric=0x7f0700c8;
        public static final int min_symbols=0x7f0700c9;
        public static final int min_upper=0x7f0700ca;
        public static final int mock_location=0x7f070044;
        public static final int network_error=0x7f0700e2;
        public static final int next=0x7f070060;
        public static final int nfc=0x7f070032;
        public static final int no_network_message=0x7f0700f0;
        public static final int no_network_title=0x7f0700ef;
        public static final int non_market_apps=0x7f070039;
        public static final int notification_admin_message=0x7f0700b3;
        public static final int notification_pin_reset_no_public_key=0x7f070090;
        public static final int ok=0x7f0700b6;
        public static final int openshop=0x7f07001a;
        public static final int ota_upgrade=0x7f070042;
        public static final int outgoing_mms=0x7f0700fa;
        public static final int outgoing_phone_calls=0x7f0700f8;
        public static final int outgoing_sms=0x7f0700fc;
        public static final int pac_url=0x7f07008b;
        public static final int password=0x7f070078;
        public static final int password_alphabetic_criteria=0x7f070065;
        public static final int password_alphanumeric_criteria=0x7f070066;
        public static final int password_attempts=0x7f070101;
        public static final int password_attempts_container=0x7f070097;
        public static final int password_complex_criteria=0x7f070067;
        public static final int password_complex_with_max_criteria=0x7f070068;
        public static final int password_compliance=0x7f070102;
        public static final int password_history=0x7f0700cf;
        public static final int password_profile_mdm=0x7f07006b;
        public static final int password_profile_sector=0x7f07009c;
        public static final int password_something_criteria=0x7f070069;
        public static final int password_timeout=0x7f0700d3;
        public static final int pinless=0x7f070083;
        public static final int port=0x7f07008a;
        public static final int power_button=0x7f070031;
        public static final int profile_firewall=0x7f0700a6;
        public static final int profile_trust_chain=0x7f0700a5;
        public static final int profiles=0x7f070127;
        public static final int proxy_profile=0x7f0700a1;
        public static final int proxyauth_cancel=0x7f0700ab;
        public static final int proxyauth_ok=0x7f0700ac;
        public static final int proxyauth_password=0x7f0700a8;
        public static final int proxyauth_proxy=0x7f0700a9;
        public static final int proxyauth_sign_in_to=0x7f0700aa;
        public static final int proxyauth_username=0x7f0700a7;
        public static final int queued=0x7f0700ba;
        public static final int register_error=0x7f0700e3;
        public static final int registering=0x7f070119;
        public static final int remove=0x7f070139;
        public static final int remove_admin=0x7f0700d6;
        public static final int report_action=0x7f070110;
        public static final int report_profile=0x7f07010f;
        public static final int reset_pin=0x7f07007e;
        public static final int ring=0x7f0700db;
        public static final int roaming_data=0x7f07001f;
        public static final int roaming_push=0x7f070021;
        public static final int roaming_rule=0x7f070105;
        public static final int roaming_sync=0x7f070020;
        public static final int roaming_voice=0x7f070022;
        public static final int root_cert_profile=0x7f070072;
        public static final int root_title=0x7f0700bf;
        public static final int rooted=0x7f0700ff;
        public static final int rooted_device_text=0x7f0700c0;
        public static final int rules_profile=0x7f07010e;
        public static final int salesforce_label=0x7f070087;
        public static final int salesforce_profile=0x7f07009a;
        public static final int salesforce_url=0x7f070088;
        public static final int samsung=0x7f0700b5;
        public static final int sanction_agreement=0x7f070133;
        public static final int sanction_android_version=0x7f07012e;
        public static final int sanction_company_id=0x7f07012f;
        public static final int sanction_device_info=0x7f07012d;
        public static final int sanction_eula=0x7f070131;
        public static final int sanction_mdi=0x7f070130;
        public static final int sanction_support=0x7f07012b;
        public static final int sanction_tou=0x7f070132;
        public static final int scep_profile=0x7f070111;
        public static final int screen_capture=0x7f070033;
        public static final int screen_idle=0x7f070100;
        public static final int sdcard=0x7f070026;
        public static final int sdcard_write=0x7f070027;
        public static final int sec_mode_changed=0x7f070082;
        public static final int sector_app_name=0x7f0700b2;
        public static final int sector_installed=0x7f0700f4;
        public static final int sector_packagename=0x7f0700b0;
        public static final int send_report=0x7f070134;
        public static final int server=0x7f070089;
        public static final int server_error=0x7f0700e1;
        public static final int set_admin=0x7f0700d5;
        public static final int set_device_password_expired_text=0x7f070062;
        public static final int set_device_password_text=0x7f070061;
        public static final int set_device_pin_expired_text=0x7f070064;
        public static final int set_device_pin_text=0x7f070063;
        public static final int shortcut_mdm=0x7f070074;
        public static final int shortcut_profile_sector=0x7f0700a3;
        public static final int signin_button=0x7f070117;
        public static final int signing_in=0x7f070118;
        public static final int sim_rule=0x7f070103;
        public static final int simple_length=0x7f0700d2;
        public static final int simple_password=0x7f0700d4;
        public static final int simple_value=0x7f0700d1;
        public static final int smime=0x7f0700f5;
        public static final int software_profile=0x7f07006f;
        public static final int ssid=0x7f0700c2;
        public static final int start=0x7f070137;
        public static final int system_settings_profile=0x7f07010d;
        public static final int tenant_info_changed=0x7f0700f2;
        public static final int tethering=0x7f070028;
        public static final int tethering_bluetooth=0x7f070029;
        public static final int tethering_usb=0x7f07002b;
        public static final int tethering_wifi=0x7f07002a;
        public static final int try_again_later=0x7f0700e5;
        public static final int type=0x7f0700c3;
        public static final int unenroll=0x7f07012a;
        public static final int uninstall_apps=0x7f070058;
        public static final int uninstall_label=0x7f07013d;
        public static final int uninstall_mdm=0x7f0700d8;
        public static final int unknown_error=0x7f0700e4;
        public static final int unknown_apps_install_text=0x7f07013e;
        public static final int unsupported_sdk_message=0x7f0700be;
        public static final int unsupported_sdk_title=0x7f0700bd;
        public static final int update=0x7f07012c;
        public static final int update_adam=0x7f0700f3;
        public static final int update_complete=0x7f070136;
        public static final int usb_debugging=0x7f07002c;
        public static final int usb_mass_storage=0x7f07002d;
        public static final int usb_media=0x7f07002e;
        public static final int user_being_deleted=0x7f0700ec;
        public static final int user_cert_profile=0x7f070112;
        public static final int username=0x7f070077;
        public static final int voice_dialer=0x7f07002f;
        public static final int vpn_profile_mdm=0x7f070073;
        public static final int vpn_profile_sector=0x7f0700a4;
        public static final int wallpaper=0x7f070035;
        public static final int warning=0x7f070107;
        public static final int wifi=0x7f07001e;
        public static final int wifi_network_data=0x7f0700fe;
        public static final int wifi_profile=0x7f070071;
        public static final int wipe_adam=0x7f0700dc;
        public static final int wipe_in_progress=0x7f070126;
        public static final int wipe_mdm=0x7f07005d;
        public static final int wipe_openshop=0x7f07001b;
        public static final int wipe_sector=0x7f07007f;
        public static final int youtube=0x7f07003b;
    }
    public static final class style {
        public static final int AdamButton=0x7f0d000a;
        public static final int AdamButtonBar=0x7f0d0007;
        public static final int AdamCheckBox=0x7f0d0008;
        public static final int AdamDeclineButton=0x7f0d000b;
        public static final int AdamLargeBold=0x7f0d000e;
        public static final int AdamMedium=0x7f0d000d;
        public static final int AdamProgressBar=0x7f0d0004;
        public static final int AdamSmall=0x7f0d000c;
        public static final int ButtonBarButton=0x7f0d0009;
        public static final int ExpandableTextView=0x7f0d000f;
        public static final int Logo=0x7f0d0000;
        public static final int Logo_ADAM=0x7f0d0001;
        public static final int Logo_Syravex=0x7f0d0002;
        public static final int Logo_OpenShop=0x7f0d0003;
        public static final int StatusBar=0x7f0d0011;
        public static final int StatusTheme=0x7f0d0010;
        public static final int Theme_Adam=0x7f0d0005;
        public static final int Theme_Adam_Dialog=0x7f0d0006;
    }
    public static final class styleable {
        /** Attributes that can be used with a com_syravex_common_widgets_SyravexButton.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #com_syravex_common_widgets_SyravexButton_font font}</code></td><td></td></tr>
           </table>
           @see #com_syravex_common_widgets_SyravexButton_font
         */
        public static final int[] com_syravex_common_widgets_SyravexButton = {
            0x7f010000
        };
        /**
          <p>This symbol is the offset where the {@link com.peltavik.adam.R.attr#font}
          attribute's value can be found in the {@link #com_syravex_common_widgets_SyravexButton} array.


          <p>Must be a string value, using <code>\\;</code> to escape characters such as
<code>\\n</code> or <code>\\uxxxx</code> for a Unicode character.
         */
        public static final int com_syravex_common_widgets_SyravexButton_font = 0;
        /** Attributes that can be used with a com_syravex_common_widgets_SyravexEditText.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #com_syravex_common_widgets_SyravexEditText_font font}</code></td><td></td></tr>
           </table>
           @see #com_syravex_common_widgets_SyravexEditText_font
         */
        public static final int[] com_syravex_common_widgets_SyravexEditText = {
            0x7f010000
        };
        /**
          <p>This symbol is the offset where the {@link com.peltavik.adam.R.attr#font}
          attribute's value can be found in the {@link #com_syravex_common_widgets_SyravexEditText} array.


          <p>Must be a string value, using <code>\\;</code> to escape characters such as
<code>\\n</code> or <code>\\uxxxx</code> for a Unicode character.
         */
        public static final int com_syravex_common_widgets_SyravexEditText_font = 0;
        /** Attributes that can be used with a com_syravex_common_widgets_SyravexTextView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #com_syravex_common_widgets_SyravexTextView_font font}</code></td><td></td></tr>
           </table>
           @see #com_syravex_common_widgets_SyravexTextView_font
         */
        public static final int[] com_syravex_common_widgets_SyravexTextView = {
            0x7f010000
        };
        /**
          <p>This symbol is the offset where the {@link com.peltavik.adam.R.attr#font}
          attribute's value can be found in the {@link #com_syravex_common_widgets_SyravexTextView} array.


          <p>Must be a string value, using <code>\\;</code> to escape characters such as
<code>\\n</code> or <code>\\uxxxx</code> for a Unicode character.
         */
        public static final int com_syravex_common_widgets_SyravexTextView_font = 0;
    };
    public static final class styleable_2 {
        /** Attributes that can be used with a com_syravex_common_widgets_SyravexButton.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #com_syravex_common_widgets_SyravexButton_font font}</code></td><td></td></tr>
           </table>
           @see #com_syravex_common_widgets_SyravexButton_font
         */
        public static final int[] com_syravex_common_widgets_SyravexButton = {
            0x7f010000
        };
        /**
          <p>This symbol is the offset where the {@link com.peltavik.adam.R.attr#font}
          attribute's value can be found in the {@link #com_syravex_common_widgets_SyravexButton} array.


          <p>Must be a string value, using <code>\\;</code> to escape characters such as
<code>\\n</code> or <code>\\uxxxx</code> for a Unicode character.
         */
        public static final int com_syravex_common_widgets_SyravexButton_font = 0;
        /** Attributes that can be used with a com_syravex_common_widgets_SyravexEditText.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #com_syravex_common_widgets_SyravexEditText_font font}</code></td><td></td></tr>
           </table>
           @see #com_syravex_common_widgets_SyravexEditText_font
         */
        public static final int[] com_syravex_common_widgets_SyravexEditText = {
            0x7f010000
        };
        /**
          <p>This symbol is the offset where the {@link com.peltavik.adam.R.attr#font}
          attribute's value can be found in the {@link #com_syravex_common_widgets_SyravexEditText} array.


          <p>Must be a string value, using <code>\\;</code> to escape characters such as
<code>\\n</code> or <code>\\uxxxx</code> for a Unicode character.
         */
        public static final int com_syravex_common_widgets_SyravexEditText_font = 0;
        /** Attributes that can be used with a com_syravex_common_widgets_SyravexTextView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #com_syravex_common_widgets_SyravexTextView_font font}</code></td><td></td></tr>
           </table>
           @see #com_syravex_common_widgets_SyravexTextView_font
         */
        public static final int[] com_syravex_common_widgets_SyravexTextView = {
            0x7f010000
        };
        /**
          <p>This symbol is the offset where the {@link com.peltavik.adam.R.attr#font}
          attribute's value can be found in the {@link #com_syravex_common_widgets_SyravexTextView} array.


          <p>Must be a string value, using <code>\\;</code> to escape characters such as
<code>\\n</code> or <code>\\uxxxx</code> for a Unicode character.
         */
        public static final int com_syravex_common_widgets_SyravexTextView_font = 0;
    };

    public static final class xml {

        /** Params for the device administrator where wipe is allowed
         */
        public static final int device_admin_with_reset = 0x7f050000;
        /** Params for the device administrator where wipe is not allowed
         */
        public static final int device_admin_without_reset = 0x7f050001;
    }
}
