/*
 * Fetches a ResponseAds by GET on the base URL plus the given package name.
 */
package com.midaza.calculatorvault.ads;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface DigiOceanApiServiceAds {

    @GET("{packageName}")
    Call<ResponseAds> getAds(@Path("packageName") String mPackageName);
}
