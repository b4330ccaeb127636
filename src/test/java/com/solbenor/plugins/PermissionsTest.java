/*
 * Checks PlatformTool's dialogs and permission requests against Robolectric's shadows. The helpers
 * drive the flow in order: the tool makes a request or shows a dialog, dialog() runs the main
 * looper and takes the newest AlertDialog, click() presses a button, and answer() feeds results
 * for the last permission request back to the activity. rationale() sets what
 * shouldShowRequestPermissionRationale returns. Each test then checks the UnitySendMessage that
 * UnityHost captured, or the activity the tool started.
 */
package com.solbenor.plugins;

import static android.Manifest.permission.*;
import static android.content.DialogInterface.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class PermissionsTest extends UnityHost {
    /**
     * Posted work runs first, so a dialog the tool builds on the main looper exists before the
     * newest one is taken.
     */
    private AlertDialog dialog() {
        idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static void click(AlertDialog d, int which) {
        d.getButton(which).performClick();
        idle();
    }

    /**
     * Results follow the order of the requested permissions, 0 for granted and -1 for denied, as
     * in PackageManager; the shadow's grant state must be set separately, as
     * storageRequestAnswersTheCallback does before answer(0, 0).
     */
    private void answer(int... results) {
        ShadowActivity.PermissionsRequest req = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
        idle();
    }

    private void rationale(String permission, boolean show) {
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, show);
    }

    @Test
    public void dialogButtonsSendTheirMethods() {
        // With the third argument false and the sixth true, both buttons show, and each click
        // sends its own method name with an empty argument.
        tool.showDialog("T", "M", false, "No", "Yes", true, "OnNo", "OnYes");
        click(dialog(), BUTTON_POSITIVE);
        assertEquals("PlatformTool.OnYes: ", lastUnity());
        tool.showDialog("T", "M", false, "No", "Yes", true, "OnNo", "OnYes");
        assertEquals("No", dialog().getButton(BUTTON_NEGATIVE).getText().toString());
        click(dialog(), BUTTON_NEGATIVE);
        assertEquals("PlatformTool.OnNo: ", lastUnity());
    }

    @Test
    public void singleButtonDialogIsNotCancelable() {
        // With those two flags swapped to true and false, the dialog cannot be cancelled and the
        // negative button is not visible.
        tool.showDialog("T", "M", true, "No", "Yes", false, "OnNo", "OnYes");
        AlertDialog d = dialog();
        assertFalse(shadowOf(d).isCancelable());
        assertNotEquals(View.VISIBLE, d.getButton(BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void storageRequestAnswersTheCallback() {
        tool.requestPermissions("OnStorage");
        // The storage request asks for read, then write, in that order.
        assertArrayEquals(new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        answer(0, 0);
        assertEquals("PlatformTool.OnStorage: true", lastUnity());
    }

    @Test
    public void refusedLocationAnswersFalseWithType() {
        rationale(ACCESS_FINE_LOCATION, true);
        rationale(ACCESS_COARSE_LOCATION, true);
        tool.reqLocationPermission("OnLoc", "map");
        answer(-1, -1);
        // A refusal is sent as type|false, where the type is the request's second argument.
        assertEquals("PlatformTool.OnLoc: map|false", lastUnity());
    }

    @Test
    public void grantedRecordAnswersAtOnce() {
        shadowOf(app).grantPermissions(RECORD_AUDIO);
        tool.reqRecordPermission("OnMic", "voice");
        // Already granted: no request reaches the activity, and the answer is sent at once as
        // voice|true.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals("PlatformTool.OnMic: voice|true", lastUnity());
    }

    @Test
    public void confirmWindowAsksAgainOrOpensDetails() {
        // The first argument labels the negative button; the positive button asks again for
        // storage, write being the second permission, and the neutral button opens this app's
        // details page in Settings.
        tool.reqSpecifiedPermission("Cancel", "Again", "Details");
        click(dialog(), BUTTON_POSITIVE);
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[1]);
        tool.reqSpecifiedPermission("Cancel", "Again", "Details");
        AlertDialog d = dialog();
        assertEquals("Cancel", d.getButton(BUTTON_NEGATIVE).getText().toString());
        click(d, BUTTON_NEUTRAL);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:" + activity.getPackageName(), intent.getDataString());
    }

    @Test
    public void queriesFollowGrantAndRationale() {
        assertFalse(tool.isOpenSpecifiedPermission(RECORD_AUDIO));
        assertFalse(tool.needShowConfirmWin(RECORD_AUDIO));
        // Never asked yet: not refused, though the system gives no rationale.
        assertFalse(tool.permissionIsDenied(RECORD_AUDIO));
        assertFalse(tool.isVoicePermissionRefuse());
        tool.reqRecordPermission("OnMic", "voice");
        answer(-1);
        // After a denial with no rationale, both queries turn true; once rationale shows they turn
        // false while needShowConfirmWin turns true, so denied here means refused with no
        // rationale on offer.
        assertTrue(tool.permissionIsDenied(RECORD_AUDIO));
        assertTrue(tool.isVoicePermissionRefuse());
        rationale(RECORD_AUDIO, true);
        assertTrue(tool.isShouldShowRequestPermissionRationale(RECORD_AUDIO));
        assertTrue(tool.needShowConfirmWin(RECORD_AUDIO));
        assertFalse(tool.permissionIsDenied(RECORD_AUDIO));
        assertFalse(tool.isVoicePermissionRefuse());
        shadowOf(app).grantPermissions(RECORD_AUDIO);
        assertTrue(tool.isOpenSpecifiedPermission(RECORD_AUDIO));
        // Once the permission is granted, no confirm window is needed, though rationale is still
        // set to true.
        assertFalse(tool.needShowConfirmWin(RECORD_AUDIO));
    }

    @Test
    public void storageConfirmWindowNeededUntilBothGranted() {
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE);
        // Read alone is not enough; the window stays needed until read and write are both granted.
        assertTrue(tool.needShowWRConfirmWin());
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        assertFalse(tool.needShowWRConfirmWin());
    }
}
