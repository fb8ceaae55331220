package zennotec.launcher.orbitui;

public final class R {
    private R() {}

    public static final class anim {
        private anim() {}

        public static final int decelerate_quad = 2130837528;

        public static final int fade_scale_in = 2130837535;

        public static final int rotate_anim = 2130837550;

        public static final int scale_up = 2130837551;
    }

    public static final class bool {
        private bool() {}

        public static final int isTablet = 2130968578;
    }

    public static final class color {
        private color() {}

        public static final int Theme_color = 2131034112;

        public static final int background = 2131034142;

        public static final int black = 2131034147;

        public static final int colorAccent = 2131034160;

        public static final int colorPrimary = 2131034161;

        public static final int colorPrimaryDark = 2131034162;

        public static final int color_pick = 2131034163;

        public static final int install_button = 2131034223;

        public static final int jarvis_settings_background = 2131034224;

        public static final int jarvis_settings_header_back = 2131034225;

        public static final int jarvis_settings_prime_version = 2131034226;

        public static final int jarvis_settings_set_as_default_back = 2131034227;

        public static final int product_details_linebreak_color = 2131034759;

        public static final int purple_200 = 2131034760;

        public static final int purple_500 = 2131034761;

        public static final int purple_700 = 2131034762;

        public static final int searchbar_backgroundcolor = 2131034765;

        public static final int setting_text_background_color = 2131034770;

        public static final int setting_text_color = 2131034771;

        public static final int settings_color = 2131034772;

        public static final int teal_200 = 2131034779;

        public static final int teal_700 = 2131034780;

        public static final int text_color_black = 2131034781;

        public static final int text_color_gray = 2131034782;

        public static final int text_color_green = 2131034783;

        public static final int text_color_rad = 2131034784;

        public static final int transparent = 2131034787;

        public static final int white = 2131034790;
    }

    public static final class dimen {
        private dimen() {}

        public static final int extra_large_size_text = 2131100460;

        public static final int extra_small_size_text = 2131100461;

        public static final int large_size_text = 2131100475;

        public static final int medium_size_text = 2131100807;

        public static final int small_size_text = 2131101018;
    }

    public static final class drawable {
        private drawable() {}

        public static final int all_apps_outer_circle = 2131165305;

        public static final int all_apps_outer_circle_e = 2131165306;

        public static final int android_icon = 2131165307;

        public static final int animation = 2131165308;

        public static final int anony_contact = 2131165309;

        public static final int arc_prime_dialog = 2131165310;

        public static final int array_circle = 2131165311;

        public static final int arrow_icon = 2131165312;

        public static final int atoz = 2131165313;

        public static final int baseline_access_time_24 = 2131165316;

        public static final int baseline_add_24 = 2131165317;

        public static final int baseline_add_black = 2131165318;

        public static final int baseline_alarm_24 = 2131165319;

        public static final int baseline_animation_24 = 2131165320;

        public static final int baseline_app_click = 2131165321;

        public static final int baseline_apps = 2131165322;

        public static final int baseline_apps_24 = 2131165323;

        public static final int baseline_arrow_back_ios_24 = 2131165324;

        public static final int baseline_attach_money_24 = 2131165325;

        public static final int baseline_auto_graph_24 = 2131165326;

        public static final int baseline_business_center_24 = 2131165327;

        public static final int baseline_calendar_month_24 = 2131165328;

        public static final int baseline_cancel_24 = 2131165329;

        public static final int baseline_category_24 = 2131165330;

        public static final int baseline_circle_notifications_24 = 2131165331;

        public static final int baseline_circle_select = 2131165332;

        public static final int baseline_color_lens_24 = 2131165333;

        public static final int baseline_communication = 2131165334;

        public static final int baseline_contact_page_24 = 2131165335;

        public static final int baseline_double_tap = 2131165336;

        public static final int baseline_edit_24 = 2131165337;

        public static final int baseline_entertainment = 2131165338;

        public static final int baseline_favorite_border_24 = 2131165339;

        public static final int baseline_filter_list_24 = 2131165340;

        public static final int baseline_folder_open_24 = 2131165341;

        public static final int baseline_format_paint_24 = 2131165342;

        public static final int baseline_gamepad_24 = 2131165343;

        public static final int baseline_help_24 = 2131165344;

        public static final int baseline_home_anim = 2131165345;

        public static final int baseline_icon_pack = 2131165346;

        public static final int baseline_icons_shape = 2131165347;

        public static final int baseline_info_24 = 2131165348;

        public static final int baseline_jarvis_icon = 2131165349;

        public static final int baseline_keyboard_arrow_right_24 = 2131165350;

        public static final int baseline_location_pin_24 = 2131165351;

        public static final int baseline_media = 2131165352;

        public static final int baseline_more = 2131165353;

        public static final int baseline_more_vert_24 = 2131165354;

        public static final int baseline_music_note_24 = 2131165355;

        public static final int baseline_nightlife_24 = 2131165356;

        public static final int baseline_notes_24 = 2131165357;

        public static final int baseline_notifications_24 = 2131165358;

        public static final int baseline_payments_24 = 2131165359;

        public static final int baseline_phone_android_24 = 2131165360;

        public static final int baseline_photo_camera_24 = 2131165361;

        public static final int baseline_play_arrow_24 = 2131165362;

        public static final int baseline_policy_24 = 2131165363;

        public static final int baseline_power_settings_new_24 = 2131165364;

        public static final int baseline_privacy_tip_24 = 2131165365;

        public static final int baseline_remove_circle_24 = 2131165366;

        public static final int baseline_remove_red_eye_24 = 2131165367;

        public static final int baseline_restart_alt_24 = 2131165368;

        public static final int baseline_screen_lock_portrait_24 = 2131165369;

        public static final int baseline_screen_rotation_alt_24 = 2131165370;

        public static final int baseline_settings_24 = 2131165371;

        public static final int baseline_shopping_cart_24 = 2131165372;

        public static final int baseline_shuffle_24 = 2131165373;

        public static final int baseline_sim_card_24 = 2131165374;

        public static final int baseline_social = 2131165375;

        public static final int baseline_star_24 = 2131165376;

        public static final int baseline_swipe_down_24 = 2131165377;

        public static final int baseline_thumb_down_off_alt_24 = 2131165378;

        public static final int baseline_thumb_up_off_alt_24 = 2131165379;

        public static final int baseline_tools = 2131165380;

        public static final int baseline_transport = 2131165381;

        public static final int baseline_video = 2131165382;

        public static final int baseline_videogame_asset_24 = 2131165383;

        public static final int baseline_voice_assistant_sound = 2131165384;

        public static final int baseline_wallpaper_24 = 2131165385;

        public static final int baseline_waves_24 = 2131165386;

        public static final int baseline_wb_sunny_24 = 2131165387;

        public static final int bg_dialog_dark_rounded = 2131165389;

        public static final int bill_hide_apps = 2131165390;

        public static final int bill_icon_pack = 2131165391;

        public static final int bill_no_ads = 2131165392;

        public static final int bill_theme = 2131165393;

        public static final int bill_themes_wallpaper = 2131165394;

        public static final int bill_unread_noti = 2131165395;

        public static final int bill_widgets = 2131165396;

        public static final int bill_widgets_access = 2131165397;

        public static final int billing_remove_ads = 2131165398;

        public static final int brand_awareness_24dp_e3e3e3_fill0_wght400_grad0_opsz24 = 2131165399;

        public static final int call_back_flip = 2131165408;

        public static final int call_back_img = 2131165409;

        public static final int chakka_naya = 2131165410;

        public static final int chakka_naya1 = 2131165411;

        public static final int chakka_naya2 = 2131165412;

        public static final int change_app = 2131165413;

        public static final int circular_button_with_ripple = 2131165414;

        public static final int command_box_back = 2131165415;

        public static final int commands_background = 2131165416;

        public static final int cross_icon = 2131165436;

        public static final int custom_input_2 = 2131165437;

        public static final int d_clone = 2131165438;

        public static final int d_crown = 2131165439;

        public static final int d_mic_search = 2131165440;

        public static final int d_paint = 2131165441;

        public static final int d_swipe_up = 2131165442;

        public static final int def_volume = 2131165443;

        public static final int def_volume_silent = 2131165444;

        public static final int def_volume_vibrate = 2131165445;

        public static final int default_album_art = 2131165446;

        public static final int dialer_dull_back = 2131165452;

        public static final int dialer_permission_back = 2131165453;

        public static final int drops_delete_outline_24 = 2131165454;

        public static final int drops_edit_icon = 2131165455;

        public static final int drops_remove_circle_outline_24 = 2131165456;

        public static final int edit_app_icon = 2131165457;

        public static final int edit_icon = 2131165458;

        public static final int f_all_apps_outer_circle_e = 2131165459;

        public static final int f_all_apps_search_circle = 2131165460;

        public static final int f_all_apps_search_line = 2131165461;

        public static final int f_array_circle = 2131165462;

        public static final int f_big_gola_center_bottom1 = 2131165463;

        public static final int f_big_gola_center_top1 = 2131165464;

        public static final int f_big_gola_left = 2131165465;

        public static final int f_big_gola_right = 2131165466;

        public static final int f_category_back = 2131165467;

        public static final int f_launcher = 2131165468;

        public static final int f_outer_line_gola_bottom = 2131165469;

        public static final int f_outer_line_gola_bottom_dots = 2131165470;

        public static final int f_outer_line_gola_left = 2131165471;

        public static final int f_outer_line_gola_left_dots = 2131165472;

        public static final int f_outer_line_gola_right = 2131165473;

        public static final int f_outer_line_gola_right_dots = 2131165474;

        public static final int f_outer_line_gola_top = 2131165475;

        public static final int f_outer_line_gola_top_dots = 2131165476;

        public static final int fb_icon = 2131165477;

        public static final int folder_icon_white = 2131165478;

        public static final int gradient_animation = 2131165481;

        public static final int half_circle_with_outline = 2131165482;

