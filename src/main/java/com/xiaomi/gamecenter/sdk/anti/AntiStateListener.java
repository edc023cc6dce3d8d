/*
 * Receives each reported state with its source tag and the player it concerns.
 */
package com.xiaomi.gamecenter.sdk.anti;

import com.xiaomi.gamecenter.sdk.anti.core.account.UserAntiInfo;

public interface AntiStateListener {
    void onAntiStateChanged(String tag, MiAntiState state, UserAntiInfo antiInfo);
}
