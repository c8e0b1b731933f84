// Stand-in for the AppLovin SDK com.applovin.sdk.AppLovinSdkConfiguration (handed to the init listener, read by nobody).
package com.applovin.sdk;

public interface AppLovinSdkConfiguration {
}
