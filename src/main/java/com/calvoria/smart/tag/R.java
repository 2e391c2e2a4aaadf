package com.calvoria.smart.tag;

public final class R {
  private R() {}

  public static final class color {
    public static int accent = 2131034137;

    public static int background_card = 2131034142;

    public static int background_dark = 2131034143;

    public static int background_gradient_end = 2131034146;

    public static int background_gradient_start = 2131034147;

    public static int black = 2131034150;

    public static int button_primary = 2131034163;

    public static int button_text = 2131034164;

    public static int card_background = 2131034167;

    public static int card_border = 2131034168;

    public static int connected = 2131034184;

    public static int disconnected = 2131034227;

    public static int primary = 2131034890;

    public static int primary_dark = 2131034891;

    public static int primary_light = 2131034894;

    public static int ripple_color = 2131034901;

    public static int scanner_ring = 2131034904;

    public static int scanner_ring_secondary = 2131034905;

    public static int searching = 2131034906;

    public static int signal_medium = 2131034911;

    public static int signal_strong = 2131034912;

    public static int signal_weak = 2131034913;

    public static int splash_background = 2131034914;

    public static int text_hint = 2131034921;

    public static int text_primary = 2131034922;

    public static int text_secondary = 2131034923;

    public static int white = 2131034926;

    private color() {}
  }

  public static final class drawable {
    public static int bg_button_primary = 2131165308;

    public static int bg_button_secondary = 2131165309;

    public static int bg_card = 2131165310;

    public static int bg_card_button = 2131165311;

    public static int bg_find_button = 2131165312;

    public static int bg_gradient = 2131165313;

    public static int bg_icon_circle = 2131165314;

    public static int bg_native_ad_container = 2131165315;

    public static int bg_support_button = 2131165316;

    public static int ic_arrow_right = 2131165352;

    public static int ic_back = 2131165353;

    public static int ic_bluetooth = 2131165354;

    public static int ic_bluetooth_white = 2131165355;

    public static int ic_headset = 2131165364;

    public static int ic_help = 2131165365;

    public static int ic_help_white = 2131165366;

    public static int ic_launcher_background = 2131165368;

    public static int ic_launcher_foreground = 2131165369;

    public static int ic_onboarding_connect = 2131165377;

    public static int ic_onboarding_find = 2131165378;

    public static int ic_onboarding_scanner = 2131165379;

    public static int ic_play = 2131165380;

    public static int ic_radar = 2131165381;

    public static int ic_search = 2131165382;

    public static int ic_search_white = 2131165384;

    public static int ic_star = 2131165385;

    public static int ic_star_white = 2131165386;

    public static int ic_tag = 2131165387;

    public static int ic_volume = 2131165388;

    public static int ic_volume_off = 2131165389;

    public static int ic_volume_on = 2131165390;

    public static int indicator_active = 2131165392;

    public static int indicator_inactive = 2131165393;

    public static int scanner_ring = 2131165468;

    public static int scanner_ring_secondary = 2131165469;

    private drawable() {}
  }

  public static final class id {
    public static int ad_advertiser = 2131230791;

    public static int ad_app_icon = 2131230792;

    public static int ad_body = 2131230793;

    public static int ad_call_to_action = 2131230794;

    public static int ad_headline = 2131230795;

    public static int ad_media = 2131230796;

    public static int ad_stars = 2131230797;

    public static int appName = 2131230810;

    public static int btnBack = 2131230837;

    public static int btnConnectTag = 2131230838;

    public static int btnFind = 2131230839;

    public static int btnFindTag = 2131230840;

    public static int btnHowToUse = 2131230841;

    public static int btnLater = 2131230842;

    public static int btnNext = 2131230843;

    public static int btnRateNow = 2131230844;

    public static int btnRateUs = 2131230845;

    public static int btnSkip = 2131230846;

    public static int btnSoundToggle = 2131230847;

    public static int btnSupport = 2131230848;

    public static int deviceInfoCard = 2131230901;

    public static int deviceName = 2131230902;

    public static int distanceText = 2131230912;

    public static int header = 2131230966;

    public static int indicatorContainer = 2131230985;

    public static int loadingText = 2131231005;

    public static int logoContainer = 2131231006;

    public static int main = 2131231009;

    public static int nativeAdContainer = 2131231069;

    public static int progressBar = 2131231127;

    public static int radarRing1 = 2131231130;

    public static int radarRing2 = 2131231131;

    public static int radarRing3 = 2131231132;

