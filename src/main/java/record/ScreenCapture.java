/*
 * Holds recording settings and the latest granted screen-capture result in static fields that
 * ScreenRecorder reads. prepare launches the system consent screen under REQUEST_CODE.
 * onActivityResult stores the code and Intent only on a grant, then tells ScreenRecorder the
 * answer either way. ScreenRecorder reads the result code and then calls takeResultData, which
 * clears the Intent so that hasConsent turns false and the next recording asks again.
 */
package record;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.util.Log;

import com.bralazo.common.lifecycleinterface.IOnActivityResult;

import recorder.ScreenRecorder;

/**
 * Screen capture settings (quality, save path) and the user's consent to capture the screen.
 * prepare asks for the consent; the answer comes back through SDKMainActivity's activity-result
 * forwarding, so the single instance is one of the app's entities. A consent serves one recording.
 */
public class ScreenCapture implements IOnActivityResult {
    public static final String TAG = "ScreenCapture";
    public static final int REQUEST_CODE = 30101;

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static ScreenCapture instance;

    /* 录屏分辨率，0 表示使用屏幕实际大小 */
    private static int width = 0;
    private static int height = 0;
    /**
     * Null until set; ScreenRecorder refuses to record while the path is null or empty.
     */
    private static String savePath;

    /**
     * Kept after takeResultData, but it only means something while resultData is non-null.
     */
    private static int resultCode;
    private static Intent resultData;

    public static ScreenCapture getInstance() {
        if (instance == null) {
            instance = new ScreenCapture();
        }
        return instance;
    }

    public static void setQuality(int w, int h) {
        width = w;
        height = h;
    }

    public static int getWidth() {
        return width;
    }

    public static int getHeight() {
        return height;
    }

    public static void setSavePath(String path) {
        savePath = path;
    }

    public static String getSavePath() {
        return savePath;
    }

    /* 请求录屏授权（系统弹窗） */
    public static void prepare(Activity activity) {
        // The answer arrives later through onActivityResult, not from this call.
        MediaProjectionManager manager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        try {
            activity.startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CODE);
        } catch (Exception e) {
            Log.e(TAG, "prepare: cannot ask for screen capture", e);
        }
    }

    public static boolean hasConsent() {
        return resultData != null;
    }

    public static int getResultCode() {
        return resultCode;
    }

    /* 取出授权结果；一次授权只能用于一次录屏 */
    public static Intent takeResultData() {
        Intent data = resultData;
        resultData = null;
        return data;
    }

    @Override
    public void onActivityResult(int requestCode, int code, Intent data) {
        // Only answers to prepare's request count; any other request code leaves the stored
        // consent untouched.
        if (requestCode != REQUEST_CODE) {
            return;
        }
        boolean granted = code == Activity.RESULT_OK && data != null;
        Log.i(TAG, "screen capture consent: " + granted);
        // A refusal keeps any earlier unused consent that is already stored, but ScreenRecorder is
        // still told false.
        if (granted) {
            resultCode = code;
            resultData = data;
        }
        ScreenRecorder.onConsent(granted);
    }
}
