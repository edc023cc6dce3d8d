/*
 * Holds a single layout resource id as a compile-time constant.
 */
package com.xiaomi.gamecenter.sdk.anti;

public final class R$layout {
    public static final int mio_layout_anti_alert_new = 2131099670;

    private R$layout() {
    }
}
