/*
 * Runs the whole anti-addiction flow through AntiSdkFacade under Robolectric. It advances the
 * paused main looper minute by minute so that AntiManager's clock ticks, then checks the states
 * reported, the marquee broadcasts and the dialogs shown. Every test starts from the same config:
 * module on, no rules, a 90-minute allowance, a session token, and a state callback that records
 * into states.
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
import android.os.Looper;
import android.os.Process;
import android.widget.TextView;

import com.xiaomi.gamecenter.sdk.executor.ExecutorManager;
import com.xiaomi.gamecenter.sdk.utils.ByteCodec;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class AntiSdkFacadeTest {
    private static final long MINUTE = 60 * 1000L;

    /**
     * Filled by the state callback from setUp, in the order AntiManager reports.
     */
    private final List<MiAntiState> states = new ArrayList<>();
    private Application app;
    /**
     * Read by the login guard passed to initAnti, so a test can change the guard's answer between
     * sessions.
     */
    private boolean shouldLogin;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AntiSdkFacade.redirect = null;
        AntiSdkFacade.setTopActivity(null);
        // AntiConfig is static and shared by all tests, so every field a test may change is put
        // back here.
        AntiConfig.isAntiEnabled = true;
        AntiConfig.isTimeLimited = false;
        AntiConfig.isForbiddenTime = false;
        AntiConfig.totalPlayTime = 90 * MINUTE;
        AntiSdkFacade.setSessionToken("token");
        AntiSdkFacade.setStateCallback(states::add);
    }

    @After
    public void tearDown() {
        // Stops the clock so that no tick posted in one test runs in the next.
        AntiSdkFacade.resetAntiState();
        if (ShadowDialog.getLatestDialog() != null) {
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    private ActivityController<Activity> start(String accountName) {
        boolean started = AntiSdkFacade.initAnti(app, accountName, () -> shouldLogin);
        assertTrue(started);
        // The activity built and resumed here is where the tests' dialogs appear.
        return Robolectric.buildActivity(Activity.class).setup();
    }

    private static void play(long minutes) {
        // One tick runs per simulated minute; idleFor runs every task that falls due on the looper
        // within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
    }

    private List<String> marqueeIds() throws Exception {
        List<String> ids = new ArrayList<>();
        for (android.content.Intent intent : shadowOf(app).getBroadcastIntents()) {
            // Each broadcast carries Base64 JSON whose marqueeMsg id names the state it was sent
            // for.
            String json = new String(ByteCodec.decode(intent.getStringExtra("broadcast_messgae")));
            ids.add(new JSONObject(json).getJSONObject("marqueeMsg").getString("id"));
        }
        return ids;
    }

    private static String dialogTitle(Dialog dialog) {
        return ((TextView) dialog.findViewById(R$id.dialog_restrictive_title)).getText().toString();
    }

    @Test
    public void allowanceWarnsOnceForEachStateInOrder() throws Exception {
        AntiConfig.isTimeLimited = true;
        List<MiAntiState> registered = new ArrayList<>();
        AntiSdkFacade.registerCallback(registered::add);
        start("player");

        // With a 90-minute allowance, 69 ticks leave 21 minutes, which is above every warning
        // bound, so nothing has been sent yet.
        play(69);
        assertTrue(marqueeIds().isEmpty());
        // The next ticks reach 70, 80, 85 and 90 minutes played. They report the 20, 10 and 5
        // minute warnings and then no time left, and later ticks report nothing new.
        play(100);

        assertEquals(List.of("anti_marquee_" + MiAntiState.STATE_20_MIN_LEFT.toInt(), "anti_marquee_" + MiAntiState.STATE_10_MIN_LEFT.toInt()),
                marqueeIds());
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        assertEquals(2, dialogs.size());
        // Only the 20 and 10 minute warnings become marquees. The 5 minute and no-time states show
        // dialogs, carrying the titles that AntiStateNotifierTest expects for them.
        assertEquals("游戏时间快到了", dialogTitle(dialogs.get(0)));
        assertEquals("请休息一下", dialogTitle(dialogs.get(1)));
        List<MiAntiState> expected = List.of(MiAntiState.STATE_20_MIN_LEFT, MiAntiState.STATE_10_MIN_LEFT, MiAntiState.STATE_5_MIN_LEFT,
                MiAntiState.STATE_NO_TIME_LEFT);
        assertEquals(expected, states);
        assertEquals(expected, registered);
    }

    @Test
    public void forbiddenTimeWarnsAheadAndForbidsWithin() throws Exception {
        AntiConfig.isForbiddenTime = true;
        // A start 15 minutes ahead is within the 20-minute bound, so initAnti itself reports
        // STATE_20_MIN_TO_10_PM without any tick.
        AntiConfig.forbiddenStartTime = System.currentTimeMillis() + 15 * MINUTE;
        AntiConfig.forbiddenEndTime = AntiConfig.forbiddenStartTime + 60 * MINUTE;
        ActivityController<Activity> controller = start("player");
        assertEquals(List.of("anti_marquee_" + MiAntiState.STATE_20_MIN_TO_10_PM.toInt()), marqueeIds());

        // Moving the start a minute into the past puts now inside the window. The second initAnti
        // clears the reported states and reports STATE_CAN_NOT_PLAY at once.
        AntiConfig.forbiddenStartTime = System.currentTimeMillis() - MINUTE;
        AntiSdkFacade.setTopActivity(controller.get());
        AntiSdkFacade.initAnti(app, "player", () -> false);
        assertEquals("健康成长", dialogTitle(ShadowDialog.getLatestDialog()));
        assertEquals(List.of(MiAntiState.STATE_20_MIN_TO_10_PM, MiAntiState.STATE_CAN_NOT_PLAY), states);
    }

    @Test
    public void disabledAntiStartsNothing() {
        AntiConfig.isTimeLimited = true;
        // A zero allowance would report at once if the module were on.
        AntiConfig.totalPlayTime = 0;
        AntiSdkFacade.setAntiEnabled(false);

        assertFalse(AntiSdkFacade.initAnti(app, "player", () -> false));
        // initAnti returned before starting the clock, so no tick runs in these 100 minutes.
        play(100);
        assertTrue(states.isEmpty());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    @Test
    public void visitorOutOfTimeLogsOutOrQuits() throws Exception {
        AntiConfig.isTimeLimited = true;
        AntiConfig.totalPlayTime = 0;
        shouldLogin = true;
        // An empty account name makes a visitor, and the zero allowance reports
        // STATE_VISITOR_NO_TIME_LEFT during initAnti.
        start("");
        // The executor runs one task at a time, so waiting on an empty task waits for all work
        // queued before it.
        ExecutorManager.getInstance().getExecutor().submit(() -> { }).get();
        // With the guard answering true, the session token is cleared and the process is not
        // killed.
        assertNull(AntiSdkFacade.getSessionToken());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        AntiSdkFacade.setSessionToken("token");
        shouldLogin = false;
        // A new session reports the visitor state again. This time the guard answers false, so the
        // process is killed and the token stays.
        start("");
        ExecutorManager.getInstance().getExecutor().submit(() -> { }).get();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals("token", AntiSdkFacade.getSessionToken());
        assertEquals(List.of(MiAntiState.STATE_VISITOR_NO_TIME_LEFT, MiAntiState.STATE_VISITOR_NO_TIME_LEFT), states);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void backgroundPausesTheClock() throws Exception {
        AntiConfig.isTimeLimited = true;
        ActivityController<Activity> controller = start("player");

        // Stopping the only started activity reports background and removes the pending tick, so
        // the 100 minutes count nothing.
        controller.pause().stop();
        play(100);
        assertTrue(marqueeIds().isEmpty());
        controller.start().resume();
        // Back in the foreground a fresh minute starts. After 70 ticks 20 minutes are left, so
        // STATE_20_MIN_LEFT follows the two foreground-change states.
        play(70);

        assertEquals(List.of(MiAntiState.STATE_APP_BACKGROUND, MiAntiState.STATE_APP_FOREGROUND, MiAntiState.STATE_20_MIN_LEFT), states);
    }
}
