// Stand-in for MoPub's helper com.mopub.common.util.Dips (MoPub SDK, not served by the registry): only
// asIntPixels, density-independent pixels to whole screen pixels for the context's display.
package com.mopub.common.util;

import android.content.Context;
import android.util.TypedValue;

public final class Dips {

    public static int asIntPixels(float dips, Context context) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }
}
