/*
 * Contract for a vendor-specific cutout lookup on a given activity.
 */
package notch;

import android.app.Activity;

/**
 * 厂商刘海屏检测
 */
public interface NotchProvider {
    CutoutRect getNotchInfo(Activity activity);
}
