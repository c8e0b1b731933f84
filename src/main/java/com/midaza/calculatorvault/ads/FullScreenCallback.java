/*
 * Declares one callback with no arguments and no result, which implementers define and callers
 * invoke.
 */
package com.midaza.calculatorvault.ads;

public interface FullScreenCallback {
    void goToNext();
}
