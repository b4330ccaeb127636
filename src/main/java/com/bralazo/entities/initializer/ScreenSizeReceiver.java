/*
 * Tracks the device's real display size and reports real size changes to the C# side. onCreate
 * records the starting size, and each configuration change compares the new size with the recorded
 * one. Only a change in width or height triggers CSharpLifeCycle.OnAndroidScreenSizeChanged, with
 * the new size and orientation. The recorded size is one static field shared by all instances.
 */
package com.bralazo.entities.initializer;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;

import com.bralazo.common.data.ScreenData;
import com.bralazo.common.lifecycleinterface.IActivityOnConfigurationChangedProvider;
import com.bralazo.common.lifecycleinterface.IOnCreate;
import com.bralazo.sdk.CSharpLifeCycle;

public class ScreenSizeReceiver implements IActivityOnConfigurationChangedProvider, IOnCreate {
    /**
     * Last known real display size in pixels, including system bar areas; null until onCreate or
     * the first configuration change sets it.
     */
    private static Point screenSize;

    @Override
    public void ActivityOnConfigurationChanged(Activity activity, Configuration newConfig) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point realSize = new Point();
        display.getRealSize(realSize);

        // If onCreate never ran, the first configuration change only records the size and sends
        // nothing.
        if (ScreenSizeReceiver.screenSize == null) {
            ScreenSizeReceiver.screenSize = realSize;
        } else {
            // Only a real size change is reported. Rotating 1080x2400 to 2400x1080 sends x=2400,
            // y=1080 with the new orientation; a configuration change that keeps the same size (a
            // locale switch, for example) sends nothing.
            if (ScreenSizeReceiver.screenSize.x != realSize.x || ScreenSizeReceiver.screenSize.y != realSize.y) {
                ScreenSizeReceiver.screenSize = realSize;
                ScreenData data = new ScreenData();
                data.x = realSize.x;
                data.y = realSize.y;
                data.orientation = newConfig.orientation;
                CSharpLifeCycle.OnAndroidScreenSizeChanged(data);
            }
        }
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point realSize = new Point();
        display.getRealSize(realSize);
        ScreenSizeReceiver.screenSize = realSize;
    }
}
