/*
 * Robolectric tests of how SDKMainActivity forwards events. The first checks that a registered
 * entity gets every lifecycle call and activity result in order. The second checks that a
 * configuration change reaches Unity only when the screen size really changes, read from messages
 * logged under the Unity tag.
 */
package com.bralazo.lmdgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.bralazo.TestSupport;
import com.bralazo.common.lifecycleinterface.IOnActivityResult;
import com.bralazo.common.lifecycleinterface.IOnCreate;
import com.bralazo.common.lifecycleinterface.IOnCreateLate;
import com.bralazo.common.lifecycleinterface.IOnDestroy;
import com.bralazo.common.lifecycleinterface.IOnPause;
import com.bralazo.common.lifecycleinterface.IOnResume;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SDKMainActivityTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /**
     * One entity that implements each lifecycle interface and records calls by name, so their
     * order can be checked.
     */
    static class Lifecycle implements IOnCreate, IOnCreateLate, IOnResume, IOnPause, IOnDestroy, IOnActivityResult {
        final List<String> calls = new ArrayList<>();

        public void onCreate(Activity activity, Bundle state) {
            calls.add("onCreate");
        }

        public void OnCreateLate(Activity activity, Bundle state) {
            calls.add("OnCreateLate");
        }

        public void OnResume(Activity activity) {
            calls.add("OnResume");
        }

        public void OnPause(Activity activity) {
            calls.add("OnPause");
        }

        public void OnDestroy(Activity activity) {
            calls.add("OnDestroy");
        }

        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            calls.add("onActivityResult:" + requestCode + ":" + resultCode);
        }
    }

    @Test
    public void lifecycleReachesTheEntities() {
        Lifecycle entity = new Lifecycle();
        // Registered before the activity is built so that onCreate reaches it.
        SDKCreateEntities.Create().AddEntity(entity);
        ActivityController<SDKMainActivity> controller = Robolectric.buildActivity(SDKMainActivity.class).setup();
        Intent request = new Intent("pick");
        // Robolectric records the request; receiveResult answers it, and the activity forwards the
        // answer with its request code.
        controller.get().startActivityForResult(request, 7);
        shadowOf(controller.get()).receiveResult(request, Activity.RESULT_OK, null);
        controller.pause().stop().destroy();
        // RESULT_OK is -1, hence onActivityResult:7:-1. The expected order is creation, late
        // creation, resume, result, pause, destroy.
        assertEquals(List.of("onCreate", "OnCreateLate", "OnResume", "onActivityResult:7:-1", "OnPause", "OnDestroy"), entity.calls);
    }

    private static long screenMessages() {
        // Counts the Unity messages that report a changed screen size.
        return ShadowLog.getLogsForTag("Unity").stream().filter(i -> i.msg.contains("OnAndroidScreenSizeChanged")).count();
    }

    @Test
    public void realSizeChangeReachesUnity() {
        ActivityController<SDKMainActivity> controller = Robolectric.buildActivity(SDKMainActivity.class).setup();
        // An unchanged copy of the configuration keeps the same size, so nothing is sent.
        controller.configurationChange(new Configuration(controller.get().getResources().getConfiguration()));
        assertEquals(0, screenMessages());

        // Switching to landscape swaps width and height, which counts as a real size change.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        assertEquals(1, screenMessages());
        // The message carries the new size and orientation 2, which is
        // Configuration.ORIENTATION_LANDSCAPE.
        assertTrue(ShadowLog.getLogsForTag("Unity").stream().anyMatch(i -> i.msg.endsWith("OnAndroidScreenSizeChanged: {\"x\":470,\"y\":320,\"orientation\":2}")));
    }
}
