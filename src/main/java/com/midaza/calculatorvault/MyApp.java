/*
 * Sets up process-wide services when the application starts: analytics, ad networks, app-open ads,
 * remote configuration, a Retrofit client for the web API, and the stored colour themes. Other
 * code reads static fields after onCreate: a SharedPreferences handle with its editor, the remote
 * config instance and the WebApiService proxy. Because of that, getPref and setPref work only once
 * onCreate has run. Theme setup runs on every start, but it writes only when theme entries are
 * missing or when the stored list's first entry is not marked selected.
 */
package com.midaza.calculatorvault;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midaza.calculatorvault.ads.Const;
import com.midaza.calculatorvault.data.Theme;
import com.midaza.calculatorvault.webApi.WebApiService;

import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import app.network.RetrofitHolder;
import app.prefs.PreferenceHelper;
import app.prefs.VaultHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MyApp extends MultiDexApplication {

    /**
     * After onCreate this points at the "my_pref" file, not at Const.PREF_NAME.
     */
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor prefsEditor;
    public static FirebaseRemoteConfig remoteConfig;
    public static WebApiService webApi;
    public static final String API_URL_PROPERTY = "calculatorvault.api_url";


    /**
     * Returns an empty string for a key that was never stored.
     */
    public static String getPref(String key) {
        return prefs.getString(key, "");
    }

    public static void setPref(String key, String value) {
        prefsEditor.putString(key, value);
        // commit writes on the calling thread, so the value is already persisted when this method
        // returns.
        prefsEditor.commit();
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files. It has to happen here, before any class from them is
        // loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        FirebaseAnalytics.getInstance(this);
        AudienceNetworkAds.initialize(this);
        FirebaseApp.initializeApp(this);

        // The first pair opens the Const.PREF_NAME file, but the next lines reassign both fields
        // to "my_pref", so getPref and setPref use "my_pref". Applying an editor with no edits
        // changes no stored values.
        prefs = getSharedPreferences(Const.PREF_NAME, MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.apply();
        prefs = getSharedPreferences("my_pref", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.apply();

        // The completion callback only logs each mediation adapter's description and latency.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                    Log.d("MyApp", String.format(
                            "Adapter name: %s, Description: %s, Latency: %d",
                            adapterClass, status.getDescription(), status.getLatency()));
                }
            }
        });

        // The "max" mediation provider is set before initializeSdk runs. The initialization
        // listener does nothing.
        AppLovinSdk.getInstance(this).setMediationProvider("max");
        AppLovinSdk.initializeSdk(this, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
            }
        });

        // App-open ads: the manager follows the activities and shows its ad when the app comes back.
        new AppOpenManager(this);

        // Remote config instance with a minimum fetch interval of one hour
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600L)
                .build();
        // The returned Task is not awaited, so onCreate goes on before the settings take effect.
        remoteConfig.setConfigSettingsAsync(configSettings);

        // Retrofit
        if (RetrofitHolder.retrofit == null) {
            try {
                // Logs full bodies, 50 second timeouts
                HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
                logging.setLevel(HttpLoggingInterceptor.Level.BODY);
                OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                clientBuilder.readTimeout(50L, TimeUnit.SECONDS);
                clientBuilder.connectTimeout(50L, TimeUnit.SECONDS);
                clientBuilder.addInterceptor(logging);
                OkHttpClient client = clientBuilder.build();
                // The setting API_URL_PROPERTY points the API elsewhere (the stub server on
                // 127.0.0.1); replies are handed to the main thread, as Retrofit does on Android.
                RetrofitHolder.retrofit = new Retrofit.Builder()
                        .addConverterFactory(GsonConverterFactory.create())
                        .baseUrl(System.getProperty(API_URL_PROPERTY, "https://vault-api.example/Calc/"))
                        .client(client)
                        .callbackExecutor(ContextCompat.getMainExecutor(this))
                        .build();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The proxy is created here once, and RecoverySecurityLockActivity sends addEmail through
        // MyApp.webApi.
        webApi = RetrofitHolder.retrofit.create(WebApiService.class);


        PreferenceHelper prefs = new PreferenceHelper(this);
        // The TypeToken keeps the generic type ArrayList<Theme>, so Gson builds Theme objects and
        // not plain maps.
        final Type type = new TypeToken<ArrayList<Theme>>() {
        }.getType();
        final Gson gson = new Gson();
        if (TextUtils.isEmpty(prefs.getString(R.string.pref_theme))) {
            // app is run for the first time
            // save the default theme

            String themeJson = VaultHelper.readThemeResource(this);
            // If the resource text is null or empty, nothing is stored, and the same check runs
            // again on the next start.
            if (themeJson != null && !themeJson.isEmpty()) {
                ArrayList<Theme> themes = gson.fromJson(themeJson, type);

                // The first entry of the resource list becomes the current theme; get(0) requires
                // the resource to hold at least one theme. Only this single object is marked
                // selected before it is stored, not the list.
                Theme selectedTheme = themes.get(0);
                selectedTheme.setSelected(true);

                prefs.putString(R.string.pref_theme, new Gson().toJson(selectedTheme));
                prefs.save();
            }
        }

        // pref_themes holds the whole list, while pref_theme holds only the chosen theme.
        if (TextUtils.isEmpty(prefs.getString(R.string.pref_themes))) {
            // this is the first run of the app
            // save the themes to the pref
            String themeJson = VaultHelper.readThemeResource(this);
            if (themeJson != null && !themeJson.isEmpty()) {
                ArrayList<Theme> themes = gson.fromJson(themeJson, type);
                prefs.putString(R.string.pref_themes, gson.toJson(themes));
                prefs.save();
            }
        } else {
            // restore the default themes if the first stored theme is not selected

            ArrayList<Theme> themesArray = gson.fromJson(prefs.getString(R.string.pref_themes), type);
            // The flag ends up as the negation of the first entry's selected state: selected gives
            // false and not selected gives true. For example, a stored list whose first theme has
            // selected false is replaced with the resource list.
            boolean isThemePoisoned = false;
            if (themesArray.get(0).isSelected())
                isThemePoisoned = false;
            else isThemePoisoned = !isThemePoisoned;

            // Restoring rewrites only pref_themes; the separately stored pref_theme is left as it
            // is.
            if (isThemePoisoned) {
                String themeJson = VaultHelper.readThemeResource(this);
                if (themeJson != null && !themeJson.isEmpty()) {
                    ArrayList<Theme> _themes = gson.fromJson(themeJson, type);
                    prefs.putString(R.string.pref_themes, gson.toJson(_themes));
                    prefs.save();
                }
            }
        }


    }
}
