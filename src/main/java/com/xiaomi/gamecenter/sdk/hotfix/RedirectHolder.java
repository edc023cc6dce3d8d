package com.xiaomi.gamecenter.sdk.hotfix;

/**
 * A hot-fix patch. It names the method numbers it takes and gives the result of each such call.
 */
public interface RedirectHolder {
    boolean isSupported(int methodNumber, Object[] args);

    Object dispatch(int methodNumber, Object instance, Object[] args);
}
