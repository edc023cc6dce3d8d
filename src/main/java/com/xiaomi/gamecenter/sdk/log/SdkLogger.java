/*
 * Writes debug messages under a given or default tag, and warnings under the default tag, through
 * android.util.Log.
 */
package com.xiaomi.gamecenter.sdk.log;

import android.util.Log;

public class SdkLogger {
    private static final String TAG = "MiGameSDK";

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }
}
