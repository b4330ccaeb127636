/*
 * Checks the three ways PlatformTool ends the game: exiting, restarting at once and restarting
 * after a delay. Each test acts through the tool that UnityHost wires to a freshly launched
 * SDKMainActivity. It then reads Robolectric's shadows to see that the activity is finishing, that
 * the process was killed, and how the relaunch of the Privacy activity was arranged.
 */
package com.solbenor.plugins;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.os.Process;
import android.os.SystemClock;

import com.bralazo.lmdgame.Privacy;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;

public class ExitAndRestartTest extends UnityHost {
    @Test
    @SuppressWarnings("removal")
    public void exitGameFinishesAndEndsTheProcess() {
        // A one-element array lets the anonymous SecurityManager record the exit status; -1 stays
        // if System.exit is never reached.
        int[] status = {-1};
        // Intercepts System.exit: checkPermission allows everything else, and checkExit saves the
        // code and throws, so the JVM running the tests keeps going and the throw lands in the
        // catch below.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit intercepted");
            }
        });
        try {
            tool.GC_ExitGame();
            // Reached only if GC_ExitGame returned without calling System.exit.
            fail();
        } catch (SecurityException expected) {
        } finally {
            // Removed in finally so later tests run without the interceptor.
            System.setSecurityManager(null);
        }
        assertEquals(0, status[0]);
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void restartRelaunchesNowAndEndsTheProcess() {
        tool.AppRestart();
        Intent launch = shadowOf(activity).getNextStartedActivity();
        assertEquals(Privacy.class.getName(), launch.getComponent().getClassName());
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void delayedRestartSchedulesTheLaunch() {
        long now = SystemClock.elapsedRealtime();
        tool.AppRestart(3000);
        // Null shows the delayed restart starts nothing now; the launch rides on the alarm's
        // PendingIntent, set 3000 ms after the elapsed time read before the call.
        assertNull(shadowOf(activity).getNextStartedActivity());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(now + 3000, alarm.triggerAtTime);
        Intent launch = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(Privacy.class.getName(), launch.getComponent().getClassName());
        assertTrue(shadowOf(alarm.operation).isActivity());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
