package com.xiaomi.gamecenter.sdk.hotfix;

/**
 * Offers a call to the hot-fix patch in holder. With no holder, or one that does not take the
 * method number, the caller runs its original body.
 */
public class RedirectDispatcher {
    public static RedirectResult proxy(Object[] args, Object instance, RedirectHolder holder, boolean isStatic, int methodNumber,
                                       Class[] paramTypes, Class returnType) {
        RedirectResult redirectResult = new RedirectResult();
        if (holder != null && holder.isSupported(methodNumber, args)) {
            redirectResult.isSupported = true;
            redirectResult.result = holder.dispatch(methodNumber, instance, args);
        }
        return redirectResult;
    }
}
