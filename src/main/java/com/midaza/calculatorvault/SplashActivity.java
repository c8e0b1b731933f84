/*
 * Runs the app's launch screen: it clears every stored ad unit id, then reads the app_data
 * collection from Firestore when the network is up, or posts a delayed starter after two seconds
 * when it is not. The static helpers storeAdConfig, initAdSdks and checkForUpdate work on the
 * shared preference store through MyApp, so later screens read ad ids by key rather than from a
 * config object. After any update prompt, loadSplashInterstitial starts a fallback chain of splash
 * interstitials: AdMob, then Unity, AdColony and InMobi, where an empty id or a failure at each
 * later network hands off to the next. Closing the shown ad or reaching the end of the chain leads
 * to proceedToNextScreen, which picks an intro screen from static flags set by checkScreenNames or
 * moves on to PIN setup or the calculator lock.
 */
package com.midaza.calculatorvault;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.firestore.FirebaseFirestore;
import com.midaza.calculatorvault.ads.AdsManager;
import com.midaza.calculatorvault.ads.FStoreModel;
import com.midaza.calculatorvault.ads.ResponseAds;
import com.midaza.calculatorvault.calculator.activities.CalculatorActivity;
import com.midaza.calculatorvault.interfaces.RetrofitServiceAds;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.sdk.InMobiSdk;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

import app.base.InMobiInitListener;
import app.base.InterstitialLoadCallback;
import app.base.SensorReviewActivity;
import app.base.SplashConfigListener;
import app.base.SplashStarter;
import app.base.UnityInitListener;
import app.prefs.PreferenceHelper;
import app.prefs.VaultHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * State is split in two. Instance fields hold this launch's update settings and ad objects. Public
 * static fields hold config-derived lists and flags, which outlive this activity and can be read
 * by other classes through SplashActivity.
 */
public class SplashActivity extends SensorReviewActivity {

    public static RetrofitServiceAds adsService;
    public FirebaseFirestore firestore;
    public static FStoreModel adsStoreModel;
    public static List<ResponseAds.MoreApp> moreApps = new ArrayList<>();
    /**
     * Screen switch names from the config. checkScreenNames turns recognised entries into the
     * boolean flags below and ignores unrecognised names.
     */
    public static List<String> screenNames = new ArrayList<>();
    public static int welcomeMoreAppMax = 0;
    public static int moreAppListMax = 0;
    public static boolean showMoreAppScreen = false;
    /**
     * proceedToNextScreen checks the welcome flags in the order 1, 2, 3, so when several are true
     * only the first one's intro screen opens.
     */
    public static boolean showWelcome1 = false;
    public static boolean showWelcome2 = false;
    public static boolean showWelcome3 = false;
    public static boolean showExit = false;
    /**
     * Held in a field so the button listeners, which are built before the dialog is shown, can
     * dismiss this same instance.
     */
    public Dialog updateDialog;
    /**
     * Read from the launching intent's Password_match extra and false by default;
     * openPasswordScreen uses it to decide whether the calculator lock opens when a PIN exists.
     */
    public boolean passwordMatched;
    public InterstitialAd interstitialAd;
    /**
     * Preference store holding the PIN under the pin_code_lock string resource key; an empty value
     * means no PIN has been set yet.
     */
    public PreferenceHelper lockPrefs;

    /**
     * Texts and logo path shown by showUpdateDialog; the logo URL is built as baseUrl followed by
     * logoPath.
     */
    public String softUpdateMessage, forceUpdateMessage, specialUpdateMessage, logoPath, appName;
    /**
     * Both start empty, so until they are set, the logo load in showUpdateDialog uses logoPath
     * alone as the address.
     */
    public static String baseUrl = "", adsBaseUrl = "";
    /**
     * Versions compared by checkForUpdate. The three thresholds start at 0.0, which neither equals
     * nor exceeds the parsed current version, so without config values every update check falls
     * through to the splash interstitial.
     */
    public double currentVersion, softVersion = 0.0d, forceVersion = 0.0d, specialVersion = 0.0d;

    /**
     * This activity kept as a Context, set at the top of onCreate and used to build the update
     * dialog.
     */
    public Context appContext;
    /**
     * Held in a field because the load listener reads it back through SplashActivity.this to check
     * isReady and to show the ad.
     */
    public InMobiInterstitial inMobiInterstitial;


    /**
     * Sets up the splash screen and starts the config path. Order matters: the version is parsed
     * and every ad key is cleared before the fetch or the delayed starter is scheduled. Whichever
     * handler runs next therefore sees empty ids for any network the new config does not supply.
     * passwordMatched is read from the intent here because openPasswordScreen depends on it later.
     */
    @SuppressWarnings("All")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        appContext = this;
        lockPrefs = new PreferenceHelper(this);
        passwordMatched = getIntent().getBooleanExtra("Password_match", false);

