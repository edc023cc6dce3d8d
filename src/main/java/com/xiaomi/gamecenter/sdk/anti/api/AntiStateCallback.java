package com.xiaomi.gamecenter.sdk.anti.api;

import com.xiaomi.gamecenter.sdk.anti.MiAntiState;

/**
 * The game's one listener for the anti-addiction states.
 */
public interface AntiStateCallback {
    void onStateChanged(MiAntiState state);
}
