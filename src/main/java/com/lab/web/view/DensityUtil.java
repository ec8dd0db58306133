/*
 * Converts dp to px and back by the screen density, rounded; at density 1.5, 10 dp is 15 px.
 */
package com.lab.web.view;

import android.content.Context;

public class DensityUtil {

    public static int dip2px(Context context, float dip) {
        return Math.round(dip * context.getResources().getDisplayMetrics().density);
    }

    public static int px2dip(Context context, float px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }
}
