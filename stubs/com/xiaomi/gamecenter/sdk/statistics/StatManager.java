/*
 * Stand-in for the statistics service, which can't be had here: report logs the event in one line
 * instead of sending it.
 */
package com.xiaomi.gamecenter.sdk.statistics;

import android.util.Log;

public class StatManager {
    public static void report(String event) {
        Log.i("StatManager", "report " + event);
    }
}
