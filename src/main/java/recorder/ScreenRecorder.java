/*
 * Coordinates a recording between the bound service and the consent held by ScreenCapture. start
 * checks that the service is bound and idle. It then either records at once with an unused
 * consent, or stores the activity and mode and asks for consent; onConsent picks up the stored
 * request when the answer comes. record works out the save path, size, density and audio choice,
 * then hands the consent to the service, which uses it up. Until setRecorder has been called,
 * start and stop only log.
 */
package recorder;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.Log;

import com.screenrecord.ScreenRecordService;

import record.ScreenCapture;

/**
 * Starts and stops recording on the recorder owned by the bound ScreenRecordService. Without an
 * unused screen-capture consent, start asks for one and records once it is given.
 */
public class ScreenRecorder {
    public static final String TAG = "ScreenRecorder";
    /* recordMode：0 只录画面，1 画面加麦克风声音（需已授予录音权限） */
    public static final int MODE_VIDEO = 0;
    public static final int MODE_VIDEO_AUDIO = 1;

    /**
     * Set through setRecorder; while it is null, start and stop just log an error.
     */
    private static ScreenRecordService recorder;
    /**
     * At most one request waits at a time; a second start before the answer overwrites the first
     * activity and mode.
     */
    private static Activity pendingActivity;
    private static int pendingMode;

    public static void setRecorder(ScreenRecordService service) {
        recorder = service;
    }

    public static void start(Activity activity, int recordMode) {
        if (recorder == null) {
            Log.e(TAG, "start: record service not bound");
            return;
        }
        if (recorder.isRecording()) {
            Log.w(TAG, "start: already recording");
            return;
        }
        if (!ScreenCapture.hasConsent()) {
            // 先请求录屏授权，授权结果回来后再开始
            pendingActivity = activity;
            pendingMode = recordMode;
            ScreenCapture.prepare(activity);
            return;
        }
        record(activity, recordMode);
    }

    /* ScreenCapture 收到授权结果 */
    public static void onConsent(boolean granted) {
        Activity activity = pendingActivity;
        // Cleared first so an answer is used only once. A consent that arrives with no waiting
        // request, such as after stop, starts nothing and stays stored for the next start.
        pendingActivity = null;
        if (activity == null) {
            return;
        }
        // recorder is checked again because setRecorder can replace it, or set it to null, while
        // the consent screen is up.
        if (granted && recorder != null) {
            record(activity, pendingMode);
        } else {
            Log.w(TAG, "screen capture refused, not recording");
        }
    }

    public static void stop(Activity activity) {
        // Drops any request still waiting for consent, so a late grant does not start a recording.
        pendingActivity = null;
        if (recorder == null) {
            Log.e(TAG, "stop: record service not bound");
            return;
        }
        recorder.stopRecord();
    }

    private static void record(Activity activity, int recordMode) {
        String path = ScreenCapture.getSavePath();
        if (path == null || path.isEmpty()) {
            Log.e(TAG, "start: no save path");
            return;
        }
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int width = ScreenCapture.getWidth();
        int height = ScreenCapture.getHeight();
        // A zero or negative quality falls back to the full real display size, for example
        // 1080x2340 on such a screen.
        if (width <= 0 || height <= 0) {
            Point size = new Point();
            activity.getWindowManager().getDefaultDisplay().getRealSize(size);
            width = size.x;
            height = size.y;
        }
        // Audio needs both MODE_VIDEO_AUDIO and a granted RECORD_AUDIO permission; without the
        // permission the recording goes ahead with video only.
        boolean withAudio = recordMode == MODE_VIDEO_AUDIO
                && activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        // getResultCode is read before takeResultData clears the consent; afterwards hasConsent is
        // false, so the next start asks again.
        recorder.startRecord(ScreenCapture.getResultCode(), ScreenCapture.takeResultData(), path, width, height, metrics.densityDpi, withAudio);
    }
}
