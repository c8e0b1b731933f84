// Stand-in for MoPub's copy of Volley (com.mopub.volley.Response), not served by the registry: only the
// two callback interfaces the app implements.
package com.mopub.volley;

public class Response<T> {

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
