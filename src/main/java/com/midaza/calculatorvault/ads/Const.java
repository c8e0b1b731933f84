/*
 * Holds the string constants, plus a few mutable static settings, that the ad code uses to name ad
 * slots and to look up ad settings. As an example, AdsListActivity passes
 * MyApp.getPref(PREF_ADMOB_INTERSTITIAL) together with KEY_GA_I_COMMON to
 * AdsManager.preLoadAdmobInterstitial. Nothing in this class reads or writes its own fields.
 */
package com.midaza.calculatorvault.ads;

public class Const {

    /**
     * A final constant set to false, so every check against it sees false until this line is
     * edited.
     */
    public static final boolean isTest = false;
    /**
     * The ab-prefixed fields are non-final and start empty, so a reader gets an empty string until
     * something assigns a value. As static fields, they are shared by the whole process.
     */
    public static String abBnr = "";
    public static String abBnrHome = "";
    public static String abSqrCommon = "";
    public static String abSqrHome = "";
    public static String abSqrWelcome = "";
    public static String abSqrExit = "";
    public static String abSqrMedium = "";
    public static String abSqrScroll = "";
    /**
     * The reward fields follow the same rules as those above: mutable, process-wide and empty
     * until set.
     */
    public static String abRewardCommon = "";
    public static String abRewardTemplates = "";
    public static String abRewardRemoveTag = "";
    public static final String APP_PRIVACY_URL = "http://www.google.com/";
    public static final String APP_ACCOUNT_NAME = "Hide-photo";
    /**
     * PREF_NAME is the only name in this group that is not final, so it can be reassigned at
     * runtime and every later reader sees the new value.
     */
    public static String PREF_NAME = "PreferencesCalender";
    public static final String KEY_APP_DATA = "app_data";
    /**
     * Each value through KEY_REWARD_INTERSTITIAL_TAG equals its constant's name with the KEY_
     * prefix removed.
     */
    public static final String KEY_ADMOB_NATIVE = "ADMOB_NATIVE";
    public static final String KEY_ADMOB_BANNER = "ADMOB_BANNER";
    public static final String KEY_ADMOB_BANNER_INLINE_ADAPTIVE = "ADMOB_BANNER_INLINE_ADAPTIVE";
    public static final String KEY_ADMOB_BANNER_300X250 = "ADMOB_BANNER_300X250";
    public static final String KEY_ADMOB_NATIVE_MEDIUM = "ADMOB_NATIVE_MEDIUM";
    public static final String KEY_ADMOB_BANNER_90 = "ADMOB_BANNER_90";
    public static final String KEY_ADMOB_NATIVE_SMALL = "ADMOB_NATIVE_SMALL";
    public static final String KEY_REWARD = "REWARD";
    public static final String KEY_ADCOLONY = "ADCOLONY";
    public static final String KEY_INMOBI = "INMOBI";
    public static final String KEY_UNITY = "UNITY";
    public static final String KEY_APPLOVIN = "APPLOVIN";
    public static final String KEY_REWARD_TAG = "REWARD_TAG";
    public static final String KEY_REWARD_INTERSTITIAL = "REWARD_INTERSTITIAL";
    public static final String KEY_REWARD_INTERSTITIAL_TAG = "REWARD_INTERSTITIAL_TAG";
    /**
     * Lower-case keys for square ad slots. The family continues further down with
     * KEY_SQUARE_ADS_SCROLL, KEY_SQUARE_ADS, KEY_SQUARE_ADS_HOME and KEY_SQUARE_ADS_WELCOME,
     * because constants here are not grouped by family.
     */
    public static final String KEY_SQUARE_ADS_MEDIUM = "square_ads_medium";
    public static final String KEY_SQUARE_ADS_EXIT = "square_ads_exit";
    /**
     * KEY_GA_ values are short camel-case identifiers, each distinct from every other KEY_GA_
     * value, so any one can serve as a unique slot key. AdsListActivity passes KEY_GA_I_COMMON
     * when it preloads its interstitial.
     */
    public static final String KEY_GA_I_COMMON = "aiCommon";
    public static final String KEY_GA_I_EXIT = "aiExit";
    public static final String KEY_GA_I_LOGIN = "aiLogin";
    public static final String KEY_GA_I_PLUS = "aiPlus";
    public static final String KEY_GA_I_WELCOME = "aiWelcome";
    public static final String KEY_GA_RI_TEMPLATES = "ariTemplates";
    public static final String KEY_GA_RI_COMMON = "ariCommon";
    public static final String KEY_GA_N_BANNER = "anBanner";
    /**
     * Suffixes such as Home, Welcome, Exit, Scroll and Popup mark placement variants of one base
     * identifier, for example anSmall, anSmallHome and anSmallScroll.
     */
    public static final String KEY_GA_B_HOME = "abHome";
    public static final String KEY_GA_B_90 = "ab90";
    public static final String KEY_GA_I_SPLASH = "aiSplash";
    public static final String KEY_GA_IAB = "aiaBanner";
    public static final String KEY_GA_N_BANNER_HOME = "anBannerHome";
    public static final String KEY_GA_IAB_HOME = "aiaBannerHome";
    public static final String KEY_GA_RV_TEMPLATES = "arvTemplates";
    public static final String KEY_GA_RV_COMMON = "arvCommon";
    public static final String KEY_GA_RV_REMOVE_TAG = "arvRemoveTag";
    public static final String KEY_GA_RI_REMOVE_TAG = "ariRemoveTag";
    public static final String KEY_GA_SN_COMMON = "asnCommon";
    public static final String KEY_GA_SN_HOME = "asnHome";
    public static final String KEY_GA_SN_WELCOME = "asnWelcome";
    public static final String KEY_GA_SN_EXIT = "asnExit";
    public static final String KEY_GA_SN_SCROLL = "asnScroll";
    /**
     * These two hold the same strings as PREF_ADMOB_BANNER_HOME and PREF_ADMOB_BANNER, so they
     * compare equal and find the same entry in any string-keyed store.
     */
    public static final String KEY_BANNER_ADS_HOME = "banner_home";
    public static final String KEY_BANNER_ADS = "banner";
    public static final String KEY_SQUARE_ADS_SCROLL = "square_ads_scroll";
    public static final String KEY_GA_B_COMMON = "abCommon";
    public static final String KEY_GA_SB_WELCOME = "asbWelcome";
    public static final String KEY_GA_SB_SCROLL = "asbScroll";
    public static final String KEY_GA_SB_EXIT = "asbExit";
    public static final String KEY_GA_SB_COMMON = "asbCommon";
    public static final String KEY_SQUARE_ADS = "square_ads";
    public static final String KEY_SQUARE_ADS_HOME = "square_ads_home";
    public static final String KEY_SQUARE_ADS_WELCOME = "square_ads_welcome";
    public static final String KEY_GA_IAB_SCROLL = "aiaBannerScroll";
    public static final String KEY_GA_SB_HOME = "asbHome";
    public static final String KEY_GA_N_SMALL = "anSmall";
    public static final String KEY_GA_N_MEDIUM = "anMedium";
    public static final String KEY_GA_N_MENU = "anMenu";
    public static final String KEY_GA_N_SCROLL = "anScroll";
    /**
     * KEY_REWARD_COMMON is plain reward, while PREF_REWARD_COMMON below is reward_common, so the
     * two are not interchangeable.
     */
    public static final String KEY_REWARD_COMMON = "reward";
    public static final String KEY_GA_N_SMALL_HOME = "anSmallHome";
    public static final String KEY_GA_N_EXIT = "anExit";
    public static final String KEY_GA_N_WELCOME = "anWelcome";
    public static final String KEY_ADMOB = "ADMOB";
    /**
     * The name is kept as spelled. Its value equals PREF_REWARD_TEMPLATE, just as
     * KEY_REWARD_REMOVE_TAG equals PREF_REWARD_REMOVE_TAG.
     */
    public static final String KEY_REWARD_TEMPLLATES = "reward_templates";
    public static final String KEY_GA_N_SMALL_SCROLL = "anSmallScroll";
    public static final String KEY_REWARD_REMOVE_TAG = "reward_remove_tag";
    public static final String KEY_GA_N_POPUP = "anPopup";


