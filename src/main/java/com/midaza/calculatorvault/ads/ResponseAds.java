/*
 * Models a nested JSON response read through Gson. ResponseAds holds a status flag and a Data
 * object. Data holds an Ads object, an App object and a list of screen strings; Ads holds one
 * AdsDataModel per ad-provider key, and App holds a list of MoreApp entries. Every type only holds
 * values, so callers reach a value by chaining getters, for example
 * getData().getApp().getMoreApp(). Any object, list or value whose key is absent comes back null,
 * so each link in such a chain needs a null check.
 */
package com.midaza.calculatorvault.ads;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Root of a JSON response mapped by @SerializedName, whose value is the JSON key for each field;
 * the Java field names need not match those keys.
 */
public class ResponseAds {
    /**
     * Holds the whole nested payload. It is null when the response has no data key or sends JSON
     * null, and then the first chained call on getData() throws NullPointerException.
     */
    @SerializedName("data")
    private Data data;

    /**
     * Boxed Boolean, so an absent key yields null rather than false. Unboxing it directly, as in
     * if (getStatus()), throws NullPointerException; Boolean.TRUE.equals(getStatus()) handles the
     * null case.
     */
    @SerializedName("status")
    private Boolean status;

    /**
     * Returns the stored reference itself, not a copy, so changes made through the returned Data
     * show up in this response.
     */
    public Data getData() {
        return data;
    }

    /**
     * For {"status": false} this returns false, and for a body with no status key it returns null.
     */
    public Boolean getStatus() {
        return status;
    }

