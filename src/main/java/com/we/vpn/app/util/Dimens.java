/*
 * Converts dp to whole pixels by scaling with density and rounding: 3dp at density 1.5 gives 5.
 */
package com.we.vpn.app.util;

import android.content.res.Resources;

public class Dimens {
    /**
     * The whole number of pixels for dp at the display's density.
     */
    public static int dpToPx(float dp, Resources resources) {
        return Math.round(dp * resources.getDisplayMetrics().density);
    }
}