        public static final int hexagon_background = 2131165483;

        public static final int hide_icon = 2131165484;

        public static final int hide_icon_white = 2131165485;

        public static final int home_all_apps_filled = 2131165486;

        public static final int home_all_apps_unfilled = 2131165487;

        public static final int home_drop_bloom = 2131165488;

        public static final int home_drop_bloom2 = 2131165489;

        public static final int home_drop_bloom3 = 2131165490;

        public static final int home_drop_bloom4 = 2131165491;

        public static final int home_screen_name = 2131165492;

        public static final int honey_comb = 2131165493;

        public static final int hourglass_loading = 2131165494;

        public static final int ic_baseline_close_24 = 2131165496;

        public static final int ic_launcher_background = 2131165500;

        public static final int ic_launcher_foreground = 2131165501;

        public static final int img = 2131165510;

        public static final int img_1 = 2131165511;

        public static final int img_2 = 2131165512;

        public static final int img_3 = 2131165513;

        public static final int img_4 = 2131165514;

        public static final int info_icon = 2131165515;

        public static final int inner_circle_dull = 2131165516;

        public static final int jarvis_line_back = 2131165517;

        public static final int jarvis_mic_image = 2131165518;

        public static final int keyboard_double_arrow_left_24dp_e3e3e3_fill0_wght400_grad0_opsz24 = 2131165519;

        public static final int keyboard_double_arrow_right_24dp_e3e3e3_fill0_wght400_grad0_opsz24 = 2131165520;

        public static final int loading_icon = 2131165521;

        public static final int lock_2 = 2131165522;

        public static final int lock_icon_white = 2131165523;

        public static final int mic_icon_new = 2131165545;

        public static final int more_creation = 2131165546;

        public static final int no_image_icon = 2131165585;

        public static final int noti_example = 2131165586;

        public static final int orbit_button_back_plain = 2131165599;

        public static final int orbit_icon_150 = 2131165600;

        public static final int orbit_icon_white = 2131165601;

        public static final int orbit_icon_white2 = 2131165602;

        public static final int orbit_prime_150 = 2131165603;

        public static final int orbit_text_splas = 2131165604;

        public static final int outer_line_gola_bottom = 2131165605;

        public static final int outer_line_gola_left = 2131165606;

        public static final int outer_line_gola_right = 2131165607;

        public static final int outer_line_gola_top = 2131165608;

        public static final int outline_contact_page_24 = 2131165609;

        public static final int outline_smart_display_24 = 2131165610;

        public static final int outline_surround_sound_24 = 2131165611;

        public static final int pause_24dp_e3e3e3_fill0_wght400_grad0_opsz24 = 2131165612;

        public static final int paywall_logo = 2131165613;

        public static final int permission_back = 2131165614;

        public static final int permission_back_circle = 2131165615;

        public static final int play_arrow_24dp_e3e3e3_fill0_wght400_grad0_opsz24 = 2131165616;

        public static final int prime_icon = 2131165617;

        public static final int recent_apps_icon = 2131165618;

        public static final int refresh_icon = 2131165619;

        public static final int remove_dialer_number = 2131165620;

        public static final int remove_icon = 2131165621;

        public static final int round_contacts_24 = 2131165622;

        public static final int round_font_download_24 = 2131165623;

        public static final int rounded_outline = 2131165624;

        public static final int shape_1_dummy = 2131165625;

        public static final int sim_1 = 2131165626;

        public static final int sim_2 = 2131165627;

        public static final int skip_next_24dp_e3e3e3_fill0_wght400_grad0_opsz24 = 2131165628;

        public static final int skip_previous_24dp_e3e3e3_fill0_wght400_grad0_opsz24 = 2131165629;

        public static final int splash_main = 2131165630;

        public static final int splash_outer_circle = 2131165631;

        public static final int switch_thumb = 2131165632;

        public static final int switch_track = 2131165633;

        public static final int theme_2 = 2131165635;

        public static final int theme_3 = 2131165636;

        public static final int theme_def = 2131165637;

        public static final int trans_circle = 2131165641;

        public static final int uninstall_icon_white = 2131165642;

        public static final int unlock_icon_white = 2131165643;

        public static final int util_apps = 2131165644;

        public static final int util_feed = 2131165645;

        public static final int util_flashlight = 2131165646;

        public static final int util_home = 2131165647;

        public static final int util_home_2 = 2131165648;

        public static final int util_mic = 2131165649;

        public static final int util_music = 2131165650;

        public static final int util_phone = 2131165651;

        public static final int util_search_icon = 2131165652;

        public static final int util_widgets = 2131165653;

        public static final int voice_assist_result_box_back = 2131165654;

        public static final int widget_arrow_circle_down_24 = 2131165655;

        public static final int widget_preview_placeholder = 2131165656;

        public static final int widget_resize_24 = 2131165657;

        public static final int widget_round_arrow_circle_up_24 = 2131165658;
    }

    public static final class font {
        private font() {}

        public static final int ibm_medium = 2131230720;

        public static final int merri_regular = 2131230721;

        public static final int my_custom_font = 2131230722;

        public static final int rob_bold = 2131230723;

        public static final int robot_light = 2131230724;

        public static final int saturday_font = 2131230725;
    }

    public static final class id {
        private id() {}

        public static final int accept_check = 2131296277;

        public static final int accsessbility_lay = 2131296311;

        public static final int adaptive_container = 2131296335;

        public static final int adaptive_icon_box = 2131296336;

        public static final int adaptive_icons_pre_shape = 2131296337;

        public static final int adcontainer = 2131296338;

        public static final int add_apps_container = 2131296340;

        public static final int add_apps_lay = 2131296341;

        public static final int add_apps_text = 2131296342;

        public static final int add_command_button = 2131296343;

        public static final int add_widget_text = 2131296344;

        public static final int albumArt = 2131296347;

        public static final int allAppsHeader = 2131296352;

        public static final int all_apps_outer_circle_e = 2131296354;

        public static final int am_pm_text = 2131296356;

        public static final int anim_back = 2131296359;

        public static final int anim_lin = 2131296360;

        public static final int animations_box = 2131296363;

        public static final int animations_text = 2131296364;

        public static final int app_icon = 2131296367;

        public static final int app_name = 2131296368;

        public static final int app_name_text = 2131296369;

        public static final int appicon = 2131296370;

        public static final int appicon2 = 2131296371;

        public static final int apply_button = 2131296372;

        public static final int apps_container = 2131296373;

        public static final int apps_recyler_view = 2131296374;

        public static final int apps_search_container = 2131296375;

        public static final int apps_text = 2131296376;

        public static final int arcLayout = 2131296378;

        public static final int array_circle = 2131296379;

        public static final int arrowImage = 2131296380;

        public static final int arrow_icon = 2131296381;

        public static final int artLay = 2131296382;

        public static final int backBtn = 2131296389;

        public static final int back_arrow = 2131296390;

        public static final int back_button = 2131296391;

        public static final int background_color_box = 2131296392;

        public static final int background_container = 2131296393;

        public static final int background_spinner = 2131296394;

        public static final int background_text = 2131296395;

        public static final int badge_color = 2131296396;

        public static final int badge_size_seek_bar = 2131296397;

        public static final int badge_size_text = 2131296398;

        public static final int batterText = 2131296401;

        public static final int batteryArcProgress = 2131296402;

        public static final int batteryLinearLay = 2131296403;

        public static final int bigTempText = 2131296407;

        public static final int blackBox = 2131296408;

        public static final int bottom_box = 2131296411;

        public static final int bottom_container = 2131296412;

        public static final int bottom_container_indicator = 2131296413;

        public static final int bottom_hori_line = 2131296414;

        public static final int bottom_line = 2131296415;

        public static final int bottom_line2 = 2131296416;

        public static final int bottom_vertical_line = 2131296417;

        public static final int bottom_widget_container = 2131296418;

        public static final int btnClose = 2131296423;

        public static final int btnForward = 2131296424;

        public static final int btnNext = 2131296425;

        public static final int btnPlayPause = 2131296426;

        public static final int btnPrev = 2131296427;

        public static final int btnRewind = 2131296428;

        public static final int btnUpgrade = 2131296429;

        public static final int btn_buy_pro = 2131296430;

        public static final int btn_cancel = 2131296431;

        public static final int btn_no_thanks = 2131296432;

        public static final int btn_ok = 2131296433;

        public static final int btn_rate_now = 2131296434;

        public static final int btn_try_free = 2131296435;

        public static final int button1 = 2131296436;

        public static final int button8 = 2131296437;

        public static final int button9 = 2131296438;

        public static final int button_1 = 2131296440;

        public static final int button_1_img = 2131296441;

        public static final int button_1_txt = 2131296442;

        public static final int button_2 = 2131296443;

        public static final int button_2_img = 2131296444;

        public static final int button_2_txt = 2131296445;

        public static final int button_3 = 2131296446;

        public static final int button_3_img = 2131296447;

        public static final int button_3_txt = 2131296448;

        public static final int call_commands_lay = 2131296451;

        public static final int cancelButton = 2131296452;

        public static final int cancel_btn = 2131296454;

        public static final int cancel_button = 2131296455;

        public static final int cat_box = 2131296457;

        public static final int cat_container = 2131296458;

        public static final int cat_lin = 2131296459;

        public static final int cat_name = 2131296460;

        public static final int cat_options = 2131296461;

        public static final int categoryText = 2131296462;

        public static final int category_column = 2131296463;

        public static final int category_icons_layout = 2131296464;

        public static final int celciusText = 2131296465;

        public static final int center_item = 2131296470;

        public static final int center_layout = 2131296471;

        public static final int chakka = 2131296476;

        public static final int checkBox = 2131296477;

        public static final int checkbox_blur = 2131296479;

        public static final int checkbox_sync_color = 2131296480;

        public static final int choose_color = 2131296482;

        public static final int choose_sound_effect = 2131296483;

        public static final int choose_styles_container = 2131296484;

