package com.bralazo.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bralazo.common.callback.ICSharpProxyCallback;
import com.bralazo.common.callback.ICSharpProxyCallbackString;
import com.bralazo.common.callback.ICSharpProxyLoginCallbackString;
import com.bralazo.lmdgame.Privacy;
import com.bralazo.lmdgame.SDKMainActivity;
import com.bralazo.lmdprivacy.R;
import com.bralazo.sdk.CSharpPlatformBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import platformserver.PlatformServer;

/**
 * Starts the app under Robolectric (the Android host) as a new user would: launches Privacy,
 * agrees in the consent dialog and enters SDKMainActivity, then plays Unity's part against the
 * platform server stand-in: SetServerInfo, Init, Login and one Pay (the billing stand-in answers
 * unpaid: 4001). Each step is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private static void say(String line) {
        System.out.println("[app] " + line);
    }

    /**
     * Runs every task queued on the main looper, including tasks queued by those tasks; until this
     * is called, posted work such as showing the dialog waits.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void start() throws InterruptedException {
        say("launching " + Privacy.class.getName());
        Privacy privacy = Robolectric.buildActivity(Privacy.class).setup().get();
        idle();
        // Returns the most recently shown dialog, or null when none was shown.
        Dialog consent = ShadowDialog.getLatestDialog();
        say("consent dialog showing: " + (consent != null && consent.isShowing()));
        say("tapping agree");
        consent.findViewById(R.id.btn_agree).performClick();
        idle();

        // Removes and returns the recorded Intent.
        Intent next = shadowOf(privacy).getNextStartedActivity();
        say("activity started: " + next.getComponent().getClassName() + ", Privacy finishing: " + privacy.isFinishing());
        SDKMainActivity game = Robolectric.buildActivity(SDKMainActivity.class, next).setup().get();
        idle();
        printViews(game.findViewById(android.R.id.content), "  ");

        PlatformServer server = PlatformServer.start("demo-app");
        say("platform server stand-in at " + server.url());
        CSharpPlatformBridge.SetServerInfo("{\"appId\":\"demo-app\",\"serverUrl\":\"" + server.url() + "\"}");
        Unity init = new Unity("Init");
        CSharpPlatformBridge.Init(true, init);
        init.await();
        Unity login = new Unity("Login");
        CSharpPlatformBridge.Login(login);
        login.await();
        Unity pay = new Unity("Pay");
        CSharpPlatformBridge.Pay("{\"roleID\":\"role-1\",\"goodsID\":\"gem60\",\"goodsNum\":1}", pay);
        pay.await();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            say("unity: " + item.msg);
        }
        server.stop();
    }

    /** The C# side's callbacks: each prints what it gets. */
    private static class Unity implements ICSharpProxyCallback, ICSharpProxyCallbackString, ICSharpProxyLoginCallbackString {
        private final String call;
        /**
         * Count of one: the first callback releases await, and later callbacks still print but
         * change nothing.
         */
        private final CountDownLatch done = new CountDownLatch(1);

        Unity(String call) {
            this.call = call;
        }

        /**
         * Polls the latch in 20 ms slices and idles the looper between polls, so callbacks posted
         * to the main thread can run. After 15 seconds it returns without failing. A callback that
         * lands on the third poll returns after about 60 ms.
         */
        void await() throws InterruptedException {
            long end = System.currentTimeMillis() + 15000;
            while (!done.await(20, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end) {
                idle();
            }
            // Drains anything the callback itself posted before the next step begins.
            idle();
        }

        private void got(String result) {
            say(call + " -> " + result);
            done.countDown();
        }

        @Override
        public void Finish() {
            got("Finish");
        }

        @Override
        public void Finish(String data) {
            got("Finish " + data);
        }

        @Override
        public void Error(int code) {
            got("Error " + code);
        }

        @Override
        public void OnSwitchUser(String data) {
            got("OnSwitchUser " + data);
        }

        @Override
        public void OnUserLogout() {
            got("OnUserLogout");
        }
    }

    private static void printViews(View view, String indent) {
        // Views without an id skip the lookup, because View.NO_ID has no resource entry name.
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        say(indent + view.getClass().getSimpleName() + id + (view.isShown() ? " (on screen)" : ""));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // The indent grows by two spaces per level, so the printed tree shows depth.
                printViews(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