    /**
     * Replaces the payload reference with no check, so passing null makes getData return null.
     */
    public void setData(Data data) {
        this.data = data;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    /**
     * Holds one provider's placement settings. Every field is a String copied unchanged from its
     * JSON key, and any key missing from that provider's object leaves the field null. The same
     * class is reused for each of the six provider entries in Ads, so a key that only some
     * providers send is simply null for the rest.
     */
    public class AdsDataModel {
        /**
         * Gson matches the annotation value exactly and case-sensitively. Changing "app_id" stops
         * this field from being filled, while renaming the Java field appId is harmless.
         */
        @SerializedName("app_id")
        private String appId;

        @SerializedName("app_open")
        private String appOpen;

        @SerializedName("banner")
        private String banner;

        /**
         * Keys containing digits, such as banner_300x250, map the same way. The digits are just
         * part of the key text and are not parsed into sizes here.
         */
        @SerializedName("banner_300x250")
        private String banner300x250;

        @SerializedName("banner_300x250_exit")
        private String banner300x250Exit;

        @SerializedName("banner_300x250_home")
        private String banner300x250Home;

        @SerializedName("banner_300x250_scroll")
        private String banner300x250Scroll;

        @SerializedName("banner_300x250_welcome")
        private String banner300x250Welcome;

        @SerializedName("banner_90_medium")
        private String banner90Medium;

        /**
         * The blank line between the annotation and the field has no effect; the annotation still
         * applies to bannerHome.
         */
        @SerializedName("banner_home")

        private String bannerHome;

        @SerializedName("banner_inline_adaptive")

        private String bannerInlineAdaptive;

        @SerializedName("banner_inline_adaptive_home")
        private String bannerInlineAdaptiveHome;

        @SerializedName("banner_inline_adaptive_scroll")
        private String bannerInlineAdaptiveScroll;

        /**
         * Gson turns a JSON number or boolean sent for a String field into its text form, so such
         * values arrive as strings without error. A JSON object or array sent here fails the whole
         * parse.
         */
        @SerializedName("interstitial")
        private String interstitial;

        @SerializedName("interstitial_exit")
        private String interstitialExit;

        @SerializedName("interstitial_login")
        private String interstitialLogin;

        @SerializedName("interstitial_plus")
        private String interstitialPlus;

        @SerializedName("interstitial_splash")
        private String interstitialSplash;

        @SerializedName("interstitial_welcome")
        private String interstitialWelcome;

        @SerializedName("native_ads")
        private String nativeAds;

        @SerializedName("native_banner")
        private String nativeBanner;

        @SerializedName("native_banner_home")
        private String nativeBannerHome;

        @SerializedName("native_exit")
        private String nativeExit;

        @SerializedName("native_home")
        private String nativeHome;

        @SerializedName("native_medium")
        private String nativeMedium;

        @SerializedName("native_menu")
        private String nativeMenu;

        @SerializedName("native_popup")
        private String nativePopup;

        @SerializedName("native_scroll")
        private String nativeScroll;

        @SerializedName("native_small")
        private String nativeSmall;

        @SerializedName("native_small_home")
        private String nativeSmallHome;

        @SerializedName("native_small_scroll")
        private String nativeSmallScroll;

        @SerializedName("native_welcome")
        private String nativeWelcome;

        @SerializedName("native_welcome_scroll")
        private String nativeWelcomeScroll;

        /**
         * The reward keys are independent fields, and nothing here links a remove_tag or templates
         * value to its base reward key.
         */
        @SerializedName("reward")
        private String reward;

        @SerializedName("reward_interstitial")
        private String rewardInterstitial;

        /**
         * Gson fills this only when the response carries exactly reward_interstitial_remove_tag.
         * Otherwise it stays null, even if the similar reward_remove_tag is present.
         */
        @SerializedName("reward_interstitial_remove_tag")
        private String rewardInterstitialRemoveTag;

        @SerializedName("reward_interstitial_templates")
        private String rewardInterstitialTemplates;

        @SerializedName("reward_remove_tag")
        private String rewardRemoveTag;

        @SerializedName("reward_templates")
        private String rewardTemplates;

        /**
         * Each getter returns its field directly, so it yields null for any key the response left
         * out.
         */
        public String getAppId() {
            return appId;
        }

        public String getAppOpen() {
            return appOpen;
        }

        public String getBanner() {
            return banner;
        }

        public String getBanner300x250() {
            return banner300x250;
        }

        public String getBanner300x250Exit() {
            return banner300x250Exit;
        }

        public String getBanner300x250Home() {
            return banner300x250Home;
        }

        public String getBanner300x250Scroll() {
            return banner300x250Scroll;
        }

        public String getBanner300x250Welcome() {
            return banner300x250Welcome;
        }

        public String getBanner90Medium() {
            return banner90Medium;
        }

        public String getBannerHome() {
            return bannerHome;
        }

        public String getBannerInlineAdaptive() {
            return bannerInlineAdaptive;
        }

        public String getBannerInlineAdaptiveHome() {
            return bannerInlineAdaptiveHome;
        }

        public String getBannerInlineAdaptiveScroll() {
            return bannerInlineAdaptiveScroll;
        }

        public String getInterstitial() {
            return interstitial;
        }

        public String getInterstitialExit() {
            return interstitialExit;
        }

        public String getInterstitialLogin() {
            return interstitialLogin;
        }

        public String getInterstitialPlus() {
            return interstitialPlus;
        }

        public String getInterstitialSplash() {
            return interstitialSplash;
        }

        public String getInterstitialWelcome() {
            return interstitialWelcome;
        }

        public String getNativeAds() {
            return nativeAds;
        }

        public String getNativeBanner() {
            return nativeBanner;
        }

        public String getNativeBannerHome() {
            return nativeBannerHome;
        }

        public String getNativeExit() {
            return nativeExit;
        }

        public String getNativeHome() {
            return nativeHome;
        }

        public String getNativeMedium() {
            return nativeMedium;
        }

        public String getNativeMenu() {
            return nativeMenu;
        }

        public String getNativePopup() {
            return nativePopup;
        }

        public String getNativeScroll() {
            return nativeScroll;
        }

        public String getNativeSmall() {
            return nativeSmall;
        }

        public String getNativeSmallHome() {
            return nativeSmallHome;
        }

        public String getNativeSmallScroll() {
            return nativeSmallScroll;
        }

        public String getNativeWelcome() {
            return nativeWelcome;
        }

        public String getNativeWelcomeScroll() {
            return nativeWelcomeScroll;
        }

        public String getReward() {
            return reward;
        }

        public String getRewardInterstitial() {
            return rewardInterstitial;
        }

        public String getRewardInterstitialRemoveTag() {
            return rewardInterstitialRemoveTag;
        }

        public String getRewardInterstitialTemplates() {
            return rewardInterstitialTemplates;
        }

        public String getRewardRemoveTag() {
            return rewardRemoveTag;
        }

        public String getRewardTemplates() {
            return rewardTemplates;
        }

        /**
         * Setters overwrite the field with no checks and accept null or empty text. With Gson's
         * default toJson settings, a field left null is omitted from the output.
         */
        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setAppOpen(String appOpen) {
            this.appOpen = appOpen;
        }

        public void setBanner(String banner) {
            this.banner = banner;
        }

        public void setBanner300x250(String banner300x250) {
            this.banner300x250 = banner300x250;
        }

        public void setBanner300x250Exit(String banner300x250Exit) {
            this.banner300x250Exit = banner300x250Exit;
        }

        public void setBanner300x250Home(String banner300x250Home) {
            this.banner300x250Home = banner300x250Home;
        }

        public void setBanner300x250Scroll(String banner300x250Scroll) {
            this.banner300x250Scroll = banner300x250Scroll;
        }

        public void setBanner300x250Welcome(String banner300x250Welcome) {
            this.banner300x250Welcome = banner300x250Welcome;
        }

        public void setBanner90Medium(String banner90Medium) {
            this.banner90Medium = banner90Medium;
        }

        public void setBannerHome(String bannerHome) {
            this.bannerHome = bannerHome;
        }

        public void setBannerInlineAdaptive(String bannerInlineAdaptive) {
            this.bannerInlineAdaptive = bannerInlineAdaptive;
        }

        public void setBannerInlineAdaptiveHome(String bannerInlineAdaptiveHome) {
            this.bannerInlineAdaptiveHome = bannerInlineAdaptiveHome;
        }

        public void setBannerInlineAdaptiveScroll(String bannerInlineAdaptiveScroll) {
            this.bannerInlineAdaptiveScroll = bannerInlineAdaptiveScroll;
        }

        public void setInterstitial(String interstitial) {
            this.interstitial = interstitial;
        }

        public void setInterstitialExit(String interstitialExit) {
            this.interstitialExit = interstitialExit;
        }

        public void setInterstitialLogin(String interstitialLogin) {
            this.interstitialLogin = interstitialLogin;
        }

        public void setInterstitialPlus(String interstitialPlus) {
            this.interstitialPlus = interstitialPlus;
        }

        public void setInterstitialSplash(String interstitialSplash) {
            this.interstitialSplash = interstitialSplash;
        }

        public void setInterstitialWelcome(String interstitialWelcome) {
            this.interstitialWelcome = interstitialWelcome;
        }

        public void setNativeAds(String nativeAds) {
            this.nativeAds = nativeAds;
        }

        public void setNativeBanner(String nativeBanner) {
            this.nativeBanner = nativeBanner;
        }

        public void setNativeBannerHome(String nativeBannerHome) {
            this.nativeBannerHome = nativeBannerHome;
        }

        public void setNativeExit(String nativeExit) {
            this.nativeExit = nativeExit;
        }

        public void setNativeHome(String nativeHome) {
            this.nativeHome = nativeHome;
        }

        public void setNativeMedium(String nativeMedium) {
            this.nativeMedium = nativeMedium;
        }

        public void setNativeMenu(String nativeMenu) {
            this.nativeMenu = nativeMenu;
        }

        public void setNativePopup(String nativePopup) {
            this.nativePopup = nativePopup;
        }

        public void setNativeScroll(String nativeScroll) {
            this.nativeScroll = nativeScroll;
        }

        public void setNativeSmall(String nativeSmall) {
            this.nativeSmall = nativeSmall;
        }

        public void setNativeSmallHome(String nativeSmallHome) {
            this.nativeSmallHome = nativeSmallHome;
        }

        public void setNativeSmallScroll(String nativeSmallScroll) {
            this.nativeSmallScroll = nativeSmallScroll;
        }

        public void setNativeWelcome(String nativeWelcome) {
            this.nativeWelcome = nativeWelcome;
        }

        public void setNativeWelcomeScroll(String nativeWelcomeScroll) {
            this.nativeWelcomeScroll = nativeWelcomeScroll;
        }

        public void setReward(String reward) {
            this.reward = reward;
        }

        public void setRewardInterstitial(String rewardInterstitial) {
            this.rewardInterstitial = rewardInterstitial;
        }

        public void setRewardInterstitialRemoveTag(String rewardInterstitialRemoveTag) {
            this.rewardInterstitialRemoveTag = rewardInterstitialRemoveTag;
        }

        public void setRewardInterstitialTemplates(String rewardInterstitialTemplates) {
            this.rewardInterstitialTemplates = rewardInterstitialTemplates;
        }

        public void setRewardRemoveTag(String rewardRemoveTag) {
            this.rewardRemoveTag = rewardRemoveTag;
        }

        public void setRewardTemplates(String rewardTemplates) {
            this.rewardTemplates = rewardTemplates;
        }
    }
    /**
     * Groups one AdsDataModel per provider key, and Gson builds an entry only when its key is
     * present. With a response carrying just one provider object, the other five getters return
     * null.
     */
    public class Ads {

        /**
         * The key text is matched exactly, including capitals, so a response spelling it in
         * another case leaves this field null.
         */
        @SerializedName("AdColony")
        private AdsDataModel adColonyModel;

        @SerializedName("Admob")
        private AdsDataModel admobModel;

        @SerializedName("AppLovin")
        private AdsDataModel appLovinModel;

        @SerializedName("Facebook")
        private AdsDataModel fbModel;

        @SerializedName("InMobi")
        private AdsDataModel inMobiModel;

        @SerializedName("UnityAds")
        private AdsDataModel unityModel;

        /**
         * Returns the stored AdsDataModel instance, so setter calls on it change what later getter
         * calls on this Ads see.
         */
        public AdsDataModel getAdColonyModel() {
            return adColonyModel;
        }

        public AdsDataModel getAdmobModel() {
            return admobModel;
        }

        public AdsDataModel getAppLovinModel() {
            return appLovinModel;
        }

        public AdsDataModel getFbModel() {
            return fbModel;
        }

        public AdsDataModel getInMobiModel() {
            return inMobiModel;
        }

        public AdsDataModel getUnityModel() {
            return unityModel;
        }

        /**
         * Assigning the same AdsDataModel to two providers makes them share one object, so a later
         * setter call on it changes both.
         */
        public void setAdColonyModel(AdsDataModel adColonyModel) {
            this.adColonyModel = adColonyModel;
        }

        public void setAdmobModel(AdsDataModel admobModel) {
            this.admobModel = admobModel;
        }

        public void setAppLovinModel(AdsDataModel appLovinModel) {
            this.appLovinModel = appLovinModel;
        }

        public void setFbModel(AdsDataModel fbModel) {
            this.fbModel = fbModel;
        }

        public void setInMobiModel(AdsDataModel inMobiModel) {
            this.inMobiModel = inMobiModel;
        }

        public void setUnityModel(AdsDataModel unityModel) {
            this.unityModel = unityModel;
        }
    }

    /**
     * Holds app-level metadata. The title and update values are kept as raw strings, and the two
     * limits are boxed Integers, so an absent key reads as null rather than 0.
     */
    public class App {

        /**
         * These keys are camelCase while the two limits use snake_case, so each annotation must
         * keep the response's own spelling.
         */
        @SerializedName("forceTitle")
        private String forceTitle;
        /**
         * Held as a String, not a boolean, and this class never parses it, so callers compare the
         * text themselves.
         */
        @SerializedName("forceUpdate")
        private String forceUpdate;
        /**
         * The leading underscore is part of the JSON key; the Java field is named id without it.
         */
        @SerializedName("_id")
        private String id;
        @SerializedName("logo")
        private String logo;
        /**
         * Gson reads this as an int. A quoted "5" still becomes 5, but text such as "five" or a
         * number above 2147483647 makes the whole parse throw JsonSyntaxException.
         */
        @SerializedName("more_app_list_max")
        private Integer moreAppListMax;
        @SerializedName("name")
        private String name;
        @SerializedName("packageName")
        private String packageName;
        @SerializedName("platform")
        private String platform;
        @SerializedName("softTitle")
        private String softTitle;
        @SerializedName("softUpdate")
        private String softUpdate;
        @SerializedName("specialTitle")
        private String specialTitle;
        @SerializedName("specialUpdate")
        private String specialUpdate;
        /**
         * Follows the same boxing rule as moreAppListMax and is null when the key is absent.
         * Comparing it with an int, as in count < getWelcomeMoreAppMax(), then throws
         * NullPointerException on unboxing.
         */
        @SerializedName("welcome_more_app_max")
        private Integer welcomeMoreAppMax;
        /**
         * Because of the explicit null initializer, a response without moreApp yields null, not an
         * empty list, while a JSON empty array [] yields an empty list.
         */
        @SerializedName("moreApp")
        private List<MoreApp> moreApp = null;

        public String getForceTitle() {
            return forceTitle;
        }

        public String getForceUpdate() {
            return forceUpdate;
        }

        public String getId() {
            return id;
        }

        public String getLogo() {
            return logo;
        }

        /**
         * Returns the stored list, not a copy, so adding or removing through it changes this App's
         * contents.
         */
        public List<MoreApp> getMoreApp() {
            return moreApp;
        }

        public Integer getMoreAppListMax() {
            return moreAppListMax;
        }

        public String getName() {
            return name;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getPlatform() {
            return platform;
        }

        public String getSoftTitle() {
            return softTitle;
        }

        public String getSoftUpdate() {
            return softUpdate;
        }

        public String getSpecialTitle() {
            return specialTitle;
        }

        public String getSpecialUpdate() {
            return specialUpdate;
        }

        public Integer getWelcomeMoreAppMax() {
            return welcomeMoreAppMax;
        }

        public void setForceTitle(String forceTitle) {
            this.forceTitle = forceTitle;
        }

        public void setForceUpdate(String forceUpdate) {
            this.forceUpdate = forceUpdate;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        /**
         * Stores the caller's list reference as is, so later changes to that list are visible
         * through getMoreApp.
         */
        public void setMoreApp(List<MoreApp> moreApp) {
            this.moreApp = moreApp;
        }

        public void setMoreAppListMax(Integer moreAppListMax) {
            this.moreAppListMax = moreAppListMax;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public void setSoftTitle(String softTitle) {
            this.softTitle = softTitle;
        }

        public void setSoftUpdate(String softUpdate) {
            this.softUpdate = softUpdate;
        }

        public void setSpecialTitle(String specialTitle) {
            this.specialTitle = specialTitle;
        }

        public void setSpecialUpdate(String specialUpdate) {
            this.specialUpdate = specialUpdate;
        }

        public void setWelcomeMoreAppMax(Integer welcomeMoreAppMax) {
            this.welcomeMoreAppMax = welcomeMoreAppMax;
        }
    }

    /**
     * Reached through ResponseAds.getData(), this splits the payload into ad settings, app
     * metadata and screen strings, each of which can be null on its own. For
     * {"status":true,"data":{"app":{"more_app_list_max":5}}},
     * getData().getApp().getMoreAppListMax() returns 5 while getData().getAds() returns null.
     */
    public class Data {

        @SerializedName("adsList")
        private Ads ads;

        @SerializedName("app")
        private App app;

        /**
         * Gson builds a List from the JSON array in order, so ["a","b"] gives a two-element list
         * with "a" first. A missing key leaves null, and [] gives an empty list.
         */
        @SerializedName("screenList")
        private List<String> screenArray = null;

        public Ads getAds() {
            return ads;
        }

        public App getApp() {
            return app;
        }

        /**
         * The list is returned as stored and may be null, so it needs a check before iterating.
         */
        public List<String> getScreenArray() {
            return screenArray;
        }

        public void setAds(Ads ads) {
            this.ads = ads;
        }

        public void setApp(App app) {
            this.app = app;
        }

        public void setScreenArray(List<String> screenArray) {
            this.screenArray = screenArray;
        }
    }



    /**
     * Holds one element of App's moreApp array; Gson builds these in array order. It repeats App's
     * _id, logo, name, packageName and platform keys but has none of App's limits or update
     * fields.
     */
    public class MoreApp {

        /**
         * Maps _id to id just as App does. The two classes share no code, so changing the key in
         * one leaves the other unchanged.
         */
        @SerializedName("_id")
        private String id;
        @SerializedName("logo")
        private String logo;
        @SerializedName("name")
        private String name;
        @SerializedName("packageName")
        private String packageName;
        @SerializedName("platform")
        private String platform;

        /**
         * These getters return null for any key missing from that array element, and one element
         * can lack a field that another element has.
         */
        public String getId() {
            return id;
        }

        public String getLogo() {
            return logo;
        }

        public String getName() {
            return name;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getPlatform() {
            return platform;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        /**
         * Like the other setters, this stores the value unchanged, with no check against the App
         * whose list holds this entry.
         */
        public void setPlatform(String platform) {
            this.platform = platform;
        }

    }
}
