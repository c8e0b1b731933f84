// Stand-in for the InMobi SDK com.inmobi.ads.InMobiAdRequestStatus: the status a failed load reports.
package com.inmobi.ads;

public class InMobiAdRequestStatus {

    public enum StatusCode {NO_ERROR, NETWORK_UNREACHABLE, NO_FILL, INTERNAL_ERROR}

    private final StatusCode statusCode;

    public InMobiAdRequestStatus(StatusCode statusCode) {
        this.statusCode = statusCode;
    }

    public StatusCode getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return statusCode == StatusCode.NO_FILL ? "Ad request successful but no ad served." : statusCode.name();
    }
}
