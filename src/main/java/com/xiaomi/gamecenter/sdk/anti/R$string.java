/*
 * Integer ids for string resources, as constants in a class that cannot be instantiated.
 * AntiStateNotifier reads its text by key name through ResourceUtils, and every key it asks for,
 * such as anti_addiction_tired or anti_addiction_daily_time_left_new, has a field with the same
 * name here.
 */
package com.xiaomi.gamecenter.sdk.anti;

public final class R$string {
    public static final int anti_addiction_cannot_play = 2131165184;

    public static final int anti_addiction_cannot_play_new = 2131165185;

    public static final int anti_addiction_daily_time_left = 2131165186;

    public static final int anti_addiction_daily_time_left_new = 2131165187;

    public static final int anti_addiction_grown_healthy = 2131165188;

    public static final int anti_addiction_night_late = 2131165189;

    public static final int anti_addiction_no_time_left = 2131165190;

    public static final int anti_addiction_ok = 2131165191;

    public static final int anti_addiction_play_again_for_a_while = 2131165192;

    public static final int anti_addiction_please_rest = 2131165193;

    public static final int anti_addiction_quit = 2131165194;

    public static final int anti_addiction_realname_detail = 2131165195;

    public static final int anti_addiction_rest = 2131165196;

    public static final int anti_addiction_time_left = 2131165197;

    public static final int anti_addiction_time_left_new = 2131165198;

    public static final int anti_addiction_tired = 2131165199;

    public static final int anti_addiction_today_time_left = 2131165200;

    private R$string() {
    }
}
