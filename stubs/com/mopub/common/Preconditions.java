// Stand-in for MoPub's helper com.mopub.common.Preconditions (MoPub SDK, not served by the registry):
// only checkNotNull, which throws NullPointerException for a null reference.
package com.mopub.common;

public final class Preconditions {

    public static void checkNotNull(Object reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
    }
}
