package com.xiaomi.gamecenter.sdk.anti.api;

import com.xiaomi.gamecenter.sdk.anti.MiAntiState;

/**
 * A game's listener for the anti-addiction states; any number may be registered.
 */
public interface AntiCallback {
    void onAntiCallback(MiAntiState state);
}
