/*
 * Called by AntiManager.logout after the account and token are cleared and the clock has stopped.
 */
package com.xiaomi.gamecenter.sdk.anti.core.account;

public interface LogoutCallback {
    void onLogoutFinished();
}
