/*
 * Calls AntiStateNotifier directly with single states for a player who has an account and a
 * 90-minute allowance, and checks what each state produces: marquee broadcasts, StatManager log
 * lines, warning dialogs and their buttons. It also checks the raw broadcast helper, and that a
 * RedirectHolder set on AntiSdkFacade takes over the calls it supports. Every test shares a
 * resumed activity as top, a session token and a login guard that answers true.
 */
package com.xiaomi.gamecenter.sdk.anti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.gamecenter.sdk.ResourceUtils;
import com.xiaomi.gamecenter.sdk.anti.core.AntiManager;
import com.xiaomi.gamecenter.sdk.anti.core.account.UserAntiInfo;
import com.xiaomi.gamecenter.sdk.hotfix.RedirectHolder;
import com.xiaomi.gamecenter.sdk.utils.ByteCodec;

import java.net.URLDecoder;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class AntiStateNotifierTest {
    private static final long ALLOWANCE = 90 * 60 * 1000L;
    /**
     * Flag 0 and a non-empty name, so every dialog shown for this player hides the real-name link.
     */
    private static final UserAntiInfo PLAYER = new UserAntiInfo("player", "player", 0, ALLOWANCE);

    private Application app;
    private Activity activity;
    private AntiStateNotifier notifier;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AntiSdkFacade.redirect = null;
        AntiSdkFacade.setTopActivity(activity);
        AntiSdkFacade.setSessionToken("token");
        notifier = new AntiStateNotifier(app, () -> true);
    }

    @After
    public void dismissDialog() {
        // AntiDialogManager outlives the test's activity
        if (ShadowDialog.getLatestDialog() != null) {
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    @Test
    public void tenMinutesLeftBroadcastsMarqueeAndReportsEvent() throws Exception {
        notifier.onAntiStateChanged("test", MiAntiState.STATE_10_MIN_LEFT, PLAYER);

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        // The action is the app's package name plus a fixed suffix.
        assertEquals(app.getPackageName() + ".jar.mifloat.message", sent.get(0).getAction());
        // The extra holds Base64 JSON. Its marqueeMsg has an id built from the state's ordinal, a
        // URL-encoded url and a Base64 notice.
        JSONObject marquee = new JSONObject(new String(ByteCodec.decode(sent.get(0).getStringExtra("broadcast_messgae"))))
                .getJSONObject("marqueeMsg");
        assertEquals("anti_marquee_" + MiAntiState.STATE_10_MIN_LEFT.toInt(), marquee.getString("id"));
        // The 80 minutes played is the 90-minute allowance less the 10 minutes left.
        assertTrue(URLDecoder.decode(marquee.getString("url"), "utf-8").contains("今天已玩80分钟，还剩10分钟"));
        assertEquals("还剩10分钟", new String(ByteCodec.decode(marquee.getString("notice"))));
        // Each state writes a line under the StatManager tag that names the page shown.
        assertTrue(ShadowLog.getLogsForTag("StatManager").get(0).msg.contains("page=view_show_10_min_left_marquee"));
    }

    @Test
    public void noSessionTokenBroadcastsNothing() {
        AntiSdkFacade.setSessionToken(null);
        notifier.onAntiStateChanged("test", MiAntiState.STATE_20_MIN_TO_10_PM, PLAYER);

        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        // Without a session token no marquee is broadcast, but the state is still logged once.
        assertEquals(1, ShadowLog.getLogsForTag("StatManager").size());
    }

    @Test
    public void sendBroadcastToJarCarriesTypeAndMessage() {
        String message = ByteCodec.encode("hello".getBytes());
        // The intent is aimed at the given package, not the app's own, and carries the type and
        // message unchanged.
        AntiStateNotifier.sendBroadcastToJar(app, "marquee_message", message, "com.example.game");

        Intent intent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.example.game.jar.mifloat.message", intent.getAction());
        assertEquals("com.example.game", intent.getPackage());
        assertEquals("marquee_message", intent.getStringExtra("broadcast_type"));
        assertEquals(message, intent.getStringExtra("broadcast_messgae"));
    }

    @Test
    public void redirectHolderTakesTheCallsItSupports() {
        // The holder claims two method numbers. While it is set, the facade's token setter and
        // getter both go to dispatch instead of AntiManager.
        AntiSdkFacade.redirect = new RedirectHolder() {
            @Override
            public boolean isSupported(int methodNumber, Object[] args) {
                return methodNumber == 380 || methodNumber == 383;
            }

            @Override
            public Object dispatch(int methodNumber, Object instance, Object[] args) {
                return "patched";
            }
        };
        AntiSdkFacade.setSessionToken("ignored");
        assertEquals("patched", AntiSdkFacade.getSessionToken());
        // The manager still holds the token from setUp, so the setter's value never reached it.
        assertEquals("token", AntiManager.getInstance().getSessionToken());

        // With the holder removed, both calls reach AntiManager again.
        AntiSdkFacade.redirect = null;
        AntiSdkFacade.setSessionToken("new");
        assertEquals("new", AntiSdkFacade.getSessionToken());
    }

    @Test
    public void dialogStatesShowTheirOwnContent() {
        // The 5 minute icon is looked up by name, while the other states use generated ids.
        int duration = ResourceUtils.getDrawableId(app, "anti_duration_limit_icon");
        // The 85 minutes played is the allowance less the 5 minutes left.
        assertDialog(MiAntiState.STATE_5_MIN_LEFT, "游戏时间快到了", "今天已玩85分钟，还剩5分钟", "再玩一会儿", duration);
        assertDialog(MiAntiState.STATE_NO_TIME_LEFT, "请休息一下", "今天已玩90分钟，游戏时间已用完", "休息一下", R$drawable.anti_addiction_milk);
        assertDialog(MiAntiState.STATE_CAN_NOT_PLAY, "健康成长", "当前时段不能进行游戏，请明天再来", "休息一下", R$drawable.anti_addiction_tree);
        assertDialog(MiAntiState.STATE_5_MIN_TO_10_PM, "夜深了", "距离今日禁止游戏的时段还有5分钟", "再玩一会儿", R$drawable.anti_time_limit_icon);
        // Each of the four states opened its own dialog, dismissing the one before it.
        assertEquals(4, ShadowDialog.getShownDialogs().size());
        // There is one stat line per state, so index 3 belongs to the fourth call.
        assertTrue(ShadowLog.getLogsForTag("StatManager").get(3).msg.contains("page=view_show_5_min_forbidden_dialog"));
    }

    private void assertDialog(MiAntiState state, String tip, String content, String button, int iconId) {
        notifier.onAntiStateChanged("test", state, PLAYER);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(tip, text(dialog, R$id.dialog_restrictive_title));
        assertEquals(content, text(dialog, R$id.dialog_restrictive_content));
        assertEquals(button, text(dialog, R$id.dialog_restrictive_bt));
        ImageView icon = dialog.findViewById(R$id.dialog_restrictive_img);
        // The shadow drawable records which resource it was created from.
        assertEquals(iconId, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, dialog.findViewById(R$id.dialog_restrictive_realname).getVisibility());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void fiveMinuteDialogGoesOnOrQuits() {
        notifier.onAntiStateChanged("test", MiAntiState.STATE_5_MIN_LEFT, PLAYER);
        Dialog dialog = ShadowDialog.getLatestDialog();

        // Robolectric records the kill instead of ending the test process, so the main button can
        // still be tried afterwards.
        dialog.findViewById(R$id.dialog_quit_game).performClick();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // In a dialog the player may close, the main button only closes it.
        dialog.findViewById(R$id.dialog_restrictive_bt).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noTimeLeftDialogOnlyQuits() {
        notifier.onAntiStateChanged("test", MiAntiState.STATE_NO_TIME_LEFT, PLAYER);
        Dialog dialog = ShadowDialog.getLatestDialog();

        // The no-time dialog cannot be cancelled and hides quit; its only button kills the
        // process, and the dialog stays up.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.findViewById(R$id.dialog_quit_game).getVisibility());
        dialog.findViewById(R$id.dialog_restrictive_bt).performClick();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(dialog.isShowing());
    }

    @Test
    public void visitorDialogOpensRealNamePage() {
        // Visitor flag 1 with an empty name makes the real-name link visible.
        notifier.onAntiStateChanged("test", MiAntiState.STATE_5_MIN_LEFT, new UserAntiInfo("device", "", 1, ALLOWANCE));
        View realName = ShadowDialog.getLatestDialog().findViewById(R$id.dialog_restrictive_realname);

        assertEquals(View.VISIBLE, realName.getVisibility());
        // The click starts a view intent for AntiConfig.mainPageUrl from the top activity.
        realName.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(AntiConfig.mainPageUrl, intent.getDataString());
    }

    @Test
    public void noTopActivityShowsNothing() {
        // With no top activity, the state produces no dialog at all.
        AntiSdkFacade.setTopActivity(null);
        notifier.onAntiStateChanged("test", MiAntiState.STATE_NO_TIME_LEFT, PLAYER);

        assertNull(ShadowDialog.getLatestDialog());
    }
}
