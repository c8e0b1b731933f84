// Stand-in for Cloud Firestore com.google.firebase.firestore.util.Assert (the internal assertion helper).
package com.google.firebase.firestore.util;

public class Assert {

    public static void hardAssert(boolean condition, String messageFormat, Object... args) {
        if (!condition) throw new AssertionError("INTERNAL ASSERTION FAILED: " + String.format(messageFormat, args));
    }
}