        public static final int choose_text = 2131296485;

        public static final int choose_time = 2131296486;

        public static final int chotaMainLay = 2131296487;

        public static final int cityNameText = 2131296490;

        public static final int click_sound_radio_group = 2131296493;

        public static final int close_button = 2131296497;

        public static final int clr1 = 2131296499;

        public static final int clr10 = 2131296500;

        public static final int clr2 = 2131296501;

        public static final int clr3 = 2131296502;

        public static final int clr4 = 2131296503;

        public static final int clr5 = 2131296504;

        public static final int clr6 = 2131296505;

        public static final int clr7 = 2131296506;

        public static final int clr8 = 2131296507;

        public static final int clr9 = 2131296508;

        public static final int color_con = 2131296511;

        public static final int color_picker_view = 2131296513;

        public static final int colorsLay = 2131296514;

        public static final int comaText = 2131296515;

        public static final int commands_box = 2131296516;

        public static final int commands_text = 2131296517;

        public static final int commands_text_box = 2131296518;

        public static final int contact_big_text = 2131296524;

        public static final int contact_img = 2131296525;

        public static final int contact_name = 2131296526;

        public static final int contact_search_container = 2131296527;

        public static final int contactsText = 2131296528;

        public static final int contacts_recyler_view = 2131296529;

        public static final int contacts_text = 2131296530;

        public static final int containerLay = 2131296532;

        public static final int container_box = 2131296533;

        public static final int containerlay = 2131296534;

        public static final int create_icon_shape = 2131296544;

        public static final int custom_lin = 2131296548;

        public static final int customise_box = 2131296549;

        public static final int customise_text = 2131296550;

        public static final int customize_notification_text = 2131296551;

        public static final int date_text = 2131296559;

        public static final int day_text = 2131296560;

        public static final int def_lock = 2131296564;

        public static final int def_noti = 2131296565;

        public static final int def_power = 2131296566;

        public static final int def_silent = 2131296567;

        public static final int def_sound = 2131296568;

        public static final int def_vibrate = 2131296569;

        public static final int descText = 2131296573;

        public static final int desc_text = 2131296574;

        public static final int dialerContainer = 2131296580;

        public static final int dialerText = 2131296581;

        public static final int dialogTitle = 2131296582;

        public static final int dialog_title = 2131296584;

        public static final int disable_permission = 2131296591;

        public static final int disclaim_text = 2131296592;

        public static final int diy_fragment_container = 2131296594;

        public static final int dotImage = 2131296595;

        public static final int downloadProgressView = 2131296596;

        public static final int drag_layout = 2131296605;

        public static final int drag_view = 2131296606;

        public static final int dragtoplay = 2131296607;

        public static final int drop_1 = 2131296608;

        public static final int drop_2 = 2131296609;

        public static final int drop_3 = 2131296610;

        public static final int drop_4 = 2131296611;

        public static final int drop_5 = 2131296612;

        public static final int drop_6 = 2131296613;

        public static final int editText = 2131296619;

        public static final int edit_call_commands = 2131296620;

        public static final int effect_color_image = 2131296622;

        public static final int effect_color_text = 2131296623;

        public static final int effect_count_seek = 2131296624;

        public static final int effect_count_text = 2131296625;

        public static final int effect_duration_seek = 2131296626;

        public static final int effect_duration_text = 2131296627;

        public static final int effect_size_seek = 2131296628;

        public static final int effect_size_text = 2131296629;

        public static final int effects_options_lay = 2131296630;

        public static final int fake = 2131296643;

        public static final int favContacts = 2131296644;

        public static final int featureIcon = 2131296645;

        public static final int featureList = 2131296646;

        public static final int feature_lin = 2131296647;

        public static final int features_box = 2131296648;

        public static final int features_text = 2131296649;

        public static final int feed_lay = 2131296650;

        public static final int filterList = 2131296655;

        public static final int first_time_container = 2131296656;

        public static final int first_time_header_text = 2131296657;

        public static final int fl_adplaceholder = 2131296666;

        public static final int flowLay = 2131296669;

        public static final int flow_lay = 2131296670;

        public static final int font_recycler = 2131296671;

        public static final int footerNote = 2131296672;

        public static final int fragment_container = 2131296674;

        public static final int fragment_header = 2131296676;

        public static final int gesture_box = 2131296679;

        public static final int gesture_lin = 2131296680;

        public static final int gesture_settings_text = 2131296681;

        public static final int get_started = 2131296682;

        public static final int get_wallpaper_color_generate = 2131296683;

        public static final int get_wallpaper_container = 2131296684;

        public static final int get_wallpaper_text = 2131296685;

        public static final int go_down = 2131296693;

        public static final int go_up = 2131296694;

        public static final int gola_center_bottom = 2131296695;

        public static final int gola_center_left = 2131296696;

        public static final int gola_center_right = 2131296697;

        public static final int gola_center_top = 2131296698;

        public static final int grant_permission = 2131296700;

        public static final int head_text = 2131296706;

        public static final int headerLay = 2131296707;

        public static final int headerText = 2131296708;

        public static final int header_lay = 2131296709;

        public static final int header_text = 2131296710;

        public static final int header_title = 2131296711;

        public static final int headerlay = 2131296712;

        public static final int hide_app_text = 2131296714;

        public static final int hide_lay = 2131296716;

        public static final int homeContainerSize = 2131296720;

        public static final int homeContainerSizeSeekbar = 2131296721;

        public static final int home_container = 2131296722;

        public static final int home_drop_bloom = 2131296723;

        public static final int home_main_lay = 2131296724;

        public static final int home_top_widget_containe = 2131296725;

        public static final int horizontal_line = 2131296727;

        public static final int icon1 = 2131296730;

        public static final int iconSizeSeekbar = 2131296731;

        public static final int icon_pack_box = 2131296734;

        public static final int icon_pro = 2131296735;

        public static final int iconsSize = 2131296736;

        public static final int imageView = 2131296741;

        public static final int imageView10 = 2131296742;

        public static final int imageView11 = 2131296743;

        public static final int imageView12 = 2131296744;

        public static final int imageView13 = 2131296745;

        public static final int imageView20 = 2131296746;

        public static final int imageView21 = 2131296747;

        public static final int imageView7 = 2131296748;

        public static final int imageView8 = 2131296749;

        public static final int imageView9 = 2131296750;

        public static final int imgText_container = 2131296752;

        public static final int img_article = 2131296753;

        public static final int inner_circle_dull = 2131296758;

        public static final int label_dim_value = 2131296767;

        public static final int launcher_icon = 2131296769;

        public static final int lay1 = 2131296770;

        public static final int layoutsText = 2131296772;

        public static final int lin_lay = 2131296777;

        public static final int line_box = 2131296780;

        public static final int line_view = 2131296781;

        public static final int linearLayout = 2131296783;

        public static final int linearLayout2 = 2131296784;

        public static final int lines_bottom = 2131296785;

        public static final int listen_text = 2131296788;

        public static final int lock_app_text = 2131296789;

        public static final int lock_click = 2131296790;

        public static final int lock_icon = 2131296791;

        public static final int lock_lay = 2131296792;

        public static final int mahaMainLay = 2131296794;

        public static final int mahamainlay = 2131296795;

        public static final int mainDull = 2131296796;

        public static final int mainLay = 2131296797;

        public static final int mainPermissionBox = 2131296798;

        public static final int main_container = 2131296799;

        public static final int main_icon = 2131296800;

        public static final int main_lay = 2131296801;

        public static final int main_root_view = 2131296802;

        public static final int main_scroll = 2131296803;

        public static final int mainlay2 = 2131296804;

        public static final int micIconAnim = 2131296832;

        public static final int mic_icon = 2131296833;

        public static final int mic_image = 2131296834;

        public static final int musicAppsListView = 2131296869;

        public static final int music_container = 2131296870;

        public static final int name_text = 2131296871;

        public static final int news_dialog_container = 2131296882;

        public static final int next_arrow = 2131296883;

        public static final int no_apps = 2131296886;

        public static final int noti_click = 2131296890;

        public static final int noti_icon = 2131296891;

        public static final int noti_icon2 = 2131296892;

        public static final int noti_icon_badge_lay = 2131296893;

        public static final int notification_badge = 2131296895;

        public static final int notification_icon = 2131296896;

        public static final int notification_lay = 2131296897;

        public static final int number0Text = 2131296900;

        public static final int number1Text = 2131296901;

        public static final int number2Text = 2131296902;

        public static final int number3Text = 2131296903;

        public static final int number4Text = 2131296904;

        public static final int number5Text = 2131296905;

        public static final int number6Text = 2131296906;

        public static final int number7Text = 2131296907;

        public static final int number8Text = 2131296908;

        public static final int number9Text = 2131296909;

        public static final int numberHashText = 2131296910;

        public static final int numberLay = 2131296911;

        public static final int numberStarText = 2131296912;

        public static final int numberText = 2131296913;

        public static final int number_text = 2131296914;

        public static final int okay_btn = 2131296916;

        public static final int okay_button = 2131296917;

        public static final int option_box_wrap = 2131296920;

        public static final int option_line_image = 2131296921;

        public static final int options_box = 2131296922;

        public static final int options_lay = 2131296923;

        public static final int orbitProDialog = 2131296924;

        public static final int orbit_text = 2131296925;

        public static final int other_box = 2131296926;

        public static final int other_icon_pack = 2131296927;

        public static final int other_lin = 2131296928;

        public static final int other_settings_text = 2131296929;

        public static final int outer_line_gola_bottom = 2131296930;

        public static final int outer_line_gola_bottom_dots = 2131296931;

        public static final int outer_line_gola_left = 2131296932;

        public static final int outer_line_gola_left_dots = 2131296933;

        public static final int outer_line_gola_right = 2131296934;

        public static final int outer_line_gola_right_dots = 2131296935;

        public static final int outer_line_gola_top = 2131296936;

