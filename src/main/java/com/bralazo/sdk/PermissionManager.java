/*
 * Keeps one pending request in static fields shared across activities and calls.
 * RequestPermissions stores the request, and only finish ends it; finish is called from
 * onRequestPermissionsResult, from the dialog's cancel button, or from onResume after the user
 * returns from settings. The host activity has to forward both its onRequestPermissionsResult and
 * onResume calls here, or a pending callback is never answered. Each answered permission is also
 * flagged in StoreUtils, and WasAsked reads that flag.
 */
package com.bralazo.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.data.BooleanData;
import com.bralazo.common.log.Log;
import com.bralazo.common.utils.StoreUtils;

/**
 * Runtime permission requests. One request is pending at a time; its callback gets true when
 * every permission is granted, else false. A permission refused for good first shows a dialog
 * that can open the app's details page; back from there, the permissions are checked again.
 */
public class PermissionManager {
    public static final int REQUEST_CODE = 30001;

    private static IJavaCallbackParm<BooleanData> pendingCallback;
    private static String[] pendingPermissions;
    private static boolean waitingForSettings = false;
    /**
     * The permission name is appended, e.g.
     * "lmd.store.permission.asked.android.permission.CAMERA".
     */
    private static final String STORE_KEY_ASKED = "lmd.store.permission.asked.";

    public static void RequestPermissions(Activity activity, String[] permissions, IJavaCallbackParm<BooleanData> callback) {
        // When nothing is missing, the callback gets true at once and no state is kept; an empty
        // array also ends here.
        if (allGranted(activity, permissions)) {
            report(callback, true);
            return;
        }
        // Only one request is held; a later call replaces this callback and these permissions.
        pendingCallback = callback;
        pendingPermissions = permissions;
        activity.requestPermissions(permissions, REQUEST_CODE);
    }

    public static void onRequestPermissionsResult(final Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Any answered request counts: only then does a missing rationale mean "don't ask again".
        for (int i = 0; i < grantResults.length; i++) {
            StoreUtils.putBoolean(activity, STORE_KEY_ASKED + permissions[i], true);
        }
        // Flags are stored before this check, so answers to other request codes also count for
        // WasAsked.
        if (requestCode != REQUEST_CODE || pendingCallback == null) {
            return;
        }
        // An empty result, as from an interrupted request, leaves granted false and refusedForGood
        // false, so finish(false) follows with no dialog.
        boolean granted = grantResults.length > 0;
        boolean refusedForGood = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                // No rationale to show after a refusal means "don't ask again" was chosen.
                if (!activity.shouldShowRequestPermissionRationale(permissions[i])) {
                    refusedForGood = true;
                }
            }
        }
        // Example: two permissions, one denied while its rationale can still be shown, give
        // granted false and refusedForGood false, so the callback gets false without a dialog.
        if (granted || !refusedForGood) {
            finish(granted);
            return;
        }
        Log.d("LMDSDK", "权限被永久拒绝");
        // The dialog cannot be cancelled, so only its buttons end it; opening settings leaves the
        // request pending until onResume.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.lmd_sdk_permission_title)
                .setMessage(R.string.lmd_sdk_permission_text)
                .setCancelable(false)
                .setPositiveButton(R.string.lmd_sdk_permission_setting, (dialog, which) -> {
                    waitingForSettings = true;
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivity(intent);
                })
                .setNegativeButton(R.string.lmd_sdk_msg_cancel, (dialog, which) -> finish(false))
                .show();
    }

    /**
     * Does nothing unless the settings button was used; then it checks the stored permissions
     * again and reports the result.
     */
    public static void onResume(Activity activity) {
        if (!waitingForSettings) {
            return;
        }
        waitingForSettings = false;
        finish(allGranted(activity, pendingPermissions));
    }

    public static boolean WasAsked(Context context, String permission) {
        return StoreUtils.getBoolean(context, STORE_KEY_ASKED + permission, false);
    }

    private static boolean allGranted(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static void finish(boolean granted) {
        // State is cleared before the callback runs, so a callback that starts a new request keeps
        // that request's state.
        IJavaCallbackParm<BooleanData> callback = pendingCallback;
        pendingCallback = null;
        pendingPermissions = null;
        if (callback != null) {
            report(callback, granted);
        }
    }

    /**
     * Every outcome goes to Finish, with BooleanData holding true or false.
     */
    private static void report(IJavaCallbackParm<BooleanData> callback, boolean granted) {
        BooleanData data = new BooleanData();
        data.value = granted;
        callback.Finish(data);
    }
}
