/*
 * Checks what PlatformTool reports about a display cutout, and that it lets the window draw into
 * the short edges.
 */
package com.solbenor.plugins;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Insets;
import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.WindowManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import notch.NotchDetector;

public class NotchTest extends UnityHost {
    @Test
    public void cutoutRectComesFromTheSystemCutout() {
        DisplayCutout cutout = new DisplayCutout(Insets.of(0, 88, 0, 0), null, new Rect(100, 0, 220, 88), null, null);
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setDisplayCutout(cutout);
        // The answer reads found|left|top|right|bottom from the safe insets: the 88-pixel top
        // inset gives 0|88|0|0, and the 100..220 bounding rect does not appear.
        assertEquals("true|0|88|0|0", tool.GetPhoneCutoutRect());
    }

    @Test
    public void withoutSystemOrVendorNotchThereIsNoCutout() {
        assertEquals("false|0|0|0|0", tool.GetPhoneCutoutRect());
        // With no cutout set, the answer is false with zero insets, and NotchDetector writes to
        // the log under its tag.
        assertFalse(ShadowLog.getLogsForTag(new NotchDetector().tag).isEmpty());
    }

    @Test
    public void layoutReachesIntoTheShortEdges() {
        tool.SetWindowLayoutParams(activity);
        // idle() runs whatever the call posted to the main looper before the attribute is read.
        idle();
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
    }
}
