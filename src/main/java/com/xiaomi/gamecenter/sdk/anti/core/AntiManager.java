/*
 * Holds the session values and listeners and drives a one-minute clock on the main thread. Each
 * tick adds a minute of play and checks the allowance and forbidden-window rules. Every state that
 * comes due goes once to the notifier, then to the single state callback, then to each registered
 * callback. initAnti resets and starts the clock, AntiInitializer's foreground changes pause and
 * resume it, and resetAntiState and logout stop it.
 */
package com.xiaomi.gamecenter.sdk.anti.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.anti.AntiConfig;
import com.xiaomi.gamecenter.sdk.anti.AntiStateListener;
import com.xiaomi.gamecenter.sdk.anti.AntiStateNotifier;
import com.xiaomi.gamecenter.sdk.anti.MiAntiState;
import com.xiaomi.gamecenter.sdk.anti.api.AntiCallback;
import com.xiaomi.gamecenter.sdk.anti.api.AntiDialogInfo;
import com.xiaomi.gamecenter.sdk.anti.api.AntiStateCallback;
import com.xiaomi.gamecenter.sdk.anti.core.account.LogoutCallback;
import com.xiaomi.gamecenter.sdk.anti.core.account.UserAntiInfo;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the module's settings and runs the play clock: once a minute, while the app is in the
 * foreground, it counts the minute and reports each state of the rules in AntiConfig the first
 * minute that it applies.
 */
public class AntiManager {
    private static final String TAG = "AntiManager";
    private static final long MINUTE = 60 * 1000L;
    private static final AntiManager INSTANCE = new AntiManager();

    /**
     * Bound to the main looper, so every tick runs on the UI thread whatever thread started the
     * clock.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write, so report can iterate while another thread registers a callback; duplicates
     * are kept and each copy is called.
     */
    private final List<AntiCallback> callbacks = new CopyOnWriteArrayList<>();
    private final Set<MiAntiState> reportedStates = EnumSet.noneOf(MiAntiState.class);
    /**
     * While the module is switched off a tick neither counts nor checks, but it still reschedules,
     * so switching the module back on resumes counting. startClock posts nothing once the clock is
     * stopped or the app is in the background.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (AntiConfig.isAntiEnabled) {
                playTime += MINUTE;
                checkState();
            }
            startClock();
        }
    };

    private AntiStateListener listener;
    private AntiStateCallback stateCallback;
    private AntiDialogInfo antiDialogInfo;
    private Activity topActivity;
    private String accountName;
    private String sessionToken;
    private String deviceId;
    private String channelCode;
    /**
     * Milliseconds of foreground play since the last reset, always a whole number of minutes.
     */
    private long playTime;
    private boolean clockStarted;
    /**
     * Starts true, so the first activity start, which asks for foreground, is seen as no change
     * and reports nothing.
     */
    private boolean foreground = true;

    public static AntiManager getInstance() {
        return INSTANCE;
    }

    public boolean initAnti(Context context, String accountName, AntiStateNotifier.LoginGuard loginGuard) {
        if (!AntiConfig.isAntiEnabled) {
            return false;
        }
        // Resetting first means a repeated init starts again from zero play time, and states
        // reported in an earlier session can be reported again.
        resetAntiState();
        this.accountName = accountName;
        listener = new AntiStateNotifier(context, loginGuard);
        clockStarted = true;
        // Checks at once rather than after the first minute, so a state already due is reported
        // during initAnti itself, for example a forbidden window that starts 15 minutes from now.
        checkState();
        startClock();
        return true;
    }

    /**
     * Called by AntiInitializer when the app's last started activity stops or one starts again.
     */
    public void setAppForeground(boolean isForeground) {
        if (foreground == isForeground) {
            return;
        }
        foreground = isForeground;
        // Going to the background only removes the pending tick. Coming back posts a fresh full
        // minute, so the part of a minute played before leaving is not counted.
        startClock();
        // These two states go through report, not reportOnce, so they are sent on every change and
        // never enter reportedStates.
        report(isForeground ? MiAntiState.STATE_APP_FOREGROUND : MiAntiState.STATE_APP_BACKGROUND);
    }

    private synchronized void startClock() {
        // Removing first keeps at most one tick pending, however often the clock is restarted.
        handler.removeCallbacks(tick);
        if (clockStarted && foreground) {
            handler.postDelayed(tick, MINUTE);
        }
    }

