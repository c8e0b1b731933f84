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
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.midaza.calculatorvault.ads.Const;
import com.midaza.calculatorvault.data.Theme;
import com.midaza.calculatorvault.webApi.WebApiService;

import f.x.a;
import f.x.b;

import g.f.e.g0.j_2;
import g.f.e.g0.o_2;
import g.f.e.g0.p_2;
import g.f.e.i_2;

import app.network.RetrofitHolder;
import app.prefs.PreferenceHelper;
import app.prefs.VaultHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import m.e0;
import m.o0.c;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Application class. It starts the analytics and ad SDKs, applies remote config settings, builds
 * the shared Retrofit client and seeds the theme preferences on first run.
 */
public class MyApp extends b {

    public static SharedPreferences prefs;
    public static SharedPreferences.Editor prefsEditor;
    public static j_2 remoteConfig;
    public static WebApiService webApi;


    /**
     * Returns an empty string for a missing key. It depends on onCreate having set prefs, so a
     * call before that throws NullPointerException.
     */
    public static String getPref(String key) {
        return prefs.getString(key, "");
    }

    public static void setPref(String key, String value) {
        prefsEditor.putString(key, value);
        // commit writes synchronously on the calling thread, and its boolean result is ignored.
        prefsEditor.commit();
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        a.e(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        FirebaseAnalytics.getInstance(this);
        AudienceNetworkAds.initialize(this);
        i_2.e(this);

        prefs = getSharedPreferences(Const.PREF_NAME, MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.apply();
        // This replaces the pair opened just above, so getPref and setPref always use "my_pref",
        // never Const.PREF_NAME.
        prefs = getSharedPreferences("my_pref", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.apply();

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // Runs asynchronously once MobileAds finishes. It only logs each adapter's status.
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                    Log.d("MyApp", String.format(
                            "Adapter name: %s, Description: %s, Latency: %d",
                            adapterClass, status.getDescription(), status.getLatency()));
                }
            }
        });

        // The mediation provider is set before initializeSdk, which is the order the AppLovin SDK
        // expects.
        AppLovinSdk.getInstance(this).setMediationProvider("max");
        AppLovinSdk.initializeSdk(this, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
            }
        });

        // Remote config instance with a minimum fetch interval of one hour
        i_2 firebaseApp = i_2.b();
        firebaseApp.a();
        remoteConfig = firebaseApp.d.a(p_2.class).c();
        o_2.b settingsBuilder = new o_2.b();
        settingsBuilder.a = 3600L;
        o_2 configSettings = new o_2(settingsBuilder, null);
        j_2 config = remoteConfig;
        // Tasks.call runs the settings step on the given executor. The returned Task is not
        // awaited, so onCreate goes on before the settings take effect.
        Tasks.call(config.b_3, new g.f.e.g0.a(config, configSettings));

        // Retrofit
        if (RetrofitHolder.retrofit == null) {
            try {
                // Logs full bodies, 50 second timeouts
                m.p0.a logging = new m.p0.a();
                m.p0.a.a_2 level = m.p0.a.a_2.BODY;
                logging.b_3 = level;
                e0.a clientBuilder = new e0.a();
                TimeUnit unit = TimeUnit.SECONDS;
                clientBuilder.t_2 = c.b("timeout", 50L, unit);
                clientBuilder.s = c.b("timeout", 50L, unit);
                clientBuilder.c_3.add(logging);
                e0 client = new e0(clientBuilder);
                RetrofitHolder.retrofit = new Retrofit.Builder()
                        .addConverterFactory(GsonConverterFactory.create())
                        .baseUrl("https://vault-api.example/Calc/")
                        .client(client)
                        .build();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Recreated on every onCreate from whatever client the holder has.
        webApi = RetrofitHolder.retrofit.create(WebApiService.class);


        PreferenceHelper prefs = new PreferenceHelper(this);
        final Type type = new g.f.c.f.b<ArrayList<Theme>>() {
        }.a;
        final g.f.g.j_2 gson = new g.f.g.j_2();
        // An empty pref_theme marks the first run. The first theme in the resource becomes the
        // saved default. A null or empty resource saves nothing, so this check repeats on the next
        // launch.
        if (TextUtils.isEmpty(prefs.getString(R.string.pref_theme))) {
            // app is run for the first time
            // save the default theme

            String themeJson = VaultHelper.readThemeResource(this);
            if (themeJson != null && !themeJson.isEmpty()) {
                ArrayList<Theme> themes = (ArrayList<Theme>) gson.c(themeJson, type);

                // An empty JSON array in the resource would make get(0) throw
                // IndexOutOfBoundsException.
                Theme selectedTheme = themes.get(0);
                selectedTheme.setSelected(true);

                prefs.putString(R.string.pref_theme, new g.f.g.j_2().g(selectedTheme));
                prefs.save();
            }
        }

        if (TextUtils.isEmpty(prefs.getString(R.string.pref_themes))) {
            // this is the first run of the app
            // save the themes to the pref
            String themeJson = VaultHelper.readThemeResource(this);
            if (themeJson != null && !themeJson.isEmpty()) {
                // This is a fresh parse, so the saved list keeps the selected flags from the
                // resource file, not the selection made above.
                ArrayList<Theme> themes = (ArrayList<Theme>) gson.c(themeJson, type);
                String themeJson2 = gson.g(themes);
                prefs.putString(R.string.pref_themes, themeJson2);
                prefs.save();
            }
        } else {
            // restore the default themes if the first stored theme is not selected

            g.f.g.j_2 gsonthemes = new g.f.g.j_2();

            Type type2 = new g.f.c.f.b<ArrayList<Theme>>() {
            }.a;
            // The stored list must hold at least one theme, or get(0) throws.
            ArrayList<Theme> themesArray = (ArrayList<Theme>) gsonthemes.c(prefs.getString(R.string.pref_themes), type2);
            boolean isThemePoisoned = false;
            // isThemePoisoned ends up true exactly when the first stored theme is not selected.
            if (themesArray.get(0).isSelected())
                isThemePoisoned = false;
            else isThemePoisoned = !isThemePoisoned;

            // The whole stored list is replaced with the resource contents, which drops any other
            // selection. pref_theme is left as it is.
            if (isThemePoisoned) {
                String themeJson = VaultHelper.readThemeResource(this);
                if (themeJson != null && !themeJson.isEmpty()) {
                    ArrayList<Theme> _themes = (ArrayList<Theme>) gson.c(themeJson, type);
                    String themeJson2 = gson.g(_themes);
                    prefs.putString(R.string.pref_themes, themeJson2);
                    prefs.save();
                }
            }
        }


    }
}
