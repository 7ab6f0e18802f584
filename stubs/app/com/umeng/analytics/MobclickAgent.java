/*
 * Stand-in for the Umeng analytics SDK (not served by any registry): the one call the app makes,
 * accepted and not reported anywhere.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onPause(Context context) {
    }
}