        public static final int outer_line_gola_top_dots = 2131296937;

        public static final int paywall_root = 2131296950;

        public static final int permissionPromptView = 2131296953;

        public static final int permissionRequired = 2131296954;

        public static final int permissionText = 2131296955;

        public static final int permission_button = 2131296956;

        public static final int permission_text = 2131296957;

        public static final int permission_text_long = 2131296958;

        public static final int phoneIcon = 2131296959;

        public static final int phone_icon = 2131296960;

        public static final int playButton = 2131296962;

        public static final int pop_up_option_lay = 2131296964;

        public static final int power_click = 2131296967;

        public static final int prBar = 2131296968;

        public static final int prLay = 2131296969;

        public static final int pr_bar = 2131296970;

        public static final int pr_container = 2131296971;

        public static final int pr_lay = 2131296972;

        public static final int pr_text = 2131296973;

        public static final int preset_hori = 2131296974;

        public static final int preset_lay = 2131296975;

        public static final int preset_styles_container = 2131296976;

        public static final int preset_text = 2131296977;

        public static final int preview_Image = 2131296979;

        public static final int preview_box = 2131296980;

        public static final int preview_card = 2131296981;

        public static final int preview_layout = 2131296982;

        public static final int previous_arrow = 2131296983;

        public static final int primeBox = 2131296984;

        public static final int progressBar = 2131296985;

        public static final int progressBar2 = 2131296986;

        public static final int progressLay = 2131296987;

        public static final int pub_date = 2131296990;

        public static final int pulseOnOffSwitch = 2131296991;

        public static final int pulse_lay = 2131296992;

        public static final int purchaseLay = 2131296993;

        public static final int purchase_btn = 2131296994;

        public static final int radioButton3 = 2131296997;

        public static final int radioButton4 = 2131296998;

        public static final int radioGroup = 2131296999;

        public static final int radio_1 = 2131297000;

        public static final int radio_2 = 2131297001;

        public static final int radio_3 = 2131297002;

        public static final int radio_4 = 2131297003;

        public static final int radio_5 = 2131297004;

        public static final int radio_group = 2131297005;

        public static final int radio_group_assistants = 2131297006;

        public static final int radio_grp = 2131297007;

        public static final int radio_no_anim = 2131297008;

        public static final int ramLinearLay = 2131297009;

        public static final int ramText = 2131297010;

        public static final int random_color_generate = 2131297011;

        public static final int random_container = 2131297012;

        public static final int random_text = 2131297013;

        public static final int rating_dialog = 2131297014;

        public static final int rb_1 = 2131297016;

        public static final int rb_2 = 2131297017;

        public static final int rb_3 = 2131297018;

        public static final int rb_4 = 2131297019;

        public static final int rb_5 = 2131297020;

        public static final int rb_no_sound = 2131297021;

        public static final int rdGrp = 2131297022;

        public static final int rd_1 = 2131297023;

        public static final int rd_2 = 2131297024;

        public static final int recent_apps_container = 2131297025;

        public static final int recent_apps_lay = 2131297026;

        public static final int recent_apps_text = 2131297027;

        public static final int recent_contact_container = 2131297028;

        public static final int recent_contacts_lay = 2131297029;

        public static final int recent_contacts_text = 2131297030;

        public static final int recent_search_container = 2131297031;

        public static final int recent_searched_text = 2131297032;

        public static final int recyclerView = 2131297034;

        public static final int recycler_view = 2131297035;

        public static final int recyler_recommends = 2131297036;

        public static final int recyler_view = 2131297037;

        public static final int refresh_icon = 2131297038;

        public static final int relativeLayout = 2131297039;

        public static final int relativeLayout2 = 2131297040;

        public static final int removeNumber = 2131297041;

        public static final int remove_category_lay = 2131297042;

        public static final int remove_image = 2131297043;

        public static final int remove_img = 2131297044;

        public static final int remove_resize_lay = 2131297045;

        public static final int remove_text = 2131297046;

        public static final int resize_image = 2131297049;

        public static final int restart_button = 2131297051;

        public static final int restart_text = 2131297052;

        public static final int result_box = 2131297053;

        public static final int result_text = 2131297054;

        public static final int rg_1 = 2131297057;

        public static final int ringerArcSeekBar = 2131297062;

        public static final int ringerStatus = 2131297063;

        public static final int ringer_lay = 2131297064;

        public static final int rms_back = 2131297065;

        public static final int rootLayout = 2131297066;

        public static final int root_lay = 2131297067;

        public static final int root_layout = 2131297068;

        public static final int save_button = 2131297071;

        public static final int save_change = 2131297072;

        public static final int scroll_view = 2131297082;

        public static final int searchBox = 2131297084;

        public static final int search_box = 2131297088;

        public static final int search_box_draw = 2131297089;

        public static final int search_buttons_lay = 2131297091;

        public static final int search_contacts_edit = 2131297093;

        public static final int search_container = 2131297094;

        public static final int search_edit_text = 2131297096;

        public static final int search_icon = 2131297098;

        public static final int search_lay = 2131297099;

        public static final int search_settings_text = 2131297102;

        public static final int search_string_container = 2131297104;

        public static final int search_string_text = 2131297105;

        public static final int search_text = 2131297106;

        public static final int searh_lin = 2131297121;

        public static final int seek1 = 2131297122;

        public static final int seek2 = 2131297123;

        public static final int seek3 = 2131297124;

        public static final int seek4 = 2131297125;

        public static final int seekBar = 2131297126;

        public static final int seek_bar = 2131297127;

        public static final int seekbar_dim = 2131297128;

        public static final int selec_app = 2131297129;

        public static final int select_animation_text = 2131297130;

        public static final int select_text = 2131297132;

        public static final int set_as_def = 2131297135;

        public static final int set_as_def_text = 2131297136;

        public static final int setasdeflinear = 2131297137;

        public static final int settingsPage = 2131297138;

        public static final int settings_header = 2131297139;

        public static final int settings_icon = 2131297140;

        public static final int settings_text = 2131297141;

        public static final int shapeIcon = 2131297142;

        public static final int shimmer_listen = 2131297145;

        public static final int shimmer_view_container = 2131297146;

        public static final int showAllIcon = 2131297148;

        public static final int silentClick = 2131297152;

        public static final int simIcon = 2131297153;

        public static final int simLay = 2131297154;

        public static final int simText = 2131297155;

        public static final int singleList = 2131297157;

        public static final int single_list = 2131297158;

        public static final int singlelist = 2131297159;

        public static final int size_color_lay = 2131297160;

        public static final int sliding_layout = 2131297164;

        public static final int songArtist = 2131297169;

        public static final int songTitle = 2131297170;

        public static final int sound_effect_box = 2131297171;

        public static final int sound_lin = 2131297172;

        public static final int sound_settings_text = 2131297173;

        public static final int source_text = 2131297174;

        public static final int splash_outer_circle = 2131297178;

        public static final int stars_container = 2131297189;

        public static final int start_icon = 2131297194;

        public static final int storageArcProgress = 2131297199;

        public static final int storageLinearLay = 2131297200;

        public static final int storageText = 2131297201;

        public static final int string_searches_lay = 2131297203;

        public static final int subtitle = 2131297206;

        public static final int switch1 = 2131297208;

        public static final int switch_on_off = 2131297209;

        public static final int sync_color_text = 2131297210;

        public static final int sync_wallpaper_color = 2131297211;

        public static final int tempLinearLayout = 2131297226;

        public static final int text1 = 2131297228;

        public static final int text2 = 2131297229;

        public static final int text3 = 2131297230;

        public static final int text4 = 2131297231;

        public static final int textElapsed = 2131297232;

        public static final int textRemaining = 2131297234;

        public static final int textView = 2131297239;

        public static final int textView01 = 2131297240;

        public static final int textView10 = 2131297241;

        public static final int textView11 = 2131297242;

        public static final int textView12 = 2131297243;

        public static final int textView13 = 2131297244;

        public static final int textView14 = 2131297245;

        public static final int textView15 = 2131297246;

        public static final int textView155 = 2131297247;

        public static final int textView16 = 2131297248;

        public static final int textView17 = 2131297249;

        public static final int textView18 = 2131297250;

        public static final int textView19 = 2131297251;

        public static final int textView2 = 2131297252;

        public static final int textView20 = 2131297253;

        public static final int textView21 = 2131297254;

        public static final int textView22 = 2131297255;

        public static final int textView23 = 2131297256;

        public static final int textView24 = 2131297257;

        public static final int textView25 = 2131297258;

        public static final int textView26 = 2131297259;

        public static final int textView27 = 2131297260;

        public static final int textView28 = 2131297261;

        public static final int textView29 = 2131297262;

        public static final int textView3 = 2131297263;

        public static final int textView30 = 2131297264;

        public static final int textView31 = 2131297265;

        public static final int textView33 = 2131297266;

        public static final int textView34 = 2131297267;

        public static final int textView4 = 2131297268;

        public static final int textView5 = 2131297269;

        public static final int textView6 = 2131297270;

        public static final int textView7 = 2131297271;

        public static final int textView8 = 2131297272;

        public static final int textView9 = 2131297273;

        public static final int textview1 = 2131297283;

        public static final int textview12 = 2131297284;

        public static final int timeBigText = 2131297286;

        public static final int timeLinearLay = 2131297287;

        public static final int time_radio_group = 2131297288;

        public static final int time_seek_lay = 2131297289;

        public static final int title = 2131297290;

        public static final int titleLay = 2131297292;

        public static final int titlePro = 2131297293;

        public static final int title_article = 2131297294;

        public static final int top_box = 2131297299;

        public static final int top_container = 2131297300;

        public static final int top_drag_view = 2131297301;

        public static final int turn_on_lay = 2131297311;

        public static final int unread_noti_text = 2131297315;

        public static final int up_down_lay = 2131297317;

        public static final int util_1 = 2131297319;

        public static final int util_2 = 2131297320;

        public static final int util_3 = 2131297321;

