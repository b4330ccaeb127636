/*
 * Base for the plugin tests: it runs each test under Robolectric, clears shared static state,
 * launches SDKMainActivity and hands it to the PlatformTool singleton. Subclasses act through
 * tool, call idle() to run main-looper work, and read what was sent to Unity through unity() or
 * lastUnity().
 */
package com.solbenor.plugins;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bralazo.TestSupport;
import com.bralazo.lmdgame.SDKMainActivity;
import com.solbenor.plugins.ui.GameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public abstract class UnityHost {
    /** Set before launch(): activities get real activity contexts, so Activity.getDisplay works. */
    protected static final String ACTIVITY_CONTEXTS = "robolectric.createActivityContexts";
    protected SDKMainActivity activity;
    protected PlatformTool tool;
    protected Application app;

    @Before
    public void host() throws Exception {
        // Statics outlive a test in one JVM, so recorder state, the PlatformTool singleton and the
        // cached ids are cleared before launch; otherwise one test's recording, tool or ids could
        // reach the next.
        TestSupport.reset();
        TestSupport.set("record.ScreenCapture", "resultData", null);
        TestSupport.set("record.ScreenCapture", "savePath", null);
        TestSupport.set("recorder.ScreenRecorder", "recorder", null);
        TestSupport.set("recorder.ScreenRecorder", "pendingActivity", null);
        PlatformTool.instance = null;
        GameActivity.deviceId = "";
        GameActivity.androidId = "";
        launch();
    }

    /**
     * Can be called again, as refreshRatePicksTheClosestMode does, to point the tool at a newly
     * built activity.
     */
    protected void launch() {
        activity = Robolectric.buildActivity(SDKMainActivity.class).setup().get();
        app = activity.getApplication();
        tool = PlatformTool.getInstance();
        tool.SetCurActivity(activity);
    }

    @After
    public void leave() {
        // Cleared after each test so that a test which set activity contexts does not affect the
        // next.
        System.clearProperty(ACTIVITY_CONTEXTS);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static List<String> unity() {
        idle();
        List<String> sent = new ArrayList<>();
        // Only Unity-tagged lines starting with UnitySendMessage count; substring(17) drops that
        // 17-character prefix with its space, leaving text such as PlatformTool.OnYes: with its
        // argument.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith("UnitySendMessage ")) {
                sent.add(item.msg.substring(17));
            }
        }
        return sent;
    }

    protected static String lastUnity() {
        List<String> sent = unity();
        // Null when nothing was sent, otherwise the newest message.
        return sent.isEmpty() ? null : sent.get(sent.size() - 1);
    }
}
