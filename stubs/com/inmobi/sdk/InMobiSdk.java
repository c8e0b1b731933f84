// Stand-in for the InMobi SDK com.inmobi.sdk.InMobiSdk: init succeeds (null error), no ads.
package com.inmobi.sdk;

import android.content.Context;

import org.json.JSONObject;

public class InMobiSdk {

    public enum LogLevel {NONE, ERROR, DEBUG}

    private static LogLevel logLevel = LogLevel.NONE;

    public static void setLogLevel(LogLevel level) {
        logLevel = level;
    }

    public static void init(Context context, String accountId, JSONObject consentObject,
                            SdkInitializationListener listener) {
        if (listener != null) listener.onInitializationComplete(null);
    }
}
