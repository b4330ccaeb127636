/*
 * Finds where the screen cutout is and lets the window draw into it. getCutoutRect first asks the
 * system for a DisplayCutout, from the decor view's root insets and, on Android 10 and later, from
 * the display when the insets give none. Only when neither gives one does it use the shared vendor
 * detector, placing that single height on one edge chosen by the current rotation. Root insets
 * exist only once the decor view is attached, so an early call relies on the display or the vendor
 * path. convert rescales app-density pixels so they can be compared with these rects.
 */
package notch;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.Surface;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.solbenor.plugins.ui.GameActivity;

/**
 * Cutout of the current activity: the system's DisplayCutout (window insets, else the display)
 * when there is one, else the vendor detector. All lengths are real screen pixels.
 */
public class WindowHelper {
    public static final String TAG = "WindowHelper";
    /**
     * Created once when the class loads and shared by every call; only answers whose flag is 1 are
     * used.
     */
    private static final NotchProvider notchProvider = new NotchDetector();

    public static CutoutRect getCutoutRect() {
        Activity activity = GameActivity.activity();
        CutoutRect rect = new CutoutRect();
        // With no current activity the result is the all-zero rect, which means no cutout.
        if (activity == null) {
            return rect;
        }
        DisplayCutout cutout = systemCutout(activity);
        if (cutout != null) {
            rect.hasCutout = true;
            rect.flag = 1;
            rect.left = cutout.getSafeInsetLeft();
            rect.top = cutout.getSafeInsetTop();
            rect.right = cutout.getSafeInsetRight();
            rect.bottom = cutout.getSafeInsetBottom();
            // size is the largest inset. For example, insets of 0/110/0/0 (left/top/right/bottom)
            // give top 110 and size 110.
            rect.size = Math.max(Math.max(rect.left, rect.right), Math.max(rect.top, rect.bottom));
            return rect;
        }

        // 系统没有给出刘海信息：使用厂商接口，刘海在当前方向的顶边
        CutoutRect info = notchProvider.getNotchInfo(activity);
        // A null answer, or any flag other than 1, leaves the empty rect.
        if (info != null && info.flag == 1) {
            rect.hasCutout = true;
            rect.flag = 1;
            rect.size = info.size;
            // The code maps rotation to an edge: ROTATION_90 puts the vendor height on the left,
            // 180 at the bottom, 270 on the right, and ROTATION_0 (the default) on top.
            switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90:
                    rect.left = info.size;
                    break;
                case Surface.ROTATION_180:
                    rect.bottom = info.size;
                    break;
                case Surface.ROTATION_270:
                    rect.right = info.size;
                    break;
                default:
                    rect.top = info.size;
                    break;
            }
        }
        return rect;
    }

    private static DisplayCutout systemCutout(Activity activity) {
        // DisplayCutout exists from Android 9 (P); earlier releases always take the vendor path.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return null;
        }
        View decorView = activity.getWindow().getDecorView();
        // This is null until the decor view is attached to a window.
        WindowInsets insets = decorView.getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        // Display.getCutout exists only from Android 10 (Q), so on Android 9 a cutout missing from
        // the insets stays null.
        if (cutout == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            cutout = activity.getWindowManager().getDefaultDisplay().getCutout();
        }
        return cutout;
    }

    /* 允许窗口延伸到刘海区域（短边） */
    public static void setWindowLayoutParams(final Activity activity) {
        // The cutout layout mode field exists only from Android 9; on older releases nothing
        // changes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        // Window attributes are changed on the UI thread, so this may be called from any thread
        // and the change takes effect later.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                // The modified params must be handed back with setAttributes for the new mode to
                // reach the window.
                activity.getWindow().setAttributes(params);
                Log.i(TAG, "layoutInDisplayCutoutMode = SHORT_EDGES");
            }
        });
    }

    /**
     * Pixels at the activity's resource density into the display's real pixels, the unit of the
     * inset-based rect (they differ when the app's density is scaled).
     */
    public static int convert(int px) {
        Activity activity = GameActivity.activity();
        if (activity == null) {
            return px;
        }
        DisplayMetrics appMetrics = activity.getResources().getDisplayMetrics();
        DisplayMetrics realMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(realMetrics);
        // A non-positive density would divide by zero or flip the sign, so the value is returned
        // unchanged.
        if (appMetrics.density <= 0 || realMetrics.density <= 0) {
            return px;
        }
        // Example: an app density of 2.0 and a real density of 3.0 turn 100 into 150.
        return Math.round(px * realMetrics.density / appMetrics.density);
    }
}
