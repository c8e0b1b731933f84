package com.midaza.calculatorvault.webApi;

import com.midaza.calculatorvault.model.Request;
import com.midaza.calculatorvault.model.Response;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The app's web API (base URL set in MyApp): recovery email and forgot-PIN, JSON in and out.
 */
public interface WebApiService {

    @POST("addEmail")
    Call<Response> addEmail(@Body Request request);

    @POST("forgotPassword")
    Call<Response> forgotPassword(@Body Request request);
}
