/*
 * Counts started activities to tell AntiManager when the app enters and leaves the foreground, and
 * hands it each resumed activity as the place for dialogs. One shared instance is registered per
 * Application, and the counter is the only state that the start and stop callbacks share.
 */
package com.xiaomi.gamecenter.sdk.anti;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.xiaomi.gamecenter.sdk.anti.core.AntiManager;

/**
 * Follows the app's activities: the resumed one is where the warning dialogs show, and the play
 * clock pauses while no activity is started.
 */
public class AntiInitializer implements Application.ActivityLifecycleCallbacks {
    private static final AntiInitializer INSTANCE = new AntiInitializer();

    private Application application;
    private int startedActivities;

    public static AntiInitializer getInstance() {
        return INSTANCE;
    }

    /**
     * Registers once per application.
     */
    public void init(Context context) {
        Application app = (Application) context.getApplicationContext();
        // A second init with the same Application is ignored, so the callbacks are never
        // registered twice and no start is counted twice.
        if (app != application) {
            application = app;
            startedActivities = 0;
            app.registerActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only the step from 0 to 1 reports foreground; later starts just raise the count.
        if (++startedActivities == 1) {
            AntiManager.getInstance().setAppForeground(true);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        AntiManager.getInstance().setTopActivity(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard stops the count from going negative when an activity started before
        // registration stops. Only the step from 1 to 0 reports background.
        if (startedActivities > 0 && --startedActivities == 0) {
            AntiManager.getInstance().setAppForeground(false);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