        firestore = FirebaseFirestore.getInstance();
        // Current app version as a number for checkForUpdate; on a parse failure the field would
        // keep 0.0 and only the error would be logged.
        try {
            currentVersion = Double.parseDouble("1.39");
        } catch (NumberFormatException ed) {
            Log.e("TAG", "onCreate: " + ed.getMessage());
        }

        // reset stored ad unit ids
        MyApp.setPref("app_open", "");
        MyApp.setPref("interstitial", "");
        MyApp.setPref("interstitial_splash", "");
        MyApp.setPref("interstitial_welcome", "");
        MyApp.setPref("interstitial_exit", "");
        MyApp.setPref("interstitial_login", "");
        MyApp.setPref("interstitial_plus", "");

        MyApp.setPref("banner", "");
        MyApp.setPref("banner_90_medium", "");
        MyApp.setPref("banner_home", "");
        MyApp.setPref("banner_300x250", "");
        MyApp.setPref("banner_300x250_scroll", "");
        MyApp.setPref("banner_300x250_home", "");
        MyApp.setPref("banner_300x250_welcome", "");
        MyApp.setPref("banner_300x250_exit", "");
        MyApp.setPref("banner_inline_adaptive", "");
        MyApp.setPref("banner_inline_adaptive_home", "");
        MyApp.setPref("banner_inline_adaptive_scroll", "");

        MyApp.setPref("native_ads", "");
        MyApp.setPref("native_medium", "");
        MyApp.setPref("native_home", "");
        MyApp.setPref("native_menu", "");
        MyApp.setPref("native_small", "");
        MyApp.setPref("native_small_home", "");
        MyApp.setPref("native_small_scroll", "");
        MyApp.setPref("native_popup", "");
        MyApp.setPref("native_scroll", "");
        MyApp.setPref("native_welcome", "");
        MyApp.setPref("native_welcome_scroll", "");
        MyApp.setPref("native_exit", "");
        MyApp.setPref("native_banner", "");
        MyApp.setPref("native_banner_home", "");

        MyApp.setPref("reward_common", "");
        MyApp.setPref("reward_templates", "");
        MyApp.setPref("reward_remove_tag", "");
        MyApp.setPref("reward_interstitial_common", "");
        MyApp.setPref("reward_interstitial_templates", "");
        MyApp.setPref("reward_interstitial_remove_tag", "");

        MyApp.setPref("applovin_banner", "");
        MyApp.setPref("applovin_banner_300x250", "");
        MyApp.setPref("applovin_native", "");
        MyApp.setPref("applovin_interstitial", "");
        MyApp.setPref("applovin_reward", "");

        // Clearing the SDK app ids means initAdSdks skips every network whose app id the new
        // config does not store again.
        MyApp.setPref("unity_banner", "");
        MyApp.setPref("unity_banner_300x250", "");
        MyApp.setPref("unity_interstitial", "");
        MyApp.setPref("unity_reward_social", "");
        MyApp.setPref("unity_app_id", "");

        MyApp.setPref("adcolony_banner", "");
        MyApp.setPref("adcolony_banner_300x250", "");
        MyApp.setPref("adcolony_interstitial", "");
        MyApp.setPref("adcolony_reward", "");
        MyApp.setPref("adcolony_app_id", "");

        MyApp.setPref("inmobi_app_id", "");
        MyApp.setPref("inmobi_banner", "");
        MyApp.setPref("inmobi_banner_300x250", "");
        MyApp.setPref("inmobi_native", "");
        MyApp.setPref("inmobi_interstitial", "");
        MyApp.setPref("inmobi_reward", "");