        public static final int util_4 = 2131297322;

        public static final int util_4_showcase = 2131297323;

        public static final int util_5 = 2131297324;

        public static final int util_6 = 2131297325;

        public static final int util_apps = 2131297326;

        public static final int util_apps_showcase = 2131297327;

        public static final int util_sound_radio_group = 2131297328;

        public static final int util_widgets = 2131297329;

        public static final int utils_click_lay = 2131297330;

        public static final int v_alpha_slider = 2131297331;

        public static final int v_lightness_slider = 2131297332;

        public static final int verticalLine = 2131297333;

        public static final int vibrateClick = 2131297335;

        public static final int video_view = 2131297336;

        public static final int view = 2131297337;

        public static final int view2 = 2131297338;

        public static final int view3 = 2131297339;

        public static final int view4 = 2131297340;

        public static final int view5 = 2131297341;

        public static final int view6 = 2131297342;

        public static final int view7 = 2131297343;

        public static final int viewPager = 2131297344;

        public static final int view_pager = 2131297346;

        public static final int voice_assist_settings = 2131297354;

        public static final int voice_assistant = 2131297355;

        public static final int voice_assistant_text = 2131297356;

        public static final int voice_on_off_switch = 2131297357;

        public static final int volumeBar = 2131297358;

        public static final int volumeClick = 2131297359;

        public static final int volumeIcon = 2131297360;

        public static final int volumeSeekLay = 2131297361;

        public static final int wallpaper_container = 2131297362;

        public static final int wallpaper_grid = 2131297363;

        public static final int weatherDescText = 2131297364;

        public static final int weatherIconImage = 2131297365;

        public static final int widgetContainer = 2131297368;

        public static final int widgetText = 2131297369;
    }

    public static final class layout {
        private layout() {}

        public static final int activity_paywall = 2131492892;

        public static final int add_apps_fragment = 2131492893;

        public static final int add_apps_single = 2131492894;

        public static final int all_apps_edit_dialog = 2131492895;

        public static final int all_apps_frag = 2131492896;

        public static final int all_apps_selection = 2131492897;

        public static final int all_apps_single = 2131492898;

        public static final int all_apps_single_simple = 2131492899;

        public static final int all_contact_single = 2131492900;

        public static final int app_single_linear_selection = 2131492901;

        public static final int are_you_sure_dialog = 2131492902;

        public static final int bottom_widget_one = 2131492903;

        public static final int call_command_edit = 2131492904;

        public static final int cat_frag = 2131492905;

        public static final int category_edit_dialog = 2131492906;

        public static final int check_wallpaper = 2131492907;

        public static final int click_sound_effect_dialog = 2131492908;

        public static final int color_scheme_frag = 2131492911;

        public static final int contacts_fragment = 2131492914;

        public static final int contacts_single = 2131492915;

        public static final int create_icon_shape = 2131492916;

        public static final int dialer_activity = 2131492933;

        public static final int dialer_fragment = 2131492934;

        public static final int dialog_music_apps = 2131492935;

        public static final int dialog_voice_assistants = 2131492936;

        public static final int diy_mode_frag = 2131492937;

        public static final int edit_icon_activity = 2131492939;

        public static final int edit_icon_single = 2131492940;

        public static final int fav_contacts = 2131492941;

        public static final int feed_adapter_single_big = 2131492942;

        public static final int feed_reader_big = 2131492943;

        public static final int feed_wrapper = 2131492944;

        public static final int font_fragment = 2131492945;

        public static final int font_single = 2131492946;

        public static final int fragment_media_widget = 2131492947;

        public static final int get_dnd_permission_dialog = 2131492948;

        public static final int hidden_apps_list = 2131492949;

        public static final int hide_lock_dialog = 2131492950;

        public static final int home_app_select_dialog = 2131492951;

        public static final int home_apps_customise = 2131492952;

        public static final int home_apps_select_single = 2131492953;

        public static final int home_container = 2131492954;

        public static final int home_frag = 2131492955;

        public static final int home_page_animations_frag = 2131492956;

        public static final int home_page_return_animations_frag = 2131492957;

        public static final int home_search_single = 2131492958;

        public static final int icon_pack_activity = 2131492959;

        public static final int icon_pack_dialog = 2131492960;

        public static final int jarvis_permission_dialog = 2131492961;

        public static final int jarvis_voice_assist = 2131492962;

        public static final int live_wallpaper_activity = 2131492963;

        public static final int live_wallpaper_single = 2131492964;

        public static final int load_widgets_container = 2131492965;

        public static final int locked_apps_list = 2131492966;

        public static final int main_activity = 2131492972;

        public static final int new_billing_activity = 2131493019;

        public static final int news_dialog = 2131493020;

        public static final int pop_up_option = 2131493036;

        public static final int premium_dialog = 2131493037;

        public static final int prime_own = 2131493038;

        public static final int pulsator_effect_frag = 2131493039;

        public static final int rate_me_dialog = 2131493040;

        public static final int recent_search_fragment = 2131493041;

        public static final int restart_dialog = 2131493042;

        public static final int search_activity = 2131493044;

        public static final int select_number_dialog = 2131493048;

        public static final int set_as_default_dialog = 2131493049;

        public static final int settings_activity = 2131493050;

        public static final int show_acc_dialog = 2131493051;

        public static final int show_all_icon = 2131493052;

        public static final int show_call_commands_dialog = 2131493053;

        public static final int splash_activity = 2131493054;

        public static final int swipe_down_dialog = 2131493056;

        public static final int theme_activity = 2131493057;

        public static final int time_settings_dialog = 2131493058;

        public static final int top_widget_1 = 2131493059;

        public static final int top_widget_default = 2131493060;

        public static final int unread_notification_activity = 2131493061;

        public static final int unread_notification_permission_dialog = 2131493062;

        public static final int util_sound_effect_dialog = 2131493063;

        public static final int voice_assist_settings_dialog = 2131493064;

        public static final int wall_back_activity = 2131493065;

        public static final int wallpaper_activity = 2131493066;

        public static final int wallpaper_single = 2131493067;

        public static final int wallpaper_small_fragment = 2131493068;

        public static final int weather_dialog = 2131493069;

        public static final int widget_page = 2131493070;

        public static final int widgets_adapter_single = 2131493071;
    }

    public static final class mipmap {
        private mipmap() {}

        public static final int ic_launcher = 2131623936;

        public static final int ic_launcher_round = 2131623937;
    }

    public static final class raw {
        private raw() {}

        public static final int alright_making_google_search = 2131755008;

        public static final int click_sound_1 = 2131755009;

        public static final int click_sound_2 = 2131755010;

        public static final int click_sound_3 = 2131755011;

        public static final int click_sound_4 = 2131755012;

        public static final int click_sound_5 = 2131755013;

        public static final int fart_1 = 2131755016;

        public static final int fart_2 = 2131755017;

        public static final int fart_3 = 2131755018;

        public static final int fart_4 = 2131755019;

        public static final int fart_5 = 2131755020;

        public static final int fart_6 = 2131755021;

        public static final int fart_7 = 2131755022;

        public static final int fart_8 = 2131755023;

        public static final int female_alright = 2131755024;

        public static final int female_alright_making_search = 2131755025;

        public static final int female_applying_new_theme = 2131755026;

        public static final int female_calling = 2131755027;

        public static final int female_changing_wallpaper = 2131755028;

        public static final int female_good_afternoon = 2131755029;

        public static final int female_good_evening = 2131755030;

        public static final int female_good_morning = 2131755031;

        public static final int female_hello = 2131755032;

        public static final int female_hello_sir = 2131755033;

        public static final int female_how_can_i_help = 2131755034;

        public static final int female_launching_app = 2131755035;

        public static final int female_listening_on = 2131755036;

        public static final int female_new_wallpaper_applied = 2131755037;

        public static final int female_searching_on_google = 2131755038;

        public static final int female_sure_thing = 2131755039;

        public static final int female_welcome_back = 2131755040;

        public static final int jarvis_vid_2 = 2131755042;

        public static final int male_alright = 2131755043;

        public static final int male_alright_making_google_search = 2131755044;

        public static final int male_applying_theme = 2131755045;

        public static final int male_calling = 2131755046;

        public static final int male_changing_wallpaper = 2131755047;

        public static final int male_good_afternoon = 2131755048;

        public static final int male_good_evening = 2131755049;

        public static final int male_good_morning = 2131755050;

        public static final int male_hello = 2131755051;

        public static final int male_hello_sir = 2131755052;

        public static final int male_how_can_i_help = 2131755053;

        public static final int male_launching_app = 2131755054;

        public static final int male_listening_on = 2131755055;

        public static final int male_new_wallpaper_applied = 2131755056;

        public static final int male_searching_on_google = 2131755057;

        public static final int male_sure_thing = 2131755058;

        public static final int male_welcome_back = 2131755059;

        public static final int time_back = 2131755060;

        public static final int uitl_sound_2 = 2131755061;

        public static final int uitl_sound_3 = 2131755062;

        public static final int uitl_sound_4 = 2131755063;

        public static final int uitl_sound_5 = 2131755064;

        public static final int util_sound_1 = 2131755065;
    }

    public static final class string {
        private string() {}

        public static final int Gestures_hot = 2131820544;

        public static final int News_page = 2131820545;

        public static final int Security_privacy = 2131820546;

        public static final int _12_hour = 2131820547;

        public static final int _24_hour = 2131820548;

        public static final int _4d_parallax_wallpapers = 2131820549;

        public static final int accent_color = 2131820577;

        public static final int access_permission_check = 2131820578;

        public static final int accessibility_api_permission = 2131820579;

        public static final int accessibility_service_description = 2131820580;

        public static final int ace_launcher_default = 2131820581;

        public static final int ace_notes = 2131820582;

        public static final int ace_utilities = 2131820583;

        public static final int ad_attribution = 2131820584;

        public static final int ad_free_experience = 2131820585;

        public static final int adaptive_icons = 2131820586;

