/*
 * Declares a Retrofit GET call whose whole relative path is the given package name and which
 * returns a ResponseAds.
 */
package com.midaza.calculatorvault.interfaces;

import com.midaza.calculatorvault.ads.ResponseAds;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface RetrofitServiceAds {
    @GET("{packageName}")
    Call<ResponseAds> getAds(@Path(value = "packageName") String packageName);
}