    public static int radarRing4 = 2131231133;

    public static int scannerContainer = 2131231151;

    public static int scannerRing1 = 2131231152;

    public static int scannerRing2 = 2131231153;

    public static int scannerRing3 = 2131231154;

    public static int scanningStatus = 2131231155;

    public static int signalDot = 2131231181;

    public static int signalStrength = 2131231182;

    public static int slideDescription = 2131231187;

    public static int slideImage = 2131231188;

    public static int slideTitle = 2131231189;

    public static int soundStatus = 2131231195;

    public static int tagIcon = 2131231221;

    public static int viewPager = 2131231277;

    private id() {}
  }

  public static final class layout {
    public static int activity_how_to_use = 2131427356;

    public static int activity_main = 2131427357;

    public static int activity_onboarding = 2131427358;

    public static int activity_rate_us = 2131427359;

    public static int activity_splash = 2131427360;

    public static int activity_welcome = 2131427361;

    public static int item_onboarding_slide = 2131427383;

    public static int layout_native_ad = 2131427384;

    private layout() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 2131558400;

    public static int ic_launcher_round = 2131558401;

    private mipmap() {}
  }

  public static final class string {
    public static int ad_label = 2131689499;

    public static int app_name = 2131689501;

    public static int battery_level = 2131689503;

    public static int bluetooth_required = 2131689504;

    public static int btn_connect_tag = 2131689511;

    public static int btn_enable_bluetooth = 2131689512;

    public static int btn_find = 2131689513;

    public static int btn_get_started = 2131689514;

    public static int btn_grant_permission = 2131689515;

    public static int btn_later = 2131689516;

    public static int btn_next = 2131689517;

    public static int btn_rate_now = 2131689518;

    public static int btn_skip = 2131689519;

    public static int btn_stop = 2131689520;

    public static int close = 2131689532;

    public static int device_address = 2131689552;

    public static int device_connected = 2131689553;

    public static int device_found = 2131689554;

    public static int device_name = 2131689555;

    public static int distance = 2131689556;

    public static int error_bluetooth_disabled = 2131689558;

    public static int error_bluetooth_not_supported = 2131689559;

    public static int error_connection_failed = 2131689560;

    public static int error_no_device_connected = 2131689562;

    public static int far = 2131689569;

    public static int how_to_use_title = 2131689571;

    public static int menu_disconnect = 2131689612;

    public static int menu_how_to_use = 2131689613;

    public static int menu_rate_us = 2131689614;

    public static int menu_support = 2131689615;

    public static int near = 2131689681;

    public static int no_device = 2131689682;

    public static int onboarding_desc_1 = 2131689694;

    public static int onboarding_desc_2 = 2131689695;

    public static int onboarding_desc_3 = 2131689696;

    public static int onboarding_title_1 = 2131689697;

    public static int onboarding_title_2 = 2131689698;

    public static int onboarding_title_3 = 2131689699;

    public static int permission_bluetooth_message = 2131689705;

    public static int permission_bluetooth_title = 2131689706;

    public static int permission_location_message = 2131689707;

    public static int permission_location_title = 2131689708;

    public static int rate_us_subtitle = 2131689709;

    public static int rate_us_title = 2131689710;

    public static int scanner_title = 2131689718;

    public static int scanning = 2131689719;

    public static int signal_strength = 2131689726;

    public static int splash_loading = 2131689727;

    public static int step_1_desc = 2131689729;

    public static int step_1_title = 2131689730;

    public static int step_2_desc = 2131689731;

    public static int step_2_title = 2131689732;

    public static int step_3_desc = 2131689733;

    public static int step_3_title = 2131689734;

    public static int step_4_desc = 2131689735;

    public static int step_4_title = 2131689736;

    public static int very_close = 2131689737;

    public static int very_far = 2131689738;

    public static int welcome_subtitle = 2131689740;

    public static int welcome_title = 2131689741;

    private string() {}
  }

  public static final class style {
    public static int CardStyle = 2131755295;

    public static int PrimaryButton = 2131755333;

    public static int SecondaryButton = 2131755351;

    public static int TextBody = 2131755534;

    public static int TextSubtitle = 2131755535;

    public static int TextTitle = 2131755536;

    public static int Theme_TagsHemmam = 2131755643;

    public static int Theme_TagsHemmam_Splash = 2131755644;

    private style() {}
  }

  public static final class xml {
    public static int backup_rules = 2131886080;

    public static int data_extraction_rules = 2131886081;

    private xml() {}
  }
}
