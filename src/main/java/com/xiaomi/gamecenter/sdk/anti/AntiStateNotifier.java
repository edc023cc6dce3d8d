/*
 * Turns anti-addiction state changes into alerts the user sees. For each MiAntiState,
 * onAntiStateChanged picks one of four outcomes: a modal dialog through AntiDialogManager, a
 * marquee built by showMarqueeAlert, a background logout-or-exit task for visitors, or nothing. A
 * marquee is wrapped as JSON, encoded with ByteCodec and sent by sendBroadcastToJar to the app's
 * own package, but only while a session token exists. Text comes from string resources looked up
 * by name through ResourceUtils, and each dialog or marquee shown is reported to StatManager.
 * Every method, including the background runnable, first offers the call to RedirectDispatcher and
 * returns early when it is handled.
 */
package com.xiaomi.gamecenter.sdk.anti;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Process;
import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.anti.core.AntiManager;
import com.xiaomi.gamecenter.sdk.anti.core.TimeFormatter;
import com.xiaomi.gamecenter.sdk.anti.core.account.UserAntiInfo;
import com.xiaomi.gamecenter.sdk.anti.ui.AntiDialogManager;
import com.xiaomi.gamecenter.sdk.executor.ExecutorManager;
import com.xiaomi.gamecenter.sdk.hotfix.RedirectDispatcher;
import com.xiaomi.gamecenter.sdk.hotfix.RedirectHolder;
import com.xiaomi.gamecenter.sdk.hotfix.RedirectResult;
import com.xiaomi.gamecenter.sdk.log.SdkLogger;
import com.xiaomi.gamecenter.sdk.ResourceUtils;
import com.xiaomi.gamecenter.sdk.statistics.StatManager;
import com.xiaomi.gamecenter.sdk.statistics.event.StatEventBuilder;
import com.xiaomi.gamecenter.sdk.utils.ByteCodec;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AntiStateNotifier implements AntiStateListener {
    // hot-fix hook; when a patch handles a call, the original body is skipped
    public static RedirectHolder redirect;

    /**
     * Used for every resource lookup and as the broadcast context; the constructor stores it as
     * given, so passing an Activity keeps that Activity referenced.
     */
    private Context appContext;
    /**
     * May be null, in which case the visitor-out-of-time state does nothing at all.
     */
    private LoginGuard loginGuard;

    public AntiStateNotifier(Context context, LoginGuard loginGuard) {
        appContext = context;
        this.loginGuard = loginGuard;
    }

    /**
     * Resolves the key to a resource id at runtime through ResourceUtils and reads the text from
     * the given Resources. Resources.getString throws Resources.NotFoundException for an id that
     * names no string, and nothing here catches it.
     */
    private String getLocalizedString(Resources resources, String keyName) {
        RedirectResult proxyResult = RedirectDispatcher.proxy(new Object[]{resources, keyName}, this, redirect, false, 356,
                new Class[]{Resources.class, String.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return resources.getString(ResourceUtils.getStringId(appContext, keyName));
    }

    /**
     * The message arrives already ByteCodec-encoded and is decoded here only for the log line.
     * Receivers must read the extra under "broadcast_messgae", spelled exactly so. The action is
     * the package name plus ".jar.mifloat.message", and the intent is limited to that package, so
     * no other app receives it.
     */
    public static void sendBroadcastToJar(Context context, String type, String message, String packageName) {
        if (RedirectDispatcher.proxy(new Object[]{context, type, message, packageName}, null, redirect, true, 359,
                new Class[]{Context.class, String.class, String.class, String.class}, void.class).isSupported) {
            return;
        }
        String decodedMessage = "";
        Intent intent = new Intent();
        intent.putExtra("broadcast_type", type);
        if (!TextUtils.isEmpty(message)) {
            intent.putExtra("broadcast_messgae", message);
            // The extra is added and decoded only for a non-empty message, so an empty or null
            // message sends just the type and logs empty message text; the decoded bytes become a
            // String in the platform default charset.
            decodedMessage = new String(ByteCodec.decode(message));
        }
        intent.setAction(packageName + ".jar.mifloat.message");
        intent.setPackage(packageName);
        context.sendBroadcast(intent);
        SdkLogger.log("sendBroadcastToJar========>type:" + type + "====action:" + intent.getAction() + "\n message:" + decodedMessage);
    }

    /**
     * Builds the marquee for the four 10- and 20-minute states and returns silently for any other
     * state. The daily-limit pair shows the remaining play time from UserAntiInfo, the night pair
     * shows the forbidden window from AntiConfig, and source is passed through into the deep link.
     */
    private void showMarqueeAlert(MiAntiState state, UserAntiInfo antiInfo, String source) {
        if (RedirectDispatcher.proxy(new Object[]{state, antiInfo, source}, this, redirect, false, 357,
                new Class[]{MiAntiState.class, UserAntiInfo.class, String.class}, void.class).isSupported) {
            return;
        }
        String content = "";
        Resources resources = appContext.getResources();
        // title and okText are read before the switch, and only the night states replace title.
        String title = getLocalizedString(resources, "anti_addiction_tired");
        String okText = getLocalizedString(resources, "anti_addiction_ok");
        String notice;
        String eventPageName = "";
        long antiType = 0;
        int titleResId = 0;
        switch (state) {
            case STATE_10_MIN_LEFT:
                titleResId = ResourceUtils.getDrawableId(appContext, "anti_duration_limit_icon");
                // The first argument is the total play time in whole minutes, by integer division,
                // minus the warning size: 5,400,000 ms gives 90 minutes, so 80 is shown beside the
                // 10.
                content = String.format(Locale.getDefault(), getLocalizedString(resources, "anti_addiction_today_time_left"),
                        new Object[]{Long.valueOf((antiInfo.getTotalPlayTime() / 1000) / 60 - 10), Integer.valueOf(10)});
                notice = String.format(Locale.getDefault(), getLocalizedString(resources, "anti_addiction_time_left"), new Object[]{Integer.valueOf(10)});
                eventPageName = "view_show_10_min_left_marquee";
                antiType = 10;
                break;
            case STATE_20_MIN_LEFT:
                titleResId = ResourceUtils.getDrawableId(appContext, "anti_duration_limit_icon");
                content = String.format(Locale.getDefault(), getLocalizedString(resources, "anti_addiction_today_time_left"),
                        new Object[]{Long.valueOf((antiInfo.getTotalPlayTime() / 1000) / 60 - 20), Integer.valueOf(20)});
                notice = String.format(Locale.getDefault(), getLocalizedString(resources, "anti_addiction_time_left"), new Object[]{Integer.valueOf(20)});
                eventPageName = "view_show_20_min_left_marquee";
                antiType = 20;
                break;
            case STATE_10_MIN_TO_10_PM:
                titleResId = ResourceUtils.getDrawableId(appContext, "anti_time_limit_icon");
                title = getLocalizedString(resources, "anti_addiction_night_late");
                // Both window bounds come from AntiConfig's static fields, so they show whatever
                // was last stored there, formatted by TimeFormatter.
                content = String.format(Locale.getDefault(), getLocalizedString(resources, "anti_addiction_daily_time_left"),
                        new Object[]{TimeFormatter.format(AntiConfig.forbiddenStartTime), TimeFormatter.format(AntiConfig.forbiddenEndTime),
                                Integer.valueOf(10)});
                notice = String.format(Locale.getDefault(), getLocalizedString(resources, "anti_addiction_time_left_new"), new Object[]{Integer.valueOf(10)});
                eventPageName = "view_show_10_min_forbidden_marquee";
                antiType = 10;
                break;
            case STATE_20_MIN_TO_10_PM:
                titleResId = ResourceUtils.getDrawableId(appContext, "anti_time_limit_icon");
                title = getLocalizedString(resources, "anti_addiction_night_late");
                content = String.format(Locale.getDefault(), getLocalizedString(resources, "anti_addiction_daily_time_left"),
                        new Object[]{TimeFormatter.format(AntiConfig.forbiddenStartTime), TimeFormatter.format(AntiConfig.forbiddenEndTime),
                                Integer.valueOf(20)});
                notice = String.format(Locale.getDefault(), getLocalizedString(resources, "anti_addiction_time_left_new"), new Object[]{Integer.valueOf(20)});
                eventPageName = "view_show_20_min_forbidden_marquee";
                antiType = 20;
                break;
            // Returning here skips the link, broadcast and stat report, which is also why notice
            // is definitely assigned on every path past this switch.
            default:
                return;
        }
        String deepLink = null;
        try {
            // Placeholders are filled in order. The antiType parameter carries source ("local" or
            // "server"), remainTime carries the minute count as text, packageName carries the
            // account name, and visitor becomes the text true or false. Only title, content and
            // okText are URL-encoded.
            deepLink = String.format(Locale.getDefault(), "mioauthsdk://open_anti_alert?titleRes=%d&title=%s&content=%s&okText=%s&clickType=%d&state=%d&visitor=%s&packageName=%s&antiType=%s&remainTime=%s",
                    new Object[]{Integer.valueOf(titleResId), URLEncoder.encode(title, "utf-8"), URLEncoder.encode(content, "utf-8"),
                            URLEncoder.encode(okText, "utf-8"), Integer.valueOf(1), Integer.valueOf(state.toInt()),
                            Boolean.valueOf(antiInfo.getVisitorFlag() == 1), antiInfo.getAccountName(), source, antiType + ""});
            // The user id is appended after formatting and is not URL-encoded.
            deepLink = deepLink + "&us=" + antiInfo.getUserId();
        } catch (UnsupportedEncodingException ignored) {
            // utf-8 is always supported; the link simply stays unset
        }
        // deepLink can only be empty here if the encoding exception left it null, and then nothing
        // is shown or reported.
        if (TextUtils.isEmpty(deepLink)) {
            return;
        }
        JSONObject marquee = new JSONObject();
        try {
            // The id depends only on the state, so two alerts for the same state carry the same
            // id.
            marquee.put("id", "anti_marquee_" + state.toInt());
            // notice is ByteCodec-encoded on its own here, and the whole message is encoded again
            // in showMarqueeMessage.
            marquee.put("notice", ByteCodec.encode(notice.getBytes()));
            marquee.put("url", deepLink);
            marquee.put("hideIcon", true);
        } catch (JSONException ignored) {
            return;
        }
        // The stat event below is reported even when showMarqueeMessage drops the broadcast for
        // lack of a session token.
        showMarqueeMessage(marquee, antiInfo.getAccountName());
        StatEventBuilder builder = new StatEventBuilder();
        builder.setEvent("view_show_anti_marquee");
        builder.setPage(eventPageName);
        builder.setUserId(antiInfo.getUserId() + "");
        StatManager.report(builder.build());
    }

    /**
     * passext appears only in the log line. With an empty session token the marquee is dropped
     * without any broadcast; otherwise it is nested under marqueeMsg, encoded with ByteCodec and
     * sent as type marquee_message to the app's own package.
     */
    private void showMarqueeMessage(JSONObject marquee, String passext) {
        if (RedirectDispatcher.proxy(new Object[]{marquee, passext}, this, redirect, false, 358,
                new Class[]{JSONObject.class, String.class}, void.class).isSupported) {
            return;
        }
        SdkLogger.log("MiAntiSDK", passext + " show alert view ");
        if (!TextUtils.isEmpty(AntiSdkFacade.getSessionToken())) {
            JSONObject marqueeMessage = new JSONObject();
            try {
                marqueeMessage.put("marqueeMsg", marquee);
            } catch (JSONException ignored) {
                return;
            }
            sendBroadcastToJar(appContext, "marquee_message", ByteCodec.encode(marqueeMessage.toString().getBytes()), appContext.getPackageName());
        }
    }

    /**
     * Dialog states break out of the switch to reach show and the stat report; marquee, visitor,
     * foreground, background and unknown states return inside it.
     */
    @Override
    public void onAntiStateChanged(String tag, MiAntiState state, UserAntiInfo antiInfo) {
        if (RedirectDispatcher.proxy(new Object[]{tag, state, antiInfo}, this, redirect, false, 355,
                new Class[]{String.class, MiAntiState.class, UserAntiInfo.class}, void.class).isSupported) {
            return;
        }
        SdkLogger.log("MiAntiSDK", tag + " onAntiStateChanged : " + state);
        // AntiDialogManager.init runs only while no dialog is showing, so a dialog already on
        // screen is not reinitialized before show is called.
        if (!AntiDialogManager.getInstance().isShowing()) {
            AntiDialogManager.getInstance().init(appContext);
        }
        Resources resources = appContext.getResources();
        // These defaults are what the STATE_NO_TIME_LEFT dialog shows, since that case changes
        // only dialogType and eventPage. The content gives whole minutes by integer division, so
        // 7,199,999 ms becomes 119.
        int iconId = ResourceUtils.getDrawableId(appContext, "anti_addiction_milk");
        String tip = getLocalizedString(resources, "anti_addiction_please_rest");
        String content = String.format(Locale.getDefault(), getLocalizedString(resources, "anti_addiction_no_time_left"), new Object[]{
                Long.valueOf((antiInfo.getTotalPlayTime() / 1000) / 60)
        });
        // restButtonText is read on each call, so a value stored in AntiConfig later is used by
        // the next dialog.
        String btnText = AntiConfig.restButtonText;
        String mode = "normal";
        int dialogType = 0;
        String eventPage = "";
        long minLeftTime = 0;
        switch (state) {
            case STATE_5_MIN_LEFT:
                iconId = ResourceUtils.getDrawableId(appContext, "anti_duration_limit_icon");
                tip = getLocalizedString(resources, "anti_addiction_tired");
                // The minutes shown are total whole minutes minus 5, so 3,600,000 ms gives 60
                // minus 5, which is 55.
                content = String.format(Locale.getDefault(), getLocalizedString(resources, "anti_addiction_today_time_left"), new Object[]{
                        Long.valueOf(((antiInfo.getTotalPlayTime() / 1000) / 60) - 5), Integer.valueOf(5)
                });
                btnText = getLocalizedString(resources, "anti_addiction_play_again_for_a_while");
                eventPage = "view_dialog_5_left_dialog";
                // dialogType is 1 for the two five-minute warnings, which get a play-again button,
                // and 2 for the no-time and cannot-play dialogs; 0 never reaches show because
                // every other case returns.
                dialogType = 1;
                // mode is local here, server for STATE_5_MIN_TO_10_PM, and stays normal for the
                // remaining dialog states.
                mode = "local";
                minLeftTime = 5;
                break;
            case STATE_NO_TIME_LEFT:
                dialogType = 2;
                eventPage = "view_dialog_no_time_dialog";
                break;
            case STATE_CAN_NOT_PLAY:
                iconId = ResourceUtils.getDrawableId(appContext, "anti_addiction_tree");
                tip = getLocalizedString(resources, "anti_addiction_grown_healthy");
                content = getLocalizedString(resources, "anti_addiction_cannot_play_new");
                eventPage = "view_dialog_forbidden_dialog";
                dialogType = 2;
                break;
            case STATE_VISITOR_NO_TIME_LEFT:
                // Without a session token or a login guard nothing happens; in every case this
                // state returns before the dialog and stat code.
                if (!TextUtils.isEmpty(AntiSdkFacade.getSessionToken()) && loginGuard != null) {
                    ExecutorManager.getInstance().getExecutor().execute(new Runnable() {
                        // The anonymous runnable has its own redirect holder, which run checks
                        // first.
                        public static RedirectHolder redirect;

                        @Override
                        public void run() {
                            if (RedirectDispatcher.proxy(new Object[0], this, redirect, false, 360, new Class[0], void.class).isSupported) {
                                return;
                            }
                            // When the guard asks for login, logout is called with a null
                            // argument. Otherwise anti state is reset through the facade and then
                            // the app kills its own process, so the reset has to come first,
                            // because nothing after killProcess runs.
                            if (loginGuard.shouldLogin()) {
                                AntiManager.getInstance().logout(null);
                                return;
                            }
                            AntiSdkFacade.resetAntiState();
                            Process.killProcess(Process.myPid());
                        }
                    });
                }
                return;
            // The night-time 10- and 20-minute warnings use a marquee tagged server, while the
            // daily-limit ones below use local; neither shows a dialog.
            case STATE_10_MIN_TO_10_PM:
            case STATE_20_MIN_TO_10_PM:
                showMarqueeAlert(state, antiInfo, "server");
                return;
            case STATE_10_MIN_LEFT:
            case STATE_20_MIN_LEFT:
                showMarqueeAlert(state, antiInfo, "local");
                return;
            case STATE_5_MIN_TO_10_PM:
                iconId = ResourceUtils.getDrawableId(appContext, "anti_time_limit_icon");
                tip = getLocalizedString(resources, "anti_addiction_night_late");
                content = String.format(Locale.getDefault(), getLocalizedString(resources, "anti_addiction_daily_time_left_new"), new Object[]{
                        Integer.valueOf(5)
                });
                btnText = getLocalizedString(resources, "anti_addiction_play_again_for_a_while");
                mode = "server";
                dialogType = 1;
                eventPage = "view_show_5_min_forbidden_dialog";
                minLeftTime = 5;
                break;
            // Foreground and background changes produce no UI and no stat event.
            case STATE_APP_BACKGROUND:
            case STATE_APP_FOREGROUND:
                return;
            // Any other state is logged as ignored and shows nothing.
            default:
                SdkLogger.warn("ignore");
                return;
        }
        // The visitor argument is true only for flag 1.
        AntiDialogManager.getInstance().show(tag, iconId, tip, content, btnText, dialogType, antiInfo.getVisitorFlag() == 1, mode, minLeftTime);
        // Reached only after show, so only the four dialog states produce this event, and
        // eventPage tells them apart.
        StatEventBuilder builder = new StatEventBuilder();
        builder.setEvent("view_show_anti_dialog");
        builder.setPage(eventPage);
        builder.setUserId(antiInfo.getUserId() + "");
        StatManager.report(builder.build());
    }

    /**
     * Consulted only in the visitor-out-of-time path, on the executor thread: true leads to
     * logout, false to a state reset and process exit.
     */
    public interface LoginGuard {
        boolean shouldLogin();
    }
}