        public static final int add_app = 2131820587;

        public static final int add_apps = 2131820588;

        public static final int add_collection = 2131820589;

        public static final int add_contact = 2131820590;

        public static final int add_folder = 2131820591;

        public static final int add_icons_at_home = 2131820592;

        public static final int add_new_contacts = 2131820593;

        public static final int add_new_page = 2131820594;

        public static final int add_to_home = 2131820595;

        public static final int add_widgets = 2131820596;

        public static final int added_to_home = 2131820597;

        public static final int adding_feature_update = 2131820598;

        public static final int adding_this_feature_in_coming = 2131820599;

        public static final int ads_free_experience = 2131820600;

        public static final int airplane_str = 2131820601;

        public static final int all_apps_bottom_view = 2131820602;

        public static final int all_apps_str = 2131820603;

        public static final int alphabetic_arrange = 2131820604;

        public static final int analog_clock_widget = 2131820605;

        public static final int animation_1 = 2131820608;

        public static final int animation_2 = 2131820609;

        public static final int animation_3 = 2131820610;

        public static final int animation_4 = 2131820611;

        public static final int animation_5 = 2131820612;

        public static final int animations_string = 2131820613;

        public static final int app_added = 2131820614;

        public static final int app_drawer = 2131820615;

        public static final int app_drawer_layout = 2131820616;

        public static final int app_drawer_style = 2131820617;

        public static final int app_hidden = 2131820618;

        public static final int app_info = 2131820619;

        public static final int app_is_disabled = 2131820620;

        public static final int app_locked = 2131820621;

        public static final int app_locker = 2131820622;

        public static final int app_name = 2131820623;

        public static final int app_name_prime = 2131820624;

        public static final int app_not_found_or_activity_not_accessible = 2131820625;

        public static final int app_page = 2131820626;

        public static final int app_unlocked = 2131820627;

        public static final int app_update_complete = 2131820628;

        public static final int app_update_progress = 2131820629;

        public static final int apply_cool_fonts = 2131820631;

        public static final int apply_icon_packs_tick = 2131820632;

        public static final int apply_string = 2131820633;

        public static final int apply_third_party_icon_packs_and_change_icon_of_any_particular_apps = 2131820634;

        public static final int applying_changes = 2131820635;

        public static final int apps_icon_size = 2131820636;

        public static final int apps_index = 2131820637;

        public static final int apps_search = 2131820638;

        public static final int apps_str = 2131820639;

        public static final int arc_apps_collection = 2131820640;

        public static final int are_you_sure_delete_the_category_page = 2131820641;

        public static final int assit_permission = 2131820642;

        public static final int auto_str = 2131820643;

        public static final int back_str = 2131820644;

        public static final int background_str = 2131820645;

        public static final int badge_color = 2131820646;

        public static final int badge_size = 2131820647;

        public static final int base_color = 2131820648;

        public static final int battery_str = 2131820649;

        public static final int become_prime_customer = 2131820650;

        public static final int blue_ff = 2131820651;

        public static final int bluetooth_on = 2131820652;

        public static final int blur_wallpaper = 2131820653;

        public static final int blutooth_str = 2131820654;

        public static final int bottom_left = 2131820655;

        public static final int bottom_right = 2131820656;

        public static final int bottom_to_top = 2131820658;

        public static final int brightn_str = 2131820664;

        public static final int buis_str = 2131820665;

        public static final int by_duration = 2131820666;

        public static final int by_last_added = 2131820667;

        public static final int by_last_installed = 2131820668;

        public static final int calender_str = 2131820669;

        public static final int calling_not_compatible = 2131820670;

        public static final int cancel_str = 2131820671;

        public static final int cannot_access_media_sessions_please_grant_permissions = 2131820672;

        public static final int cannot_add_here = 2131820673;

        public static final int cannot_add_more_categories = 2131820674;

        public static final int cannot_launch_this_app = 2131820675;

        public static final int cant_modify_collection = 2131820676;

        public static final int cat_added_succes = 2131820677;

        public static final int cat_adding_apps = 2131820678;

        public static final int cat_payment = 2131820679;

        public static final int category_added = 2131820680;

        public static final int category_already_added = 2131820681;

        public static final int category_buisness = 2131820682;

        public static final int category_communication = 2131820683;

        public static final int category_create_your_own = 2131820684;

        public static final int category_entertainment = 2131820685;

        public static final int category_games = 2131820686;

        public static final int category_google = 2131820687;

        public static final int category_kids = 2131820688;

        public static final int category_lifestyle = 2131820689;

        public static final int category_media = 2131820690;

        public static final int category_music = 2131820691;

        public static final int category_personalization = 2131820692;

        public static final int category_photos = 2131820693;

        public static final int category_productivity = 2131820694;

        public static final int category_shopping = 2131820695;

        public static final int category_social = 2131820696;

        public static final int category_str = 2131820697;

        public static final int category_tools = 2131820698;

        public static final int category_transport = 2131820699;

        public static final int category_video = 2131820700;

        public static final int celcius_str = 2131820701;

        public static final int celsius_string = 2131820702;

        public static final int change_app = 2131820703;

        public static final int change_size_of_jarvis_reactor = 2131820704;

        public static final int changing_theme = 2131820705;

        public static final int changing_wallpaper = 2131820706;

        public static final int charging_str = 2131820710;

        public static final int checking_str = 2131820711;

        public static final int choose_accent_color = 2131820712;

        public static final int choose_back_or_wallpaper = 2131820713;

        public static final int choose_click_sound_effect = 2131820714;

        public static final int choose_color = 2131820715;

        public static final int choose_dock_app_drawer_and_search_color = 2131820716;

        public static final int choose_home_layout = 2131820717;

        public static final int choose_home_utlity_sound_effects = 2131820718;

        public static final int choose_layout = 2131820719;

        public static final int choose_pulse_color = 2131820720;

        public static final int choose_theme = 2131820721;

        public static final int choose_wallpaper = 2131820722;

        public static final int circle_layout = 2131820723;

        public static final int circle_str = 2131820724;

        public static final int city_name_zip_code = 2131820725;

        public static final int classic_home = 2131820726;

        public static final int classic_string = 2131820727;

        public static final int clean_str = 2131820728;

        public static final int clear_all = 2131820729;

        public static final int click_app_categor = 2131820731;

        public static final int click_to_attach_command = 2131820732;

        public static final int click_to_open_weather_report = 2131820733;

        public static final int clock_cal_home_anim = 2131820734;

        public static final int collection_added = 2131820738;

        public static final int collection_name = 2131820739;

        public static final int collection_removed = 2131820740;

        public static final int color_1 = 2131820741;

        public static final int color_2 = 2131820742;

        public static final int color_3 = 2131820743;

        public static final int color_scheme = 2131820744;

        public static final int color_scheme_long = 2131820745;

        public static final int com_google_firebase_crashlytics_mapping_file_id = 2131820746;

        public static final int commands_str = 2131820747;

        public static final int connected_str = 2131820766;

        public static final int connecting_str = 2131820767;

        public static final int contact_search = 2131820768;

        public static final int contacts_str = 2131820769;

        public static final int content_from_yahoo_news = 2131820770;

        public static final int content_source = 2131820771;

        public static final int continue_long_pressing_ = 2131820772;

        public static final int continue_str = 2131820773;

        public static final int country_str = 2131820774;

        public static final int create_folder = 2131820775;

        public static final int create_icon_shape = 2131820776;

        public static final int create_new_note = 2131820777;

        public static final int create_own_collection = 2131820778;

        public static final int create_passw = 2131820779;

        public static final int create_pin = 2131820780;

        public static final int create_your_own = 2131820781;

        public static final int current_str = 2131820782;

        public static final int custom_shape_home = 2131820783;

        public static final int customise_home = 2131820784;

        public static final int customise_icons = 2131820785;

        public static final int customise_str = 2131820786;

        public static final int customise_unread_notifications_badge_size_and_color = 2131820787;

        public static final int customization_str = 2131820788;

        public static final int customize_icon_packs = 2131820789;

        public static final int customize_notification_badge = 2131820790;

        public static final int cut_corner = 2131820791;

        public static final int data_of_str = 2131820792;

        public static final int data_on_str = 2131820793;

        public static final int data_str = 2131820794;

        public static final int def_theme = 2131820795;

        public static final int designed_and_developed_in_india = 2131820799;

        public static final int dia_add_folder = 2131820800;

        public static final int dia_add_icon = 2131820801;

        public static final int dia_add_shortcut = 2131820802;

        public static final int dia_add_widget = 2131820803;

        public static final int dia_beautify = 2131820804;

        public static final int dia_global_appear = 2131820805;

        public static final int dia_home_page = 2131820806;

        public static final int dia_set_smart_lanuncher = 2131820807;

        public static final int dia_show_all_setting = 2131820808;

        public static final int dia_wallpaper = 2131820809;

        public static final int dialer_requires_permission_to_call = 2131820810;

        public static final int dialer_str = 2131820811;

        public static final int disable_notification_permission = 2131820813;

        public static final int disabled_str = 2131820814;

        public static final int disabling_str = 2131820815;

        public static final int disconnected_str = 2131820816;

        public static final int disconnecting_str = 2131820817;

        public static final int diy_mode_active = 2131820818;

        public static final int do_nothing = 2131820819;

        public static final int double_tap = 2131820820;

        public static final int double_tap_toast = 2131820821;

        public static final int download_more_play_store = 2131820822;

        public static final int drag_drop = 2131820823;

        public static final int dull_background_wallpaper = 2131820825;

        public static final int edit_app_drawer = 2131820826;

        public static final int edit_app_icon = 2131820827;

        public static final int edit_call_commands = 2131820828;

        public static final int edit_name_number_of_the_call_command = 2131820829;

        public static final int edit_widgets = 2131820830;

        public static final int effect_duration = 2131820831;

        public static final int effect_size = 2131820832;

        public static final int emp_fold = 2131820833;