    //Ad keys
    public static final String PREF_REWARD_TEMPLATE = "reward_templates";
    /**
     * Each reward key has a reward_interstitial_ twin with the same suffix: templates, remove_tag
     * and common.
     */
    public static final String PREF_REWARD_REMOVE_TAG = "reward_remove_tag";

    public static final String PREF_REWARD_COMMON = "reward_common";
    public static final String PREF_REWARD_INTERSTITIAL_TEMPLATE = "reward_interstitial_templates";
    public static final String PREF_REWARD_INTERSTITIAL_REMOVE_TAG = "reward_interstitial_remove_tag";
    public static final String PREF_REWARD_INTERSTITIAL_COMMON = "reward_interstitial_common";
    /**
     * Per-network groups follow, each with some of these kinds: app id, banner, 300x250 banner,
     * interstitial, reward and native. Not every group has every kind.
     */
    public static final String PREF_APPLOVIN_BANNER = "applovin_banner";
    public static final String PREF_APPLOVIN_NATIVE = "applovin_native";
    public static final String PREF_APPLOVIN_INTERSTITIAL = "applovin_interstitial";
    public static final String PREF_APPLOVIN_REWARD = "applovin_reward";
    public static final String PREF_APPLOVIN_BANNER_300x250 = "applovin_banner_300x250";
    public static final String PREF_UNITY_APP_ID = "unity_app_id";
    public static final String PREF_UNITY_BANNER = "unity_banner";
    public static final String PREF_UNITY_BANNER_300x250 = "unity_banner_300x250";
    public static final String PREF_UNITY_INTERSTITIAL = "unity_interstitial";
    /**
     * Its value ends in _social, unlike the other reward keys, so a key built from a network name
     * plus _reward would not match it.
     */
    public static final String PREF_UNITY_REWARD = "unity_reward_social";
    public static final String PREF_ADCOLONY_APP_ID = "adcolony_app_id";
    public static final String PREF_ADCOLONY_BANNER = "adcolony_banner";
    public static final String PREF_ADCOLONY_BANNER_300x250 = "adcolony_banner_300x250";
    public static final String PREF_ADCOLONY_INTERSTITIAL = "adcolony_interstitial";
    public static final String PREF_ADCOLONY_REWARD = "adcolony_reward";
    public static final String PREF_INMOBI_APP_ID = "inmobi_app_id";
    public static final String PREF_INMOBI_BANNER = "inmobi_banner";
    public static final String PREF_INMOBI_BANNER_300x250 = "inmobi_banner_300x250";
    public static final String PREF_INMOBI_INTERSTITIAL = "inmobi_interstitial";
    public static final String PREF_INMOBI_REWARD = "inmobi_reward";
    public static final String PREF_INMOBI_NATIVE = "inmobi_native";
    /**
     * Base names such as banner, banner_300x250 and native_small take _home, _scroll, _exit,
     * _welcome or similar suffixes for placement variants. A lookup must use the exact constant.
     */
    public static final String PREF_ADMOB_BANNER = "banner";
    public static final String PREF_ADMOB_BANNER_HOME = "banner_home";
    public static final String PREF_ADMOB_BANNER_INLINE_ADAPTIVE = "banner_inline_adaptive";
    public static final String PREF_ADMOB_BANNER_INLINE_ADAPTIVE_HOME = "banner_inline_adaptive_home";
    public static final String PREF_ADMOB_BANNER_INLINE_ADAPTIVE_SCROLL = "banner_inline_adaptive_scroll";
    public static final String PREF_ADMOB_BANNER_300x250 = "banner_300x250";
    public static final String PREF_ADMOB_BANNER_300x250_HOME = "banner_300x250_home";
    public static final String PREF_ADMOB_BANNER_300x250_SCROLL = "banner_300x250_scroll";
    public static final String PREF_ADMOB_BANNER_300x250_EXIT = "banner_300x250_exit";
    public static final String PREF_ADMOB_BANNER_300x250_WELCOME = "banner_300x250_welcome";
    public static final String PREF_ADMOB_BANNER_90_MEDIUM = "banner_90_medium";
    /**
     * The plain interstitial key sits next to its splash, welcome and plus variants. The exit and
     * login variants are listed further down, after the native keys.
     */
    public static final String PREF_ADMOB_INTERSTITIAL = "interstitial";
    public static final String PREF_ADMOB_INTERSTITIAL_SPLASH = "interstitial_splash";
    public static final String PREF_ADMOB_INTERSTITIAL_WELCOME = "interstitial_welcome";
    public static final String PREF_ADMOB_INTERSTITIAL_PLUS = "interstitial_plus";
    public static final String PREF_ADMOB_NATIVE = "native_ads";
    public static final String PREF_ADMOB_NATIVE_HOME = "native_home";
    public static final String PREF_ADMOB_NATIVE_WELCOME = "native_welcome";
    public static final String PREF_ADMOB_NATIVE_WELCOME_SCROLL = "native_welcome_scroll";
    public static final String PREF_ADMOB_NATIVE_EXIT = "native_exit";
    public static final String PREF_ADMOB_NATIVE_MENU = "native_menu";
    public static final String PREF_ADMOB_NATIVE_SCROLL = "native_scroll";
    public static final String PREF_ADMOB_NATIVE_POPUP = "native_popup";
    public static final String PREF_ADMOB_NATIVE_SMALL = "native_small";
    public static final String PREF_ADMOB_NATIVE_SMALL_HOME = "native_small_home";
    public static final String PREF_ADMOB_NATIVE_SMALL_SCROLL = "native_small_scroll";
    /**
     * app_open is the only key in this group without a banner, native or interstitial base name.
     */
    public static final String PREF_ADMOB_APP_OPEN = "app_open";
    public static final String PREF_ADMOB_NATIVE_BANNER = "native_banner";
    public static final String PREF_ADMOB_NATIVE_BANNER_HOME = "native_banner_home";
    public static final String PREF_ADMOB_INTERSTITIAL_EXIT = "interstitial_exit";
    public static final String PREF_ADMOB_INTERSTITIAL_LOGIN = "interstitial_login";
    public static final String PREF_ADMOB_NATIVE_MEDIUM = "native_medium";

}
