/*
 * On the first call, builds one shared Retrofit instance with Gson conversion, 90-second timeouts
 * and full body logging, rooted at SplashActivity.adsBaseUrl; later calls return the same
 * instance.
 */
package com.midaza.calculatorvault.ads;

import android.os.Handler;
import android.os.Looper;

import com.midaza.calculatorvault.SplashActivity;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DigiApiClientAds {

    /**
     * Stays null until a build succeeds. A failed build leaves it null, so getClient returns null
     * and the next call tries again.
     */
    private static Retrofit retrofit = null;

    public static Retrofit getClient() {
        try {
            if (retrofit == null) {
                HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
                // BODY level logs headers plus the full request and response bodies for every
                // call.
                httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                clientBuilder.readTimeout(90, TimeUnit.SECONDS);
                clientBuilder.connectTimeout(90, TimeUnit.SECONDS);
                clientBuilder.addInterceptor(httpLoggingInterceptor);

                OkHttpClient client = clientBuilder.build();
                retrofit = new Retrofit.Builder()
                        .addConverterFactory(GsonConverterFactory.create())
                        .baseUrl(SplashActivity.adsBaseUrl)
                        .client(client)
                        // replies are handed to the main thread, as Retrofit does on Android
                        .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                        .build();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retrofit;
    }
}
