/*
 * Caches the display metrics of the application context in a singleton that is created on first
 * use. It provides screen width in pixels and dp-to-pixel conversion.
 */
package com.lantelix;

import android.content.Context;
import android.util.DisplayMetrics;

public class ViewUtils {
    private static ViewUtils instance;
    private DisplayMetrics metrics;

    private ViewUtils(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public static ViewUtils getInstance(Context context) {
        if (instance == null) {
            // Uses the application context, so the cached instance does not keep an Activity
            // alive.
            instance = new ViewUtils(context.getApplicationContext());
        }
        return instance;
    }

    public int getSceenWidth() {
        return metrics.widthPixels;
    }

    public int dip2px(float dpValue) {
        // Adding 0.5 before truncation rounds positive values to the nearest integer: 10 dp at
        // density 2.75 gives 27.5 + 0.5, which truncates to 28.
        return (int) (dpValue * metrics.density + 0.5f);
    }
}
