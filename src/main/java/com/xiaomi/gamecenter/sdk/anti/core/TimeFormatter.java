package com.xiaomi.gamecenter.sdk.anti.core;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter {
    /**
     * Epoch milliseconds as "HH:mm" in the default time zone.
     */
    public static String format(long time) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time));
    }
}
