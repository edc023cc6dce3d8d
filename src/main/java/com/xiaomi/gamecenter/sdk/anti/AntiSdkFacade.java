/*
 * Static entry points for the anti-addiction feature, most of which just forward to the
 * AntiManager singleton. Every method first hands its arguments, parameter types and return type
 * to RedirectDispatcher.proxy. When the result reports isSupported, that result is returned (a
 * void method simply ends) and AntiManager is never reached. Every method here passes a null
 * receiver and true, and each uses its own distinct number. initAnti is the one method that does
 * more than forward, since it sets up AntiInitializer before AntiManager.
 */
package com.xiaomi.gamecenter.sdk.anti;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.gamecenter.sdk.anti.api.AntiCallback;
import com.xiaomi.gamecenter.sdk.anti.api.AntiDialogInfo;
import com.xiaomi.gamecenter.sdk.anti.api.AntiStateCallback;
import com.xiaomi.gamecenter.sdk.anti.core.AntiManager;
import com.xiaomi.gamecenter.sdk.hotfix.RedirectDispatcher;
import com.xiaomi.gamecenter.sdk.hotfix.RedirectHolder;
import com.xiaomi.gamecenter.sdk.hotfix.RedirectResult;

public class AntiSdkFacade {
    // hot-fix hook; when a patch handles a call, the original body is skipped
    public static RedirectHolder redirect;

    public static AntiDialogInfo getAntiDialogInfo() {
        // The empty Object and Class arrays describe a call with no arguments, and the last
        // argument gives the dispatcher the expected return type, here AntiDialogInfo.
        RedirectResult proxyResult = RedirectDispatcher.proxy(new Object[0], null, redirect, true, 375, new Class[0], AntiDialogInfo.class);
        if (proxyResult.isSupported) {
            return (AntiDialogInfo) proxyResult.result;
        }
        return AntiManager.getInstance().getAntiDialogInfo();
    }

    /**
     * The Activity is handed on as given; what AntiManager keeps and for how long is decided
     * there.
     */
    public static void setTopActivity(Activity activity) {
        if (RedirectDispatcher.proxy(new Object[]{activity}, null, redirect, true, 382, new Class[]{Activity.class}, void.class).isSupported) {
            return;
        }
        AntiManager.getInstance().setTopActivity(activity);
    }

    /**
     * Registration is delegated unchanged, so AntiManager alone decides how a null or repeated
     * callback is treated.
     */
    public static void registerCallback(AntiCallback callback) {
        if (RedirectDispatcher.proxy(new Object[]{callback}, null, redirect, true, 377, new Class[]{AntiCallback.class}, void.class).isSupported) {
            return;
        }
        AntiManager.getInstance().registerCallback(callback);
    }

    public static void setAntiDialogInfo(AntiDialogInfo info) {
        if (RedirectDispatcher.proxy(new Object[]{info}, null, redirect, true, 374, new Class[]{AntiDialogInfo.class}, void.class).isSupported) {
            return;
        }
        AntiManager.getInstance().setAntiDialogInfo(info);
    }

    public static void setStateCallback(AntiStateCallback callback) {
        if (RedirectDispatcher.proxy(new Object[]{callback}, null, redirect, true, 379, new Class[]{AntiStateCallback.class}, void.class).isSupported) {
            return;
        }
        AntiManager.getInstance().setStateCallback(callback);
    }

    public static void setChannelCode(String channel) {
        if (RedirectDispatcher.proxy(new Object[]{channel}, null, redirect, true, 370, new Class[]{String.class}, void.class).isSupported) {
            return;
        }
        AntiManager.getInstance().setChannelCode(channel);
    }

    public static void setAntiEnabled(boolean enabled) {
        // The boolean travels in the argument array as a Byte, 1 for true and 0 for false, while
        // the declared parameter type stays boolean.class; for example setAntiEnabled(false)
        // passes Byte 0.
        if (RedirectDispatcher.proxy(new Object[]{new Byte(enabled ? (byte) 1 : (byte) 0)}, null, redirect, true, 372, new Class[]{boolean.class},
                void.class).isSupported) {
            return;
        }
        AntiManager.getInstance().setAntiEnabled(enabled);
    }

    /**
     * A handled call returns the proxy's Boolean. Otherwise AntiInitializer is initialized with
     * the context first, and then AntiManager's initAnti result is returned, so the initializer is
     * ready before the manager sees the account name and login guard.
     */
    public static boolean initAnti(Context context, String accountName, AntiStateNotifier.LoginGuard loginGuard) {
        RedirectResult proxyResult = RedirectDispatcher.proxy(new Object[]{context, accountName, loginGuard}, null, redirect, true, 369,
                new Class[]{Context.class, String.class, AntiStateNotifier.LoginGuard.class}, boolean.class);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        AntiInitializer.getInstance().init(context);
        return AntiManager.getInstance().initAnti(context, accountName, loginGuard);
    }

    public static AntiStateCallback getStateCallback() {
        RedirectResult proxyResult = RedirectDispatcher.proxy(new Object[0], null, redirect, true, 378, new Class[0], AntiStateCallback.class);
        if (proxyResult.isSupported) {
            return (AntiStateCallback) proxyResult.result;
        }
        return AntiManager.getInstance().getStateCallback();
    }

    public static void setAccountName(String accountName) {
        if (RedirectDispatcher.proxy(new Object[]{accountName}, null, redirect, true, 371, new Class[]{String.class}, void.class).isSupported) {
            return;
        }
        AntiManager.getInstance().setAccountName(accountName);
    }

    /**
     * AntiStateNotifier calls this before broadcasting a marquee and before the visitor logout
     * step, and it treats an empty token as no active session.
     */
    public static String getSessionToken() {
        RedirectResult proxyResult = RedirectDispatcher.proxy(new Object[0], null, redirect, true, 380, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return AntiManager.getInstance().getSessionToken();
    }

    public static void setSessionToken(String token) {
        if (RedirectDispatcher.proxy(new Object[]{token}, null, redirect, true, 383, new Class[]{String.class}, void.class).isSupported) {
            return;
        }
        AntiManager.getInstance().setSessionToken(token);
    }

    public static Activity getTopActivity() {
        RedirectResult proxyResult = RedirectDispatcher.proxy(new Object[0], null, redirect, true, 381, new Class[0], Activity.class);
        if (proxyResult.isSupported) {
            return (Activity) proxyResult.result;
        }
        return AntiManager.getInstance().getTopActivity();
    }

    public static void setDeviceId(String deviceId) {
        if (RedirectDispatcher.proxy(new Object[]{deviceId}, null, redirect, true, 384, new Class[]{String.class}, void.class).isSupported) {
            return;
        }
        AntiManager.getInstance().setDeviceId(deviceId);
    }

    /**
     * AntiStateNotifier calls this just before killing its own process when a visitor runs out of
     * time and no login is required.
     */
    public static void resetAntiState() {
        if (RedirectDispatcher.proxy(new Object[0], null, redirect, true, 385, new Class[0], void.class).isSupported) {
            return;
        }
        AntiManager.getInstance().resetAntiState();
    }
}
