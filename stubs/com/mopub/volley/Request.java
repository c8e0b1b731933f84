// Stand-in for MoPub's copy of Volley (com.mopub.volley.Request), not served by the registry: a queued
// network request. The app's code only passes it around, so it has no members.
package com.mopub.volley;

public abstract class Request<T> {
}
