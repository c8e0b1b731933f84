// Stand-in for MoPub's copy of Volley (com.mopub.volley.VolleyError), not served by the registry: the
// error a failed request reports.
package com.mopub.volley;

public class VolleyError extends Exception {
}
