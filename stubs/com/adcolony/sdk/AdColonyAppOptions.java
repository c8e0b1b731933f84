// Stand-in for AdColony com.adcolony.sdk.AdColonyAppOptions (no options used).
package com.adcolony.sdk;

public class AdColonyAppOptions {
}
