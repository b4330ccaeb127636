/*
 * Bridges permission handling between Unity and Android. Unity calls these static methods,
 * requests go through PermissionManager.RequestPermissions, and results return as UnitySendMessage
 * strings to the PlatformTool GameObject. Every requesting method funnels into request and answer,
 * which decide whether Unity gets a reply and whether it carries a type prefix. Dialogs run on the
 * UI thread of GameActivity's activity and report each button by the method name Unity supplied.
 */
package helper;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.data.BooleanData;
import com.bralazo.sdk.PermissionManager;
import com.bralazo.sdk.R;
import com.solbenor.plugins.ui.GameActivity;
import com.unity3d.player.UnityPlayer;

/**
 * Permission requests, queries, dialogs and settings pages for the Unity side. Requests go through
 * the SDK's PermissionManager; answers go to the "PlatformTool" GameObject.
 */
public class PermissionHelper {
    public static final String TAG = "PermissionHelper";
    public static final String UNITY_OBJECT = "PlatformTool";

    public static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    public static final String[] RECORD = {Manifest.permission.RECORD_AUDIO};

    /* 通用对话框：按钮把对应的方法名发给 Unity */
    public static void showDialog(final String messageTitle, final String message, final boolean isSingle, final String cancel, final String confirm,
                                  final boolean cancelFlag, final String cancelCallMethod, final String confirmCallMethod) {
        // Captured before posting so that the runnable and its button handlers all use the same
        // activity.
        final Activity activity = GameActivity.activity();
        // Posted to the UI thread because dialogs can only be built and shown there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                        .setTitle(messageTitle)
                        .setMessage(message)
                        .setCancelable(cancelFlag)
                        .setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Each button sends an empty message; Unity tells the buttons
                                // apart only by the method name.
                                UnityPlayer.UnitySendMessage(UNITY_OBJECT, confirmCallMethod, "");
                            }
                        });
                // A single-button dialog has only confirm, yet cancelCallMethod can still fire
                // through back or an outside tap when cancelFlag is set.
                if (!isSingle) {
                    builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UnityPlayer.UnitySendMessage(UNITY_OBJECT, cancelCallMethod, "");
                        }
                    });
                }
                if (cancelFlag) {
                    // 点击外部或返回键取消，等同于取消按钮
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            UnityPlayer.UnitySendMessage(UNITY_OBJECT, cancelCallMethod, "");
                        }
                    });
                }
                builder.show();
            }
        });
    }

    /* 请求读写存储权限，结果 "true"/"false" 发给 callbackMethod */
    public static void requestPermissions(Activity activity, final String callbackMethod) {
        // Sends "true" or "false" with no prefix, because request gets a null type.
        request(activity, STORAGE, callbackMethod, null);
    }

    /* 请求读写存储权限，不回调 Unity */
    public static void requestWRPermissions(Activity activity) {
        request(activity, STORAGE, null, null);
    }

    /* 读写存储权限未全部授予时，需要弹确认界面 */
    public static boolean needShowWRConfirmWin(Activity activity) {
        // Returns true as soon as either storage permission is missing, and false only when both
        // are granted.
        for (String permission : STORAGE) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /* 存储权限确认界面：再次申请、打开应用详情或取消 */
    public static void reqSpecifiedPermission(final String cancel, final String askAgain, final String openAppDetail) {
        final Activity activity = GameActivity.activity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Not cancelable, so the user has to pick one of the three buttons; cancel has no
                // listener and only closes the dialog.
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.lmd_sdk_permission_title)
                        .setMessage(R.string.lmd_sdk_permission_text)
                        .setCancelable(false)
                        .setPositiveButton(askAgain, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Asks again without a Unity callback, so the game learns the
                                // outcome only by querying later.
                                requestWRPermissions(activity);
                            }
                        })
                        .setNeutralButton(openAppDetail, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openPermissionSetting(activity);
                            }
                        })
                        .setNegativeButton(cancel, null)
                        .show();
            }
        });
    }

    /* 定位权限，结果 "type|true" 或 "type|false" 发给 callbackMethod */
    public static void reqLocationPermission(String callbackMethod, String type) {
        // Uses GameActivity's activity rather than a passed-in one, unlike requestPermissions.
        request(GameActivity.activity(), LOCATION, callbackMethod, type);
    }

    /* 定位与录音权限一起申请，不回调 Unity */
    public static void reqLocationRecordPermission() {
        // Builds fine location, coarse location and record audio, in that order, for one combined
        // request.
        String[] permissions = new String[LOCATION.length + RECORD.length];
        System.arraycopy(LOCATION, 0, permissions, 0, LOCATION.length);
        System.arraycopy(RECORD, 0, permissions, LOCATION.length, RECORD.length);
        request(GameActivity.activity(), permissions, null, null);
    }

    /* 录音权限，结果 "type|true" 或 "type|false" 发给 callbackMethod */
    public static void reqRecordPermission(String callbackMethod, String type) {
        request(GameActivity.activity(), RECORD, callbackMethod, type);
    }

    public static boolean isPermissionGranted(String permission) {
        return ContextCompat.checkSelfPermission(GameActivity.activity(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /* 拒绝过（未勾选不再询问）：未授予且系统建议说明理由 */
    public static boolean needShowConfirmWin(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /* 永久拒绝：问过、未授予且系统不再建议说明理由 */
    public static boolean permissionIsDenied(Activity activity, String permission) {
        // Before the first request the rationale flag is also false, so WasAsked is what separates
        // never asked from permanently refused.
        return ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
                && PermissionManager.WasAsked(activity, permission);
    }

    public static boolean shouldShowRationale(String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(GameActivity.activity(), permission);
    }

    /* 应用详情（权限）页 */
    public static void openPermissionSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        // start catches a failed launch, for example when no screen handles the action, and only
        // logs it.
        start(activity, intent);
    }

    /* 安装未知应用权限页 */
    public static void openInstallAppSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        start(activity, intent);
    }

    /* 通知设置页 */
    public static void openNotificationSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        // This page is addressed through the package extra rather than a data URI.
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        start(activity, intent);
    }

    private static void start(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "start settings failed: " + intent.getAction(), e);
        }
    }

    /**
     * callbackMethod null: nobody on the Unity side waits for the answer. type non-null: the
     * answer is "type|granted", so one method can tell the requests apart.
     */
    private static void request(Activity activity, final String[] permissions, final String callbackMethod, final String type) {
        // Both the result and an error lead to answer, so a waiting Unity method gets a reply
        // either way; an error counts as refused.
        PermissionManager.RequestPermissions(activity, permissions, new IJavaCallbackParm<BooleanData>() {
            @Override
            public void Finish(BooleanData data) {
                // A null result counts as refused.
                answer(callbackMethod, type, data != null && data.value);
            }

            @Override
            public void Error(int code, String message) {
                Log.e(TAG, "request permissions error " + code + ": " + message);
                answer(callbackMethod, type, false);
            }
        });
    }

    private static void answer(String callbackMethod, String type, boolean granted) {
        Log.i(TAG, "permission result " + callbackMethod + " granted=" + granted);
        // Logged even when nobody on the Unity side is waiting; then nothing is sent.
        if (callbackMethod == null) {
            return;
        }
        // With type "voice" and a grant this sends "voice|true"; without a type it sends just
        // "true".
        String message = type == null ? String.valueOf(granted) : type + "|" + granted;
        UnityPlayer.UnitySendMessage(UNITY_OBJECT, callbackMethod, message);
    }
}
