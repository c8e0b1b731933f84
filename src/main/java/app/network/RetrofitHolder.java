/*
 * Static holder for one shared Retrofit instance, null until assigned.
 */
package app.network;

import retrofit2.Retrofit;

public class RetrofitHolder {
    public static Retrofit retrofit;
}
