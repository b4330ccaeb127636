/*
 * Robolectric tests for YMAlert.showRecordAlert, which read the answers from callback lines logged
 * under the NativeEngine tag. Each show call resets the shadow dialog record and runs the main
 * looper, so the dialog and its answers can be observed.
 */
package com.alvivan.voiceengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.alvivan.voiceengine.mgr.AlviVanManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class YMAlertTest {
    private Activity activity;

    @Before
    public void setUp() {
        // A null context argument falls back to this field, as the first test shows; clearing it
        // makes a null argument refuse.
        AlviVanManager.context = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static List<String> events() {
        // Runs queued main-thread work so that answers posted by the dialog are logged before they
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag("NativeEngine").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private static AlertDialog show(android.content.Context context, String title, String message, String ok, String cancel) {
        // Reset so that a refused call returns null instead of an earlier dialog.
        ShadowAlertDialog.reset();
        YMAlert.showRecordAlert(context, title, message, ok, cancel);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void alertShowsAndAnswersOkAndCancel() {
        AlertDialog dialog = show(activity, "录音", "需要录音权限", "好", "取消");
        assertEquals("录音", shadowOf(dialog).getTitle().toString());
        assertEquals("需要录音权限", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // OK answers 0; the two trailing spaces are part of the logged message.
        assertEquals(List.of("SendCbEvent 79 0  "), events());

        AlviVanManager.context = activity;
        // A null context now uses AlviVanManager.context; cancel answers -206, which is the second
        // logged event.
        show(null, "录音", "需要录音权限", "好", "取消").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("SendCbEvent 79 -206  ", events().get(1));

        dialog = show(activity, "录音", "需要录音权限", "好", "");
        // An empty cancel label hides the negative button.
        assertEquals(android.view.View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void refusalsShowNothingAndReportMinus2() {
        // Each refusal (a null or non-activity context, or a null title, message or OK label)
        // shows no dialog and logs -2, five times in all.
        assertNull(show(null, "t", "m", "ok", "c"));
        assertNull(show(activity.getApplicationContext(), "t", "m", "ok", "c"));
        assertNull(show(activity, null, "m", "ok", "c"));
        assertNull(show(activity, "t", null, "ok", "c"));
        assertNull(show(activity, "t", "m", null, "c"));
        assertEquals(5, events().stream().filter("SendCbEvent 79 -2  "::equals).count());
    }
}