    private synchronized void checkState() {
        if (AntiConfig.isForbiddenTime) {
            long now = System.currentTimeMillis();
            // The window runs from its start up to, but not including, its end. After the end this
            // rule reports nothing.
            if (now >= AntiConfig.forbiddenStartTime && now < AntiConfig.forbiddenEndTime) {
                reportOnce(MiAntiState.STATE_CAN_NOT_PLAY);
            } else if (now < AntiConfig.forbiddenStartTime) {
                // Before the window, the time until its start picks the warning. For example, 15
                // minutes is within 20 but not within 10, which gives STATE_20_MIN_TO_10_PM.
                reportOnce(stateWithin(AntiConfig.forbiddenStartTime - now, MiAntiState.STATE_5_MIN_TO_10_PM,
                        MiAntiState.STATE_10_MIN_TO_10_PM, MiAntiState.STATE_20_MIN_TO_10_PM));
            }
        }
        if (AntiConfig.isTimeLimited) {
            // With a 90-minute allowance and 70 ticks, left is 20 minutes, which gives
            // STATE_20_MIN_LEFT. At 69 ticks left is 21 minutes and nothing is due.
            long left = AntiConfig.totalPlayTime - playTime;
            if (left <= 0) {
                // A player with no account name gets the visitor variant. Both rules can report in
                // the same call.
                reportOnce(isVisitor() ? MiAntiState.STATE_VISITOR_NO_TIME_LEFT : MiAntiState.STATE_NO_TIME_LEFT);
            } else {
                reportOnce(stateWithin(left, MiAntiState.STATE_5_MIN_LEFT, MiAntiState.STATE_10_MIN_LEFT, MiAntiState.STATE_20_MIN_LEFT));
            }
        }
    }

    /**
     * The bounds are inclusive and checked smallest first. Exactly 10 minutes gives in10, a
     * millisecond more gives in20, and anything above 20 minutes gives null, which reportOnce
     * skips.
     */
    private static MiAntiState stateWithin(long left, MiAntiState in5, MiAntiState in10, MiAntiState in20) {
        if (left <= 5 * MINUTE) {
            return in5;
        }
        if (left <= 10 * MINUTE) {
            return in10;
        }
        return left <= 20 * MINUTE ? in20 : null;
    }

    private void reportOnce(MiAntiState state) {
        // EnumSet.add returns false for a state already in the set, so a repeat is skipped until
        // resetAntiState clears the set.
        if (state != null && reportedStates.add(state)) {
            report(state);
        }
    }

    private void report(MiAntiState state) {
        // While the module is off, a state is dropped even if it is already due.
        if (!AntiConfig.isAntiEnabled) {
            return;
        }
        if (listener != null) {
            listener.onAntiStateChanged(TAG, state, getUserAntiInfo());
        }
        if (stateCallback != null) {
            stateCallback.onStateChanged(state);
        }
        for (AntiCallback callback : callbacks) {
            callback.onAntiCallback(state);
        }
    }

    private boolean isVisitor() {
        return TextUtils.isEmpty(accountName);
    }

    private UserAntiInfo getUserAntiInfo() {
        // A visitor is identified by device id with flag 1, anyone else by account name with flag
        // 0. The allowance is read from AntiConfig at each report.
        return new UserAntiInfo(isVisitor() ? deviceId : accountName, accountName, isVisitor() ? 1 : 0, AntiConfig.totalPlayTime);
    }

    /**
     * Stops the clock and forgets play time and reported states. Account, token and foreground
     * state are kept.
     */
    public synchronized void resetAntiState() {
        clockStarted = false;
        handler.removeCallbacks(tick);
        playTime = 0;
        reportedStates.clear();
    }

    public void logout(LogoutCallback callback) {
        accountName = null;
        sessionToken = null;
        // The identity is cleared before the reset, and the callback runs only after the clock has
        // stopped.
        resetAntiState();
        if (callback != null) {
            callback.onLogoutFinished();
        }
    }

    public void setAntiEnabled(boolean enabled) {
        // This is the shared AntiConfig flag that initAnti, every tick and report all read.
        AntiConfig.isAntiEnabled = enabled;
    }

    public void registerCallback(AntiCallback callback) {
        callbacks.add(callback);
    }

    public AntiStateCallback getStateCallback() {
        return stateCallback;
    }

    public void setStateCallback(AntiStateCallback callback) {
        stateCallback = callback;
    }

    public AntiDialogInfo getAntiDialogInfo() {
        return antiDialogInfo;
    }

    public void setAntiDialogInfo(AntiDialogInfo info) {
        antiDialogInfo = info;
    }

    public Activity getTopActivity() {
        return topActivity;
    }

    public void setTopActivity(Activity activity) {
        topActivity = activity;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String token) {
        sessionToken = token;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setChannelCode(String channel) {
        channelCode = channel;
    }
}
