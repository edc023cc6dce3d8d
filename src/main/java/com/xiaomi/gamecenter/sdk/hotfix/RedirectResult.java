package com.xiaomi.gamecenter.sdk.hotfix;

/**
 * What RedirectDispatcher answers: isSupported tells whether a patch took the call, result is the
 * patch's return value.
 */
public class RedirectResult {
    public boolean isSupported;
    public Object result;
}