        public static final int enable_con_permission = 2131820834;

        public static final int enable_contact_permission = 2131820835;

        public static final int enabled_str = 2131820836;

        public static final int enabling_str = 2131820837;

        public static final int enjoy_a_new_homescreen_ncustomize_easily = 2131820838;

        public static final int enjoying_the_app = 2131820839;

        public static final int ent_str = 2131820840;

        public static final int enter_launcher_pin = 2131820841;

        public static final int enter_pin_cont = 2131820842;

        public static final int enter_pin_unlock = 2131820843;

        public static final int fahrenheit_string = 2131820850;

        public static final int failed_to_load_news = 2131820851;

        public static final int farenheit_str = 2131820852;

        public static final int favourite_ = 2131820853;

        public static final int favourite_contacts = 2131820854;

        public static final int features_str = 2131820855;

        public static final int feedback_str = 2131820856;

        public static final int female_voice_assistant = 2131820857;

        public static final int fetching_category = 2131820858;

        public static final int firebase_database_url = 2131820859;

        public static final int flash_off = 2131820860;

        public static final int flash_on = 2131820861;

        public static final int flash_str = 2131820862;

        public static final int font_changed = 2131820863;

        public static final int fonts_str = 2131820864;

        public static final int free_str = 2131820865;

        public static final int frequent_apps = 2131820866;

        public static final int full_scr_sel = 2131820867;

        public static final int full_screen_drawer = 2131820868;

        public static final int full_widget_access_tick = 2131820869;

        public static final int futuristic_str = 2131820870;

        public static final int futuristic_tools = 2131820871;

        public static final int gcm_defaultSenderId = 2131820872;

        public static final int general_str = 2131820873;

        public static final int generate_colors_from_wallpaper = 2131820874;

        public static final int generate_random_color_scheme = 2131820875;

        public static final int ges_str = 2131820876;

        public static final int gestures_str = 2131820877;

        public static final int get_full_access_to_widget_page_drag_resize_widgets = 2131820878;

        public static final int get_prime = 2131820879;

        public static final int get_pro = 2131820880;

        public static final int get_started = 2131820881;

        public static final int give_permission = 2131820882;

        public static final int global_appearance = 2131820883;

        public static final int go_pro_with_orbit_launcher = 2131820884;

        public static final int go_to_lau_settings = 2131820885;

        public static final int google_api_key = 2131820886;

        public static final int google_app_id = 2131820887;

        public static final int google_crash_reporting_api_key = 2131820888;

        public static final int google_storage_bucket = 2131820889;

        public static final int google_str = 2131820890;

        public static final int gps_not_available = 2131820891;

        public static final int grant_permission_to_enable_search = 2131820892;

        public static final int gret_from = 2131820893;

        public static final int grid_str = 2131820894;

        public static final int health_str = 2131820895;

        public static final int hello_blank_fragment = 2131820896;

        public static final int hidden_apps = 2131820897;

        public static final int hide_and_lock_app = 2131820898;

        public static final int hide_app_str = 2131820899;

        public static final int hide_apps = 2131820900;

        public static final int hide_apps_tcik = 2131820901;

        public static final int home_apps_customize = 2131820903;

        public static final int home_apps_layout = 2131820904;

        public static final int home_container_size = 2131820905;

        public static final int home_layout = 2131820906;

        public static final int home_page_animation = 2131820907;

        public static final int home_page_animation_desc = 2131820908;

        public static final int home_page_return_animation = 2131820909;

        public static final int home_page_return_animation_desc = 2131820910;

        public static final int home_page_settings = 2131820911;

        public static final int home_page_widget = 2131820912;

        public static final int home_quick_access_icons = 2131820913;

        public static final int home_str = 2131820914;

        public static final int honeycomb = 2131820915;

        public static final int hori_all = 2131820916;

        public static final int hori_audio = 2131820917;

        public static final int hori_games = 2131820918;

        public static final int hori_image = 2131820919;

        public static final int hori_maps = 2131820920;

        public static final int hori_news = 2131820921;

        public static final int hori_productivity = 2131820922;

        public static final int hori_social = 2131820923;

        public static final int hori_video = 2131820924;

        public static final int how_to_use_video = 2131820925;

        public static final int humid_weather = 2131820926;

        public static final int icon_appearance = 2131820927;

        public static final int icon_packs = 2131820929;

        public static final int icons_background_shape = 2131820930;

        public static final int icons_size = 2131820931;

        public static final int idle_str = 2131820932;

        public static final int installed_wallpaper_apps = 2131820935;

        public static final int issue_getting_wallpapers = 2131820936;

        public static final int item_already_owned = 2131820937;

        public static final int jarvis_pulse_effect = 2131820939;

        public static final int jarvis_reator = 2131820940;

        public static final int jarvis_str = 2131820941;

        public static final int land_mode = 2131820942;

        public static final int language_str = 2131820943;

        public static final int launcher_set = 2131820944;

        public static final int learn_about_the_exclusive_prime_features = 2131820945;

        public static final int left_to_right = 2131820946;

        public static final int like_our_app = 2131820956;

        public static final int list_str = 2131820957;

        public static final int listening_off = 2131820958;

        public static final int listening_on = 2131820959;

        public static final int live_wall_unlock = 2131820960;

        public static final int live_wallpaper = 2131820961;

        public static final int load_more_collections = 2131820962;

        public static final int loading_ad = 2131820963;

        public static final int loading_collection = 2131820964;

        public static final int loading_text = 2131820965;

        public static final int loading_wallpaper = 2131820966;

        public static final int loc_str = 2131820967;

        public static final int location_permission_denied = 2131820968;

        public static final int lock_app = 2131820969;

        public static final int lock_screen = 2131820970;

        public static final int lock_str = 2131820971;

        public static final int locked_apps = 2131820972;

        public static final int loving_the_app = 2131820973;

        public static final int make_folder = 2131820985;

        public static final int male_voice_assistant = 2131820986;

        public static final int maps_str = 2131820987;

        public static final int med_size_sel = 2131821010;

        public static final int medium_size_drawer = 2131821011;

        public static final int metro_home = 2131821012;

        public static final int more_creations = 2131821013;

        public static final int more_icon_packs = 2131821014;

        public static final int most_used_apps_text = 2131821015;

        public static final int music_str = 2131821078;

        public static final int new_cat = 2131821080;

        public static final int new_widgets = 2131821081;

        public static final int news_str = 2131821082;

        public static final int no_animation = 2131821083;

        public static final int no_apps_found = 2131821084;

        public static final int no_apps_found_cat = 2131821085;

        public static final int no_apps_hidden_nlong_press_on_app_to_hide_them = 2131821086;

        public static final int no_apps_locked_nlong_press_on_app_to_lock = 2131821087;

        public static final int no_cat_added = 2131821088;

        public static final int no_data_found_in_asset_file = 2131821089;

        public static final int no_hid_app_found = 2131821090;

        public static final int no_internet_connection = 2131821091;

        public static final int no_more_space = 2131821092;

        public static final int no_music_apps_installed = 2131821093;

        public static final int no_network_sim = 2131821094;

        public static final int no_new_notifications = 2131821095;

        public static final int no_sound = 2131821096;

        public static final int no_thanks = 2131821097;

        public static final int normal_text = 2131821098;

        public static final int notes_desc = 2131821100;

        public static final int notes_title = 2131821101;

        public static final int noti_str = 2131821102;

        public static final int notification_badge_text = 2131821103;

        public static final int notification_box = 2131821104;

        public static final int notification_permission_desc = 2131821105;

        public static final int notification_str = 2131821106;

        public static final int number_of_pulses = 2131821107;

        public static final int off_str = 2131821109;

        public static final int ok_str = 2131821110;

        public static final int okay_str = 2131821111;

        public static final int on_home_page_swipe_down = 2131821113;

        public static final int on_home_page_swipe_up = 2131821114;

        public static final int on_str = 2131821115;

        public static final int on_tap_sound = 2131821116;

        public static final int one_time_purchase_no_subscriptions = 2131821117;

        public static final int one_time_unlock_no_subscription = 2131821118;

        public static final int orbit_launcher_can_control_the_ringer = 2131821119;

        public static final int others_str = 2131821120;

        public static final int page_manager = 2131821121;

        public static final int permission_denied = 2131821127;

        public static final int permission_given = 2131821128;

        public static final int permission_granted = 2131821129;

        public static final int permission_required = 2131821130;

        public static final int permission_required_to_access_media = 2131821131;

        public static final int phone_info_widget = 2131821132;

        public static final int phone_set = 2131821133;

        public static final int pick_image_from_device = 2131821134;

        public static final int pin_to_home = 2131821135;

        public static final int play_store_str = 2131821136;

        public static final int please_allow_widget_binding = 2131821137;

        public static final int please_name_num = 2131821138;

        public static final int please_select_apps_to_add = 2131821139;

        public static final int please_turn_notification = 2131821140;

        public static final int please_usage_access = 2131821141;

        public static final int please_wait = 2131821142;

        public static final int por_mode = 2131821143;

        public static final int powe_btn = 2131821144;

        public static final int power_str = 2131821145;

        public static final int pre_set_styles = 2131821146;

        public static final int premium_features = 2131821147;

        public static final int premium_str = 2131821148;

        public static final int pressure_text = 2131821149;

        public static final int preview_text = 2131821150;

        public static final int prime_fea = 2131821151;

        public static final int prime_version = 2131821152;

        public static final int privacy_policy = 2131821153;

        public static final int pro_string = 2131821154;

        public static final int project_id = 2131821155;

        public static final int published_str = 2131821156;

        public static final int pulsator_effect = 2131821157;

        public static final int pulse_effect_on_off = 2131821158;

        public static final int pur_complete = 2131821159;

        public static final int purchase_premium = 2131821160;

        public static final int purchasing_discalimer = 2131821161;

        public static final int ram_str = 2131821162;

        public static final int random_style = 2131821163;

