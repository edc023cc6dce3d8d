/*
 * Process-wide anti-addiction settings kept in mutable static fields with no locking;
 * AntiStateNotifier reads the forbidden window bounds for its night-time marquee and
 * restButtonText as its default dialog button label.
 */
package com.xiaomi.gamecenter.sdk.anti;

import com.xiaomi.gamecenter.sdk.anti.api.AntiAlertInfo;

public class AntiConfig {
    public static boolean isAntiEnabled = true;
    public static boolean isForbiddenTime = false;

    public static boolean isTimeLimited;
    public static AntiAlertInfo primaryAlertInfo;
    public static long forbiddenEndTime;

    public static long forbiddenStartTime;
    public static AntiAlertInfo secondaryAlertInfo;
    public static long lastAlertTime;
    public static String restButtonText = "休息一下";
    public static long totalPlayTime;
    public static String mainPageUrl = "migamecenter://main?index=2";
}
