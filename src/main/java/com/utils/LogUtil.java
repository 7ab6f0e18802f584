/*
 * Wraps android.util.Log under one fixed tag. Output is gated by the public OPEN_LOG flag, which
 * the app can switch at run time.
 */
package com.utils;

import android.util.Log;

/**
 * 日志工具：ZTXApp 启动时设置开关，OPEN_LOG 为 false 时不输出日志
 */
public class LogUtil {
    private static final String TAG = "HXESignature";
    public static boolean OPEN_LOG = true;
    public static boolean DEBUG = true;

    public static void d(String msg) {
        if (OPEN_LOG) {
            // String.valueOf makes a null message log as "null" instead of throwing.
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (OPEN_LOG) {
            Log.i(TAG, String.valueOf(msg));
        }
    }
}
