/*
 * Decides whether the screen has a notch by asking a platform FtFeature class, through reflection,
 * about its notch and rounded-corner feature flags. When either flag is supported, it reports a
 * fixed 27 dp notch size. getNotchInfo returns a CutoutRect with flag 0 and no size set, or flag 1
 * with the size from getNotchSize.
 */
package notch;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import java.lang.reflect.Method;

public class NotchDetector implements NotchProvider {

    /**
     * 是否有刘海屏
     */
    public final int notchFlag = 0x00000020;
    /**
     * 是否有圆角
     */
    public final int roundCornerFlag = 0x00000008;

    public String tag = "--------------VIVO--------------";


    @Override
    public CutoutRect getNotchInfo(Activity activity) {
        CutoutRect rect = new CutoutRect();
        rect.flag = 0;
        if (hasNotch(activity)) {
            rect.flag = 1;
            rect.size = getNotchSize(activity).size;
        }
        return rect;
    }

    public final CutoutRect getNotchSize(Activity activity) {
        CutoutRect result = new CutoutRect();
        if (activity != null) {
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

            // 27 dp is scaled by the display density, so a density of 3.0 gives 81 px before
            // truncation to int and WindowHelper.convert. A null activity leaves the size at its
            // default.
            float dimension = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 27, metrics);
            result.size = WindowHelper.convert((int) dimension);
        }
        return result;
    }

    /**
     * 判断是否有刘海
     */
    public boolean hasNotch(Activity activity) {

        // Devices without android.util.FtFeature throw here, and the method returns false.
        try {
            Class FtFeature = activity.getClassLoader().loadClass("android.util.FtFeature");
            Method method = FtFeature.getMethod("isFeatureSupport", int.class);

            boolean notch = (boolean) method.invoke(FtFeature, notchFlag);
            boolean roundCorner = (boolean) method.invoke(FtFeature, roundCornerFlag);

            // A rounded screen corner alone is also reported as a notch.
            return notch || roundCorner;
        } catch (ClassNotFoundException e) {
            Log.e(tag, "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e(tag, "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e(tag, "hasNotchInScreen Exception");
        } catch (Throwable e) {
            // any other failure means no notch support
        }
        return false;
    }
}