        public static final int rate_app = 2131821166;

        public static final int rate_more_desc = 2131821167;

        public static final int rate_now = 2131821168;

        public static final int rate_us = 2131821169;

        public static final int reactor_color = 2131821170;

        public static final int read_contacts_permission_required = 2131821171;

        public static final int recent_install_apps = 2131821172;

        public static final int recent_str = 2131821173;

        public static final int recently_downloaded = 2131821174;

        public static final int recently_searched = 2131821175;

        public static final int recommended_str = 2131821176;

        public static final int refresh_str = 2131821177;

        public static final int reloading_feed = 2131821178;

        public static final int reloading_widgets = 2131821179;

        public static final int remove_ads_get_a_cleaner_and_fresher_experience = 2131821180;

        public static final int remove_background_darkness_and_show_wallpaper = 2131821181;

        public static final int remove_page = 2131821182;

        public static final int remove_str = 2131821183;

        public static final int rename_folder = 2131821184;

        public static final int rename_str = 2131821185;

        public static final int repeat_off = 2131821186;

        public static final int repeat_on = 2131821187;

        public static final int restart_launcher = 2131821188;

        public static final int review_app_desc = 2131821189;

        public static final int review_app_long = 2131821190;

        public static final int review_str = 2131821191;

        public static final int right_to_left = 2131821192;

        public static final int ringer_settings_permission = 2131821193;

        public static final int ringer_status = 2131821194;

        public static final int rotate_str = 2131821195;

        public static final int rounded_corner = 2131821196;

        public static final int save_changes = 2131821197;

        public static final int save_stre = 2131821198;

        public static final int science_str = 2131821199;

        public static final int screen_orientation = 2131821200;

        public static final int screen_shot = 2131821201;

        public static final int search_page = 2131821203;

        public static final int search_set = 2131821204;

        public static final int search_settings = 2131821205;

        public static final int search_str = 2131821206;

        public static final int search_window = 2131821207;

        public static final int sel_action = 2131821211;

        public static final int select_animation = 2131821212;

        public static final int select_app = 2131821213;

        public static final int select_collection = 2131821214;

        public static final int select_home_layout = 2131821215;

        public static final int select_home_screen_widget = 2131821216;

        public static final int select_jarvis_home = 2131821217;

        public static final int select_location = 2131821218;

        public static final int select_music_app = 2131821219;

        public static final int select_window_orientation = 2131821220;

        public static final int selected_app = 2131821222;

        public static final int set_as_default_home = 2131821223;

        public static final int set_orbit_launcher_as_default_homescreen = 2131821224;

        public static final int setting_str = 2131821225;

        public static final int setting_up = 2131821226;

        public static final int settings_str = 2131821227;

        public static final int settings_wallpaper = 2131821228;

        public static final int shape_1 = 2131821229;

        public static final int shape_2 = 2131821230;

        public static final int shape_3 = 2131821231;

        public static final int shape_4 = 2131821232;

        public static final int share_str = 2131821233;

        public static final int shimmer_effect = 2131821234;

        public static final int show_apps_name = 2131821235;

        public static final int show_bottom_navigation = 2131821236;

        public static final int show_hide_apps_name = 2131821237;

        public static final int show_hide_recent_apps = 2131821238;

        public static final int show_notification_bar = 2131821239;

        public static final int show_recent_apps = 2131821240;

        public static final int show_recent_searched_apps = 2131821241;

        public static final int show_recent_searched_contacts = 2131821242;

        public static final int show_recently_downloaded = 2131821243;

        public static final int show_search_page = 2131821244;

        public static final int show_search_suggestions_maps_google = 2131821245;

        public static final int show_status_bar = 2131821246;

        public static final int shuffle_off = 2131821247;

        public static final int shuffle_on = 2131821248;

        public static final int silent_text = 2131821251;

        public static final int sim_1_selected = 2131821252;

        public static final int sim_2_selected = 2131821253;

        public static final int smart_fix = 2131821254;

        public static final int smart_luncher = 2131821255;

        public static final int some_went_wring = 2131821256;

        public static final int something_went_wrong = 2131821257;

        public static final int sound_1 = 2131821258;

        public static final int sound_2 = 2131821259;

        public static final int sound_3 = 2131821260;

        public static final int sound_4 = 2131821261;

        public static final int sound_5 = 2131821262;

        public static final int sound_settings = 2131821263;

        public static final int sports_str = 2131821264;

        public static final int spotlight_str = 2131821265;

        public static final int square_layout = 2131821266;

        public static final int storage_str = 2131821268;

        public static final int submit_text = 2131821269;

        public static final int support_us_by_rating_it_on_the_play_store_it_really_helps_us_grow = 2131821270;

        public static final int support_us_with_a_review = 2131821271;

        public static final int swipe_down = 2131821272;

        public static final int swipe_down_desc = 2131821273;

        public static final int swipe_up = 2131821274;

        public static final int sync_colors_from_wallpaper = 2131821276;

        public static final int sync_icon = 2131821277;

        public static final int sync_wallpaper_color = 2131821278;

        public static final int sync_wallpaper_colors_to_launcher = 2131821279;

        public static final int system_and_3rd_party_widgets = 2131821280;

        public static final int system_default = 2131821281;

        public static final int system_widgets = 2131821282;

        public static final int tap_on_mic_and_speak = 2131821284;

        public static final int tap_to_add_app = 2131821285;

        public static final int tech_str = 2131821286;

        public static final int temperature_measured_in = 2131821287;

        public static final int text_only = 2131821289;

        public static final int theme_unlock_successful = 2131821290;

        public static final int themes_motion_wallpaper_and_more = 2131821291;

        public static final int themes_str = 2131821292;

        public static final int this_command_exist = 2131821293;

        public static final int this_feature_is_exclusive_to_prime_users = 2131821294;

        public static final int this_feature_is_incompatible_to_this_device = 2131821295;

        public static final int time_cal_widget = 2131821296;

        public static final int time_str = 2131821297;

        public static final int time_weather_phone_info = 2131821298;

        public static final int time_weather_widget = 2131821299;

        public static final int to_hide_apps_long_press_on_apps = 2131821300;

        public static final int toast_mb_of_ram_freed = 2131821301;

        public static final int toast_provide_feedback = 2131821302;

        public static final int toast_review_playstore = 2131821303;

        public static final int toast_tutorial_back_again_exit = 2131821304;

        public static final int top_headlines = 2131821305;

        public static final int top_left = 2131821306;

        public static final int top_right = 2131821307;

        public static final int top_to_bottom = 2131821308;

        public static final int total_apps_in = 2131821309;

        public static final int turning_off_notifications = 2131821310;

        public static final int turning_on_notifications = 2131821311;

        public static final int type_here_to_search = 2131821312;

        public static final int unable_to_complete_purchase_please_try_again = 2131821313;

        public static final int unable_to_fetch = 2131821314;

        public static final int unable_to_find_w = 2131821315;

        public static final int unhide_app = 2131821316;

        public static final int uninstall_str = 2131821317;

        public static final int unknow_str = 2131821318;

        public static final int unlock_full_access = 2131821319;

        public static final int unlock_it_by_completing = 2131821320;

        public static final int unlock_premium_themes_wallpapers_and_motion_wallpapers = 2131821321;

        public static final int unlock_premium_wallpapers = 2131821322;

        public static final int unlock_str = 2131821323;

        public static final int unread_badge = 2131821324;

        public static final int unread_noti_tick = 2131821325;

        public static final int updated_str = 2131821326;

        public static final int updating_weather = 2131821327;

        public static final int upgrade_to_unlock_premium_features_wallpapers_themes_and_much_more = 2131821328;

        public static final int use_phone_wallpaper = 2131821329;

        public static final int use_your_fingerprint_to_continue = 2131821330;

        public static final int used_text = 2131821331;

        public static final int utilities_sound_effect = 2131821332;

        public static final int ver_info = 2131821333;

        public static final int vibrate_text = 2131821334;

        public static final int visibility_text = 2131821335;

        public static final int voice_assistant = 2131821336;

        public static final int voice_assistant_sound_effect = 2131821337;

        public static final int voice_assistant_will_not_speak_if_your_device_is_on_do_not_disturb_or_silent_mode = 2131821338;

        public static final int volume_str = 2131821339;

        public static final int wall_str = 2131821340;

        public static final int wallpaper_decode_failed = 2131821341;

        public static final int wallpaper_set = 2131821342;

        public static final int wallpaper_str = 2131821343;

        public static final int watch_ad_to_unlock = 2131821344;

        public static final int weather_last_updated = 2131821345;

        public static final int weather_settings = 2131821346;

        public static final int welcome_home = 2131821347;

        public static final int widget_added = 2131821348;

        public static final int widget_pages = 2131821349;

        public static final int widget_str = 2131821350;

        public static final int widgets_access = 2131821351;

        public static final int wifi_off = 2131821352;

        public static final int wifi_on = 2131821353;

        public static final int wifi_str = 2131821354;

        public static final int win_orin = 2131821355;

        public static final int wind_weather = 2131821356;

        public static final int would_you_like_to_restart_the_app = 2131821357;
    }

    public static final class style {
        private style() {}

        public static final int AppTheme = 2131886089;

        public static final int AppTheme_AdAttribution = 2131886090;

        public static final int BubbleText = 2131886363;

        public static final int HoneycombButton = 2131886370;

        public static final int OrbitDialogTheme = 2131886391;

        public static final int OrbitProFeature = 2131886392;

        public static final int Theme_AppCompat_Translucent = 2131886625;

        public static final int Theme_Copy = 2131886626;

        public static final int Theme_HomeScreen = 2131886633;

        public static final int Theme_OrbitUILauncher = 2131886708;
    }

    public static final class xml {
        private xml() {}

        public static final int accessibilityservice = 2132017152;

        public static final int backup_rules = 2132017153;

        public static final int data_extraction_rules = 2132017155;

        public static final int wallpaper = 2132017157;
    }
}
