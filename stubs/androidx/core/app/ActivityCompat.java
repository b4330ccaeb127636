/*
 * Stand-in for androidx.core's ActivityCompat, which no registry here serves: the called static,
 * handed to the framework.
 */
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
