/*
 * Checks PlatformTool's screen and UI calls: toasts, screen size, brightness, display refresh
 * rate, the clipboard and the cut-screen notice. Where a call posts work to the main looper, the
 * test calls idle() before reading the effect.
 */
package com.solbenor.plugins;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.view.Display;
import android.widget.Toast;

import org.junit.Test;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowToast;

public class ScreenAndUiTest extends UnityHost {
    @Test
    public void toastsShowTheText() {
        tool.ShowToastOnUiThread("saved", true);
        idle();
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        // true gives a short toast; showToast with false gives a long one, read here without
        // idle().
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        tool.showToast("later", false);
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void screenRealSizeIsLandscapeJson() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        shadowOf(display).setRealWidth(1080);
        shadowOf(display).setRealHeight(2400);
        // From a portrait 1080x2400 display, the longer side, 2400, comes out as x and the
        // shorter, 1080, as y.
        assertEquals("{\"x\":2400,\"y\":1080}", tool.getScreenRealSize());
    }

    @Test
    public void brightnessSetAndRead() {
        tool.setScreenBrightness(0.4f);
        idle();
        assertEquals(0.4f, tool.getScreenBrightness(), 0f);
        // A value above 1 is ignored and the earlier 0.4 stays.
        tool.setScreenBrightness(1.5f);
        idle();
        assertEquals(0.4f, tool.getScreenBrightness(), 0f);
    }

    private static Display.Mode mode(int id, int w, int h, float rate) {
        return ShadowDisplayManager.ModeBuilder.modeBuilder(id).setWidth(w).setHeight(h).setRefreshRate(rate).build();
    }

    @Test
    public void refreshRatePicksTheClosestMode() {
        // Activity.getDisplay needs activity contexts, so the property is set and the activity is
        // launched again.
        System.setProperty(ACTIVITY_CONTEXTS, "true");
        launch();
        Display.Mode current = activity.getDisplay().getMode();
        int w = current.getPhysicalWidth(), h = current.getPhysicalHeight();
        // The modes are the current one at 60, id 7 at 90, id 8 at 120, and id 9 at 88 with a
        // width two pixels wider. Asking for 88 picks 7, whose gap of 2 is the smallest among
        // modes of the current size, so the exact rate of mode 9 is passed over.
        ShadowDisplayManager.setSupportedModes(Display.DEFAULT_DISPLAY, mode(current.getModeId(), w, h, 60f),
                mode(7, w, h, 90f), mode(8, w, h, 120f), mode(9, w + 2, h, 88f));
        tool.setRefreshRate(88f);
        idle();
        assertEquals(7, activity.getWindow().getAttributes().preferredDisplayModeId);
    }

    @Test
    public void copyTextReachesTheClipboard() {
        tool.copyTextToClipboard("invite-code");
        idle();
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        assertEquals("invite-code", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void cutScreenCheckNotifiesUnity() {
        tool.CheckIsCutScreen();
        // In this setup the cut-screen check sends 1.
        assertEquals("PlatformTool.NotifyIsCutScreen: 1", lastUnity());
    }
}