        // With a network, the whole app_data collection is fetched, and the result goes to a
        // SplashConfigListener that receives this activity.
        if (VaultHelper.isNetworkAvailable(this)) {
            firestore.collection("app_data").get().addOnCompleteListener(new SplashConfigListener(this));

        } else {
            // Offline, no config is read, so every ad id stays empty from the reset above. The
            // Handler is bound to the main thread's looper because it is created in onCreate, and
            // the SplashStarter runs there after 2000 ms.
            Handler handler = new Handler();
            Runnable runnable = new SplashStarter(this);
            handler.postDelayed(runnable, 2000);
        }
    }


    /**
     * Initialises each ad SDK that has a stored app id, in the order AdColony, Unity, InMobi. It
     * has to run after storeAdConfig has saved the ids, since they are read back from preferences.
     * Unity and InMobi report the result of their initialisation to listener objects that receive
     * the activity.
     */
    public static void initAdSdks(SplashActivity activity) {
        String adColonyAppId = MyApp.getPref("adcolony_app_id");
        // A null or empty id skips configuration, so a network without an app id in the config
        // stays uninitialised.
        if (adColonyAppId != null && !adColonyAppId.equals("")) {
            AdColony.configure(activity, new AdColonyAppOptions(), adColonyAppId);
            Log.println(Log.ASSERT, TAG,
                    "*****************************\n AdColony.configure\n*******************************");
        }
        String unityAppId = MyApp.getPref("unity_app_id");
        if (unityAppId != null && !unityAppId.equals("")) {
            UnityAds.initialize(activity, unityAppId, false, new UnityInitListener(activity));
        }
        String inMobiAppId = MyApp.getPref("inmobi_app_id");
        if (inMobiAppId != null && !inMobiAppId.equals("")) {
            InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
            // Consent values go to InMobiSdk.init as a JSON object. If put fails, the catch only
            // prints the stack trace, and init still runs with whatever was added.
            JSONObject consentObject = new JSONObject();
            try {
                consentObject.put("gdpr_consent_available", true);
                consentObject.put("gdpr", "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            InMobiSdk.init(activity, inMobiAppId, consentObject, new InMobiInitListener(activity));
        }
    }


    /**
     * Copies ad unit ids from a parsed config into preferences, one key per placement. Each
     * network section, AdMob, AppLovin, Unity, AdColony and InMobi, is copied only when present.
     * Afterwards every key is read back from preferences and logged, grouped by network, so the
     * log shows what was actually saved.
     */
    public static void storeAdConfig(ResponseAds.Data configData) {
        // This log line dereferences configData.getApp().getMoreApp(), so both must be non-null
        // when this is called, even though the ads section is null-checked below.
        AdsManager.showLog("onResponsedjghdfjkghkid: " + configData.getApp().getMoreApp().size());

        // Sections are optional and independent. A missing section leaves its keys untouched,
        // which after onCreate's reset means they stay empty.
        if (configData.getAds() != null) {
            if (configData.getAds().getAdmobModel() != null) {
                ResponseAds.AdsDataModel dataModel = configData.getAds().getAdmobModel();
                // AdMob ids go under unprefixed keys; loadSplashInterstitial reads
                // interstitial_splash from here.
                MyApp.setPref("interstitial", dataModel.getInterstitial());
                MyApp.setPref("interstitial_splash", dataModel.getInterstitialSplash());
                MyApp.setPref("interstitial_exit", dataModel.getInterstitialExit());
                MyApp.setPref("interstitial_welcome", dataModel.getInterstitialWelcome());
                MyApp.setPref("interstitial_login", dataModel.getInterstitialLogin());
                MyApp.setPref("interstitial_plus", dataModel.getInterstitialPlus());

                MyApp.setPref("native_ads", dataModel.getNativeAds());
                MyApp.setPref("native_medium", dataModel.getNativeMedium());
                MyApp.setPref("native_home", dataModel.getNativeHome());
                MyApp.setPref("native_welcome", dataModel.getNativeWelcome());
                MyApp.setPref("native_exit", dataModel.getNativeExit());
                MyApp.setPref("native_popup", dataModel.getNativePopup());
                MyApp.setPref("native_scroll", dataModel.getNativeScroll());
                MyApp.setPref("native_welcome_scroll", dataModel.getNativeWelcomeScroll());
                MyApp.setPref("native_menu", dataModel.getNativeMenu());
                MyApp.setPref("native_small", dataModel.getNativeSmall());
                MyApp.setPref("native_small_home", dataModel.getNativeSmallHome());
                MyApp.setPref("native_small_scroll", dataModel.getNativeSmallScroll());
                MyApp.setPref("native_banner", dataModel.getNativeBanner());
                MyApp.setPref("native_banner_home", dataModel.getNativeBannerHome());

                MyApp.setPref("banner", dataModel.getBanner());
                MyApp.setPref("banner_90_medium", dataModel.getBanner90Medium());
                MyApp.setPref("banner_300x250", dataModel.getBanner300x250());
                MyApp.setPref("banner_300x250_scroll", dataModel.getBanner300x250Scroll());
                MyApp.setPref("banner_300x250_home", dataModel.getBanner300x250Home());
                MyApp.setPref("banner_300x250_welcome", dataModel.getBanner300x250Welcome());
                MyApp.setPref("banner_300x250_exit", dataModel.getBanner300x250Exit());
                MyApp.setPref("banner_home", dataModel.getBannerHome());
                MyApp.setPref("banner_inline_adaptive", dataModel.getBannerInlineAdaptive());
                MyApp.setPref("banner_inline_adaptive_home", dataModel.getBannerInlineAdaptiveHome());
                MyApp.setPref("banner_inline_adaptive_scroll", dataModel.getBannerInlineAdaptiveScroll());
                
                MyApp.setPref("app_open", dataModel.getAppOpen());

                MyApp.setPref("reward_remove_tag", dataModel.getRewardRemoveTag());
                MyApp.setPref("reward_interstitial_remove_tag", dataModel.getRewardInterstitialRemoveTag());
                MyApp.setPref("reward_templates", dataModel.getRewardTemplates());
                MyApp.setPref("reward_interstitial_templates", dataModel.getRewardInterstitialTemplates());
                // The plain reward getters map to keys with a _common suffix: getReward to
                // reward_common and getRewardInterstitial to reward_interstitial_common.
                MyApp.setPref("reward_common", dataModel.getReward());
                MyApp.setPref("reward_interstitial_common", dataModel.getRewardInterstitial());

            }

            if (configData.getAds().getAppLovinModel() != null) {
                ResponseAds.AdsDataModel lovinDataModel = configData.getAds().getAppLovinModel();
                MyApp.setPref("applovin_banner", lovinDataModel.getBanner());
                MyApp.setPref("applovin_banner_300x250", lovinDataModel.getBanner300x250());
                MyApp.setPref("applovin_native", lovinDataModel.getNativeAds());
                MyApp.setPref("applovin_interstitial", lovinDataModel.getInterstitial());
                MyApp.setPref("applovin_reward", lovinDataModel.getReward());
            }

            if (configData.getAds().getUnityModel() != null) {
                ResponseAds.AdsDataModel unityDataModel = configData.getAds().getUnityModel();
                MyApp.setPref("unity_banner", unityDataModel.getBanner());
                MyApp.setPref("unity_banner_300x250", unityDataModel.getBanner300x250());
                MyApp.setPref("unity_interstitial", unityDataModel.getInterstitial());
                // Unity's reward id is stored under unity_reward_social, not unity_reward.
                MyApp.setPref("unity_reward_social", unityDataModel.getReward());
                // Unity and AdColony sections also carry an app id, which initAdSdks reads before
                // those SDKs are set up.
                MyApp.setPref("unity_app_id", unityDataModel.getAppId());
            }

            if (configData.getAds().getAdColonyModel() != null) {
                ResponseAds.AdsDataModel adColonyDataModel = configData.getAds().getAdColonyModel();
                MyApp.setPref("adcolony_banner", adColonyDataModel.getBanner());
                MyApp.setPref("adcolony_banner_300x250", adColonyDataModel.getBanner300x250());
                MyApp.setPref("adcolony_interstitial", adColonyDataModel.getInterstitial());
                MyApp.setPref("adcolony_reward", adColonyDataModel.getReward());
                MyApp.setPref("adcolony_app_id", adColonyDataModel.getAppId());
            }

            if (configData.getAds().getInMobiModel() != null) {
                ResponseAds.AdsDataModel inMobiDataModel = configData.getAds().getInMobiModel();

                // InMobi's app id is stored first with the placements; initAdSdks needs it, and
                // the interstitial id must be numeric for loadInMobiInterstitial.
                MyApp.setPref("inmobi_app_id", inMobiDataModel.getAppId());
                MyApp.setPref("inmobi_banner", inMobiDataModel.getBanner());
                MyApp.setPref("inmobi_banner_300x250", inMobiDataModel.getBanner300x250());
                MyApp.setPref("inmobi_native", inMobiDataModel.getNativeAds());
                MyApp.setPref("inmobi_interstitial", inMobiDataModel.getInterstitial());
                MyApp.setPref("inmobi_reward", inMobiDataModel.getReward());
            }
        }

        AdsManager.showLog("==ADMOB==" +
                "\n interst : " + MyApp.getPref("interstitial") +
                "\n interst_splash : " + MyApp.getPref("interstitial_splash") +
                "\n interst_welcome : " + MyApp.getPref("interstitial_welcome") +
                "\n interst_exit : " + MyApp.getPref("interstitial_exit") +
                "\n interst_login : " + MyApp.getPref("interstitial_login") +
                "\n interst_plus : " + MyApp.getPref("interstitial_plus") +
                "\n native : " + MyApp.getPref("native_ads") +
                "\n native_medium : " + MyApp.getPref("native_medium") +
                "\n native_home : " + MyApp.getPref("native_home") +
                "\n native_welcome : " + MyApp.getPref("native_welcome") +
                "\n native_exit : " + MyApp.getPref("native_exit") +
                "\n native_popup : " + MyApp.getPref("native_popup") +
                "\n native_scroll : " + MyApp.getPref("native_scroll") +
                "\n native_welcome_scroll : " + MyApp.getPref("native_welcome_scroll") +
                "\n native_menu : " + MyApp.getPref("native_menu") +
                "\n native_small : " + MyApp.getPref("native_small") +
                "\n native_small_home : " + MyApp.getPref("native_small_home") +
                "\n native_small_scroll : " + MyApp.getPref("native_small_scroll") +
                "\n native_banner : " + MyApp.getPref("native_banner") +
                "\n native_banner_home : " + MyApp.getPref("native_banner_home") +
                "\n banner_ : " + MyApp.getPref("banner") +
                "\n banner_90_medium : " + MyApp.getPref("banner_90_medium") +
                "\n banner_home : " + MyApp.getPref("banner_home") +
                "\n banner_300x250 : " + MyApp.getPref("banner_300x250") +
                "\n banner_300x250_scroll : " + MyApp.getPref("banner_300x250_scroll") +
                "\n banner_300x250_home : " + MyApp.getPref("banner_300x250_home") +
                "\n banner_300x250_welcome : " + MyApp.getPref("banner_300x250_welcome") +
                "\n banner_300x250_exit : " + MyApp.getPref("banner_300x250_exit") +
                "\n banner_inline_adaptive : " + MyApp.getPref("banner_inline_adaptive") +
                "\n banner_inline_adaptive_home : " + MyApp.getPref("banner_inline_adaptive_home") +
                "\n banner_inline_adaptive_scroll : " + MyApp.getPref("banner_inline_adaptive_scroll") +
                "\n app_open : " + MyApp.getPref("app_open") +
                "\n reward_remove_tag : " + MyApp.getPref("reward_remove_tag") +
                "\n reward_interstitial_remove_tag : " + MyApp.getPref("reward_interstitial_remove_tag") +
                "\n reward_templates : " + MyApp.getPref("reward_templates") +
                "\n reward_interstitial_templates : " + MyApp.getPref("reward_interstitial_templates") +
                "\n reward : " + MyApp.getPref("reward_common") +
                "\n reward_interstitial : " + MyApp.getPref("reward_interstitial_common"));
        AdsManager.showLog("==applovin==" +
                "\n interst : " + MyApp.getPref("applovin_interstitial") +
                "\n banner_ : " + MyApp.getPref("applovin_banner") +
                "\n banner_300x250 : " + MyApp.getPref("applovin_banner_300x250") +
                "\n native : " + MyApp.getPref("applovin_native") +
                "\n reward : " + MyApp.getPref("applovin_reward"));
        AdsManager.showLog("==unity ads==" +
                "\n interst : " + MyApp.getPref("unity_interstitial") +
                "\n banner_ : " + MyApp.getPref("unity_banner") +
                "\n reward : " + MyApp.getPref("unity_reward_social") +
                "\n app_id : " + MyApp.getPref("unity_app_id"));
        AdsManager.showLog("==adcolony==" +
                "\n interst : " + MyApp.getPref("adcolony_interstitial") +
                "\n banner_ : " + MyApp.getPref("adcolony_banner") +
                "\n banner_300x250 : " + MyApp.getPref("adcolony_banner_300x250") +
                "\n reward : " + MyApp.getPref("adcolony_reward") +
                "\n app_id : " + MyApp.getPref("adcolony_app_id"));
        AdsManager.showLog("==inmobi==" +
                "\n app_id : " + MyApp.getPref("inmobi_app_id") +
                "\n interst : " + MyApp.getPref("inmobi_interstitial") +
                "\n banner_ : " + MyApp.getPref("inmobi_banner") +
                "\n banner_300x250 : " + MyApp.getPref("inmobi_banner_300x250") +
                "\n native : " + MyApp.getPref("inmobi_native") +
                "\n reward : " + MyApp.getPref("inmobi_reward"));
    }


    /**
     * Chooses between a forced update, a soft update and the splash ad, using the version
     * thresholds on the activity. Example with currentVersion 1.39: specialVersion 1.39 forces the
     * special message; otherwise forceVersion 1.40 forces the force message; otherwise softVersion
     * 1.40 offers the soft dialog. When none of these apply, for example all thresholds at 0.0,
     * the splash interstitial loads.
     */
    public static void checkForUpdate(SplashActivity splashActivity) {
        // The special version is tested first, so a build that exactly matches it gets the forced
        // dialog even when forceVersion and softVersion are not higher.
        if (splashActivity.specialVersion == splashActivity.currentVersion) {
            AdsManager.showLog("----------special_update_version : " + splashActivity.specialVersion);
            splashActivity.showUpdateDialog(splashActivity.specialUpdateMessage, "force");

        } else if (splashActivity.forceVersion > splashActivity.currentVersion) {
            splashActivity.showUpdateDialog(splashActivity.forceUpdateMessage, "force");
        } else if (splashActivity.softVersion > splashActivity.currentVersion) {
            splashActivity.showUpdateDialog(splashActivity.softUpdateMessage, "soft");
        } else {
            // When no update applies, both inner branches load the splash interstitial and differ
            // only in their log line.
            if (splashActivity.softVersion == splashActivity.currentVersion) {
                AdsManager.showLog("----------checkfor update 1");
                splashActivity.loadSplashInterstitial();
            } else {
                AdsManager.showLog("----------checkfor update 2");
                splashActivity.loadSplashInterstitial();
            }
        }
    }


    /**
     * Starts the splash ad chain with the AdMob interstitial_splash id. A null or empty id goes
     * straight to Unity with unity_interstitial. Otherwise the AdMob load result is handled by an
     * InterstitialLoadCallback that is given this activity.
     */
    public void loadSplashInterstitial() {

        String interstitialId = MyApp.getPref("interstitial_splash");
        if (interstitialId == null || interstitialId.equals("")) {
            String unityId = MyApp.getPref("unity_interstitial");
            loadUnityInterstitial(unityId);
            return;
        }

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(SplashActivity.this, interstitialId, adRequest,
                new InterstitialLoadCallback(SplashActivity.this));
    }


    /**
     * Builds and shows the update prompt with the app name, message and remote logo. Type force
     * sets the updateNow and exit labels, and declining closes the app. Any other type sets the
     * update and notNow labels, and declining lets the user continue to the splash ad. With both
     * types, the app closes after the store page is opened.
     */
    public void showUpdateDialog(final String message, final String type) {
        updateDialog = new Dialog(appContext);
        updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so back or an outside tap cannot close it; the user has to pick one of
        // the two buttons.
        updateDialog.setCancelable(false);
        updateDialog.setContentView(R.layout.layout_app_update);
        updateDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView titleText = updateDialog.findViewById(R.id.tvTitle);
        titleText.setText("" + appName);
        TextView messageText = updateDialog.findViewById(R.id.tvMsg);
        messageText.setText(message);
        ImageView logoImage = updateDialog.findViewById(R.id.iv_logo);
        // Glide shows the launcher icon while the remote logo loads, and the image is
        // centre-cropped into the view.
        Glide.with(this).load(baseUrl + logoPath).placeholder(R.drawable.ic_launcher)
                .apply(new RequestOptions().centerCrop()).into(logoImage);
        final TextView noButton = updateDialog.findViewById(R.id.tvNo);
        final TextView yesButton = updateDialog.findViewById(R.id.tvYes);
        // The type is compared without regard to case; any value other than force gets the soft
        // labels and behaviour.
        if (type.equalsIgnoreCase("force")) {
            yesButton.setText(R.string.updateNow);
            noButton.setText(R.string.exit);
        } else {
            yesButton.setText(R.string.update);
            noButton.setText(R.string.notNow);
        }
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
                // Force: declining finishes this activity and all activities below it in the task,
                // so the app cannot be used without updating.
                if (type.equalsIgnoreCase("force")) {
                    finishAffinity();
                } else {
                    updateDialog.dismiss();
                    // Soft: declining continues with the splash interstitial, as if no update had
                    // been offered.
                    loadSplashInterstitial();
                }
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
                final String appPackageName = getPackageName();
                try {
                    // Tries the store app's market scheme first; if no activity handles it,
                    // ActivityNotFoundException triggers the fallback to the web listing.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                // Runs for both types, so the app closes once the listing has been opened.
                finishAffinity();
            }
        });
        // Replaces the default dialog window background with a transparent one, so only the
        // layout's own drawing shows.
        updateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        updateDialog.show();
    }


    /**
     * Routes to the lock flow once the intro checks are done. With no stored PIN, it opens
     * ConfigurePasswordActivity in create mode. With a PIN and no match reported by the launching
     * intent, it opens CalculatorActivity and passes it the stored PIN. Both branches finish the
     * splash.
     */
    public void openPasswordScreen() {
        // An empty or null stored PIN means the lock has never been set up.
        if (TextUtils.isEmpty(lockPrefs.getString(R.string.pin_code_lock))) {
            Intent intent = new Intent(SplashActivity.this, ConfigurePasswordActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            intent.putExtra("ACTION", "ACTION_CREATE");
            startActivity(intent);
            finish();
        } else if (!passwordMatched) {
            Intent intent = new Intent(this, CalculatorActivity.class);
            intent.putExtra("FIRST_VERIFY", false);
            intent.putExtra("PASSWORD", lockPrefs.getString(R.string.pin_code_lock));
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            // The reset_applock_password flag from the launching intent is passed through
            // unchanged and defaults to false.
            intent.putExtra("reset_applock_password", getIntent().getBooleanExtra("reset_applock_password", false));
            startActivity(intent);
            finish();
        }
    }

    /**
     * End of the splash ad chain. It opens the first enabled intro screen in the order 1, 2, 3, or
     * the lock flow when none is enabled. Example: screen names containing only is_show_welcome3
     * set showWelcome3, so IntroActivity3 opens; an empty list leaves all flags false, and
     * openPasswordScreen runs.
     */
    public final void proceedToNextScreen() {
        if (showWelcome1) {
            Log.e("TAG", "onResponseListCheck11=== ");
            Intent mainIntent = new Intent(SplashActivity.this, IntroActivity.class);
            // FLAG_ACTIVITY_NO_USER_ACTION keeps this automatic switch from counting as the user
            // leaving, so onUserLeaveHint is not called on the splash.
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(mainIntent);
            // finish removes the splash from the back stack, so back from the next screen does not
            // return here.
            finish();
        } else if (showWelcome2) {
            Log.e("TAG", "onResponseListCheck22=== ");
            Intent mainIntent = new Intent(SplashActivity.this, IntroActivity2.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(mainIntent);
            finish();
        } else if (showWelcome3) {
            Log.e("TAG", "onResponseListCheck33=== ");
            Intent mainIntent = new Intent(SplashActivity.this, IntroActivity3.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(mainIntent);
            finish();
        } else {
            openPasswordScreen();
        }
    }

    /**
     * Third step of the splash ad chain. It requests an AdColony interstitial for the given zone
     * and shows it as soon as it fills, and closing that ad proceeds to the next screen. An empty
     * zone id or a no-fill response hands over to InMobi instead.
     */
    public void loadAdColonyInterstitial(String zoneId) {
        if (zoneId == null || zoneId.equals("")) {
            String inMobiId = MyApp.getPref("inmobi_interstitial");
            loadInMobiInterstitial(inMobiId);
            return;
        }


        AdColonyInterstitialListener ad_listener = new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
                AdsManager.showLog("onRequestFilled Interstitial");
                // Before the ad is shown, a second listener replaces the request listener on it,
                // so closing the ad is what moves on to the next screen.
                adColonyInterstitial.setListener(new AdColonyInterstitialListener() {
                    @Override
                    public void onRequestFilled(AdColonyInterstitial ad) {

                    }

                    @Override
                    public void onClosed(AdColonyInterstitial ad) {
                        super.onClosed(ad);
                        proceedToNextScreen();
                    }
                });
                adColonyInterstitial.show();
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                AdsManager.showLog("onRequestNotFilled Interstitial--" + zone.toString());
                String inMobiId = MyApp.getPref("inmobi_interstitial");
                loadInMobiInterstitial(inMobiId);
            }

            @Override
            public void onExpiring(AdColonyInterstitial ad) {
                AdsManager.showLog("onExpiringinter Interstitial");
            }
        };
        AdColonyAdOptions ad_options = new AdColonyAdOptions();
        AdColony.requestInterstitial(zoneId, ad_listener, ad_options);
    }

    /**
     * Last step of the splash ad chain. It loads an InMobi interstitial for a numeric placement id
     * and shows it once it has loaded. A load failure, a display failure and a dismissal all
     * proceed to the next screen, so no further network is tried after InMobi.
     */
    public final void loadInMobiInterstitial(String plId) {
        AdsManager.showLog("********** preLoad InMobi Interstitial ********");
        // With no InMobi id, ads are skipped and the app goes directly to the next screen.
        if (plId == null || plId.equals("")) {
            proceedToNextScreen();
            return;
        }

        // The placement id must be a decimal number; any other text makes parseLong throw
        // NumberFormatException, which this method does not catch.
        long placementId = Long.parseLong(plId);
        inMobiInterstitial = new InMobiInterstitial(this, placementId, new InterstitialAdEventListener() {
            @Override
            public void onAdLoadSucceeded(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo adMetaInfo) {
                AdsManager.showLog("onAdLoadSuccessful interstitial with bid " + adMetaInfo.getBid());
                if (SplashActivity.this.inMobiInterstitial.isReady()) {
                    // Show the ad
                    SplashActivity.this.inMobiInterstitial.show();
                } else {
                    // The ad was not ready to be shown.
                    proceedToNextScreen();
                }
            }

            @Override
            public void onAdLoadFailed(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull InMobiAdRequestStatus adRequestStatus) {
                // A failed load goes straight on, since no network follows InMobi.
                AdsManager.showLog("Unable to load interstitial ad (error message: " + adRequestStatus.getMessage());
                proceedToNextScreen();
            }

            @Override
            public void onAdFetchSuccessful(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo adMetaInfo) {
                AdsManager.showLog("onAdFetchSuccessful interstitial with bid " + adMetaInfo.getBid());
                proceedToNextScreen();
            }

            @Override
            public void onAdDisplayed(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo adMetaInfo) {
                AdsManager.showLog("onAdDisplayed interstitial");
            }

            @Override
            public void onAdDisplayFailed(@NonNull InMobiInterstitial inMobiInterstitial) {
                AdsManager.showLog("onAdDisplayFailed interstitial");
                // If the loaded ad cannot be displayed, the user is not held on the splash and
                // moves on.
                proceedToNextScreen();
            }

            @Override
            public void onAdWillDisplay(@NonNull InMobiInterstitial inMobiInterstitial) {
                AdsManager.showLog("onAdWillDisplay interstitial");
            }

            @Override
            public void onAdDismissed(@NonNull InMobiInterstitial inMobiInterstitial) {
                AdsManager.showLog("onAdDismissed interstitial");
                // Closing a shown InMobi ad is the normal route onward from this network.
                proceedToNextScreen();
            }

            @Override
            public void onAdClicked(@NonNull InMobiInterstitial inMobiInterstitial, @Nullable Map<Object, Object> map) {
                AdsManager.showLog("onAdClicked interstitial " + map.size());
            }

            @Override
            public void onUserLeftApplication(@NonNull InMobiInterstitial inMobiInterstitial) {
                AdsManager.showLog("onUserWillLeaveApplication interstitial");
            }

            @Override
            public void onRewardsUnlocked(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull Map<Object, Object> map) {
                AdsManager.showLog("onRewardsUnlocked interstitial " + map);
            }
        });
        // load only starts the request; results arrive through the listener above.
        inMobiInterstitial.load();
    }

    /**
     * Second step of the splash ad chain. It loads a Unity Ads interstitial and shows it from the
     * load callback. When the shown ad ends, the app proceeds to the next screen, and a load or
     * show failure moves on to AdColony.
     */
    public void loadUnityInterstitial(String interId) {
        // A null or empty Unity id moves on to AdColony with the adcolony_interstitial id.
        if (interId == null || interId.equals("")) {
            String adColonyId = MyApp.getPref("adcolony_interstitial");
            loadAdColonyInterstitial(adColonyId);
            return;
        }
        AdsManager.showLog("Loading ad for " + interId + "...");
        // Loading and showing are separate calls; the ad is shown from the load callback under the
        // placement id the SDK reports.
        UnityAds.load(interId, new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                AdsManager.showLog("Ad for " + placementId + " loaded");
                UnityAds.show(SplashActivity.this, placementId, new UnityAdsShowOptions(), new IUnityAdsShowListener() {
                    @Override
                    public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                        // A show failure after a successful load still falls back to AdColony
                        // rather than ending the chain.
                        loadAdColonyInterstitial(MyApp.getPref("adcolony_interstitial"));
                    }

                    @Override
                    public void onUnityAdsShowStart(String placementId) {

                    }

                    @Override
                    public void onUnityAdsShowClick(String placementId) {

                    }

                    @Override
                    public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                        // The completion state is not inspected, so a skipped ad and a fully
                        // watched one both move on.
                        proceedToNextScreen();
                    }
                });
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                AdsManager.showLog("Ad for " + placementId + " failed to load: [" + error + "] " + message);
                // A load failure tries the next network with the stored AdColony zone id.
                loadAdColonyInterstitial(MyApp.getPref("adcolony_interstitial"));
            }
        });
    }

    /**
     * Turns the config's screen name list into the static screen flags. Example: a list of
     * is_show_welcome2 and is_show_exit sets showWelcome2 and showExit and leaves the others
     * untouched. proceedToNextScreen then opens IntroActivity2, unless showWelcome1 is already
     * true.
     */
    public void checkScreenNames() {
        // A null or empty list leaves every flag as it was.
        if (screenNames != null && screenNames.size() > 0) {
            AdsManager.showLog("onResponseListCheck1===screenNameList " + screenNames.toString());
            // Each matching name only sets its flag to true. Nothing here clears a flag, so flags
            // set earlier in the process stay set.
            if (screenNames.contains("is_show_more_app_screen"))
                showMoreAppScreen = true;
            if (screenNames.contains("is_show_welcome1"))
                showWelcome1 = true;
            if (screenNames.contains("is_show_welcome2"))
                showWelcome2 = true;
            if (screenNames.contains("is_show_welcome3"))
                showWelcome3 = true;
            if (screenNames.contains("is_show_exit"))
                showExit = true;
        }
    }
}
