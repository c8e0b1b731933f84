// Stand-in for the InMobi SDK com.inmobi.ads.AdMetaInfo (never delivered: loads end in no-fill).
package com.inmobi.ads;

public class AdMetaInfo {

    private final double bid;

    public AdMetaInfo(double bid) {
        this.bid = bid;
    }

    public double getBid() {
        return bid;
    }
}
