/*
 * Integer ids for color resources, held as public static final constants in a class that cannot be
 * instantiated. Because these are compile-time constants, Java copies their values into every
 * class compiled against them, so editing a value here does not change code that is already
 * compiled. AntiStateNotifier reaches its resources by name through ResourceUtils rather than
 * through fields like these.
 */
package com.xiaomi.gamecenter.sdk.anti;

public final class R$color {
    /**
     * Fields run in lexical order of name, with values rising along that order, which is why
     * text_color_black_100 (2130837526) sits between text_color_black_10 and text_color_black_15.
     */
    public static final int black_20_percent = 2130837504;
    public static final int color_black = 2130837506;

    public static final int color_black_trans_3 = 2130837507;

    public static final int color_black_trans_6 = 2130837508;

    public static final int color_button_window_close_blue = 2130837509;

    public static final int color_coupon_background = 2130837510;

    public static final int color_coupon_rebate_text = 2130837511;

    public static final int color_coupon_text = 2130837512;

    public static final int color_dialog_cancel_blue_nor = 2130837513;

    public static final int color_dialog_cancel_blue_press = 2130837514;

    public static final int color_dialog_cancel_white_press = 2130837515;

    public static final int color_dialog_light_grey = 2130837516;

    public static final int color_gift_text = 2130837517;

    public static final int color_last_login_red = 2130837518;

    public static final int color_light_gray = 2130837519;

    public static final int color_payment_dialog_cancel_blue_nor = 2130837520;

    public static final int color_payment_stay_btn_background = 2130837521;

    public static final int color_payment_stay_btn_text = 2130837522;

    public static final int color_text_window_close_orange = 2130837523;

    public static final int color_white = 2130837524;

    public static final int text_color_black_10 = 2130837525;

    public static final int text_color_black_100 = 2130837526;

    public static final int text_color_black_15 = 2130837527;

    public static final int text_color_black_20 = 2130837528;

    public static final int text_color_black_30 = 2130837529;

    public static final int text_color_black_4 = 2130837530;

    public static final int text_color_black_40 = 2130837531;

    public static final int text_color_black_5 = 2130837532;

    public static final int text_color_black_50 = 2130837533;

    public static final int text_color_black_60 = 2130837534;

    public static final int text_color_black_70 = 2130837535;

    public static final int text_color_black_80 = 2130837536;

    public static final int text_color_black_85 = 2130837537;

    public static final int text_color_black_90 = 2130837538;

    public static final int text_color_white_10 = 2130837539;

    public static final int text_color_white_100 = 2130837540;

    public static final int text_color_white_15 = 2130837541;

    public static final int text_color_white_20 = 2130837542;

    public static final int text_color_white_30 = 2130837543;

    public static final int text_color_white_40 = 2130837544;

    public static final int text_color_white_5 = 2130837545;

    public static final int text_color_white_50 = 2130837546;

    public static final int text_color_white_60 = 2130837547;

    public static final int text_color_white_70 = 2130837548;

    public static final int text_color_white_80 = 2130837549;

    public static final int text_color_white_85 = 2130837550;

    public static final int text_color_white_90 = 2130837551;

    public static final int text_colot_red_time = 2130837552;

    public static final int translucent_background = 2130837553;

    /**
     * The private constructor leaves the class usable only through its static fields.
     */
    private R$color() {
    }
}
