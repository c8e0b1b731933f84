// Stand-in for Unity Ads com.unity3d.ads.UnityAdsShowOptions (no options used).
package com.unity3d.ads;

public class UnityAdsShowOptions {
}
