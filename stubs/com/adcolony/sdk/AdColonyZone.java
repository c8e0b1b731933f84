// Stand-in for AdColony com.adcolony.sdk.AdColonyZone: the zone a request was made for.
package com.adcolony.sdk;

public class AdColonyZone {

    private final String zoneId;

    public AdColonyZone(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneID() {
        return zoneId;
    }

    @Override
    public String toString() {
        return "AdColonyZone{" + zoneId + "}";
    }
}
