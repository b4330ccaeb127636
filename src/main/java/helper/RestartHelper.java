/*
 * Relaunches the game and ends the current process. restart starts the target activity
 * immediately, while restartDelayed schedules it through AlarmManager; both then finish the
 * activity and kill the process. The target comes from launchIntent, which uses activityClassName
 * or, when that is null or empty, the package's launch activity.
 */
package helper;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;

import com.solbenor.plugins.ui.GameActivity;

/**
 * Restarts the game: starts the launch activity again (now, or through AlarmManager after a delay)
 * and then ends this process.
 */
public class RestartHelper {
    public static final String TAG = "RestartHelper";
    public static RestartHelper instance;

    /** Class name of the activity to relaunch; empty means the package's launch activity. */
    public String activityClassName;

    /**
     * Lazily created singleton; every call overwrites activityClassName, so the last caller
     * decides the target.
     */
    public static RestartHelper getInstance(String activityClassName) {
        if (instance == null) {
            instance = new RestartHelper();
        }
        instance.activityClassName = activityClassName;
        return instance;
    }

    /* 立即重启 */
    public void restart() {
        Activity activity = GameActivity.activity();
        Intent intent = launchIntent(activity);
        if (intent == null) {
            Log.e(TAG, "restart: no launch intent");
            return;
        }
        // Started before end, since nothing after killProcess runs.
        activity.startActivity(intent);
        end(activity);
    }

    /* 延迟 delay 毫秒后重启 */
    public void restartDelayed(int delay) {
        Activity activity = GameActivity.activity();
        Intent intent = launchIntent(activity);
        if (intent == null) {
            Log.e(TAG, "restartDelayed: no launch intent");
            return;
        }
        // FLAG_CANCEL_CURRENT replaces an earlier pending restart that used the same intent and
        // request code 0.
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // Negative delays become 0. ELAPSED_REALTIME counts from boot, including sleep, but does
        // not wake the device, so the restart may wait until it wakes.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + Math.max(0, delay), pendingIntent);
        end(activity);
    }

    private Intent launchIntent(Context context) {
        Intent intent;
        if (activityClassName == null || activityClassName.isEmpty()) {
            // getLaunchIntentForPackage returns null when the package has no launcher activity,
            // which both callers treat as failure.
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        } else {
            intent = new Intent().setComponent(ComponentName.createRelative(context.getPackageName(), activityClassName));
        }
        if (intent != null) {
            // NEW_TASK together with CLEAR_TASK starts the activity in a fresh task with nothing
            // left above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        return intent;
    }

    /* 结束当前进程；killProcess 对本进程立即生效 */
    private void end(Activity activity) {
        Log.i(TAG, "restart: ending process");
        activity.finish();
        Process.killProcess(Process.myPid());
    }
}
