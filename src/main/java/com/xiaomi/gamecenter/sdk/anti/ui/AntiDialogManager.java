/*
 * Shows one warning dialog at a time on the activity that AntiSdkFacade reports as top, and
 * replaces any dialog still open. The dialog type decides whether the player may close it or can
 * only quit. Visitors also get a link to the real-name page.
 */
package com.xiaomi.gamecenter.sdk.anti.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.gamecenter.sdk.anti.AntiConfig;
import com.xiaomi.gamecenter.sdk.anti.AntiSdkFacade;
import com.xiaomi.gamecenter.sdk.anti.R$id;
import com.xiaomi.gamecenter.sdk.anti.R$layout;
import com.xiaomi.gamecenter.sdk.log.SdkLogger;

/**
 * Shows the anti-addiction warning dialog on the top activity. Type 1 lets play go on, type 2
 * can't be cancelled and its button ends the game.
 */
public class AntiDialogManager {
    private static final AntiDialogManager INSTANCE = new AntiDialogManager();

    private Context appContext;
    private Dialog dialog;

    public static AntiDialogManager getInstance() {
        return INSTANCE;
    }

    /**
     * Must run before show, because show inflates the layout from this application context.
     */
    public void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show(String tag, int iconId, String tip, String content, String btnText, int dialogType, boolean isVisitor, String mode,
                     long minLeftTime) {
        // With no top activity the request is logged and dropped; nothing is kept to show later.
        Activity activity = AntiSdkFacade.getTopActivity();
        if (activity == null) {
            SdkLogger.warn(tag + " no top activity for the anti dialog");
            return;
        }
        activity.runOnUiThread(() -> {
            // An open dialog is dismissed first, so only one warning shows and isShowing follows
            // the newest one.
            if (isShowing()) {
                dialog.dismiss();
            }
            View view = LayoutInflater.from(appContext).inflate(R$layout.mio_layout_anti_alert_new, null);
            ((ImageView) view.findViewById(R$id.dialog_restrictive_img)).setImageResource(iconId);
            ((TextView) view.findViewById(R$id.dialog_restrictive_title)).setText(tip);
            ((TextView) view.findViewById(R$id.dialog_restrictive_content)).setText(content);
            TextView button = view.findViewById(R$id.dialog_restrictive_bt);
            button.setText(btnText);
            View quit = view.findViewById(R$id.dialog_quit_game);
            View realName = view.findViewById(R$id.dialog_restrictive_realname);
            // The link and its arrow both follow the visitor flag.
            int realNameVisibility = isVisitor ? View.VISIBLE : View.GONE;
            realName.setVisibility(realNameVisibility);
            view.findViewById(R$id.anti_dialog_arrow).setVisibility(realNameVisibility);
            realName.setOnClickListener(v -> activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AntiConfig.mainPageUrl))));

            Dialog newDialog = new Dialog(activity);
            newDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            newDialog.setContentView(view);
            // Type 2 cannot be cancelled by back or an outside touch and hides the quit link, so
            // its single button ends the process. Any other type lets the button just close the
            // dialog.
            if (dialogType == 2) {
                newDialog.setCancelable(false);
                quit.setVisibility(View.GONE);
                button.setOnClickListener(v -> quitGame());
            } else {
                button.setOnClickListener(v -> newDialog.dismiss());
                quit.setOnClickListener(v -> quitGame());
            }
            // Stored before show, so isShowing already sees the new dialog.
            dialog = newDialog;
            newDialog.show();
            SdkLogger.log("MiAntiSDK", tag + " show anti dialog, mode:" + mode + " minLeftTime:" + minLeftTime);
        });
    }

    private static void quitGame() {
        // Ends the app's own process at once, without finishing its activities.
        Process.killProcess(Process.myPid());
    }
}
