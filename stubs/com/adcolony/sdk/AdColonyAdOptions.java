// Stand-in for AdColony com.adcolony.sdk.AdColonyAdOptions (no options used).
package com.adcolony.sdk;

public class AdColonyAdOptions {
}
