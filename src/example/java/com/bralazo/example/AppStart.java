package com.bralazo.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bralazo.lmdgame.Privacy;
import com.bralazo.lmdgame.SDKMainActivity;
import com.bralazo.lmdprivacy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app under Robolectric (the Android host) as a new user would: launches Privacy,
 * agrees in the consent dialog and enters SDKMainActivity, printing each step.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private static void say(String line) {
        System.out.println("[app] " + line);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void start() {
        say("launching " + Privacy.class.getName());
        Privacy privacy = Robolectric.buildActivity(Privacy.class).setup().get();
        idle();
        Dialog consent = ShadowDialog.getLatestDialog();
        say("consent dialog showing: " + (consent != null && consent.isShowing()));
        say("tapping agree");
        consent.findViewById(R.id.btn_agree).performClick();
        idle();

        Intent next = shadowOf(privacy).getNextStartedActivity();
        say("activity started: " + next.getComponent().getClassName() + ", Privacy finishing: " + privacy.isFinishing());
        SDKMainActivity game = Robolectric.buildActivity(SDKMainActivity.class, next).setup().get();
        idle();
        printViews(game.findViewById(android.R.id.content), "  ");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            say("unity: " + item.msg);
        }
    }

    private static void printViews(View view, String indent) {
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        say(indent + view.getClass().getSimpleName() + id + (view.isShown() ? " (on screen)" : ""));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printViews(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
