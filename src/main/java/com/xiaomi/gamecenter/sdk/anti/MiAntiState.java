/*
 * The order of the constants matters, because toInt returns the ordinal and ids such as
 * "anti_marquee_" plus toInt are built from it.
 */
package com.xiaomi.gamecenter.sdk.anti;

/**
 * The anti-addiction states that AntiManager reports.
 */
public enum MiAntiState {
    STATE_20_MIN_LEFT,
    STATE_10_MIN_LEFT,
    STATE_5_MIN_LEFT,
    STATE_NO_TIME_LEFT,
    STATE_VISITOR_NO_TIME_LEFT,
    STATE_20_MIN_TO_10_PM,
    STATE_10_MIN_TO_10_PM,
    STATE_5_MIN_TO_10_PM,
    STATE_CAN_NOT_PLAY,
    STATE_APP_BACKGROUND,
    STATE_APP_FOREGROUND;

    public int toInt() {
        return ordinal();
    }
}
