/*
 * Checks the intents PlatformTool starts for settings pages, store pages and APK install. next()
 * takes the next activity the tool started, so the assertions read the intents in call order.
 */
package com.solbenor.plugins;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;

import java.io.File;

public class SettingsAndStoreTest extends UnityHost {
    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void settingsPagesOpenForThisApp() {
        String pkg = activity.getPackageName();
        tool.openPermissionSetting();
        Intent details = next();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + pkg, details.getDataString());
        tool.openInstallAppSetting();
        Intent install = next();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, install.getAction());
        assertEquals("package:" + pkg, install.getDataString());
        tool.openNotificationSetting();
        Intent notify = next();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, notify.getAction());
        // The notification page names the app through the EXTRA_APP_PACKAGE extra, not through a
        // package: URI.
        assertEquals(pkg, notify.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        tool.OpenSettingPanel();
        // OpenSettingPanel opens the same details page as openPermissionSetting.
        assertEquals(details.getDataString(), next().getDataString());
    }

    @Test
    public void storeIntentsNameTheStoreAndTheApp() {
        tool.GC_ShowStoreReviewsByJumpToStoreOC("com.android.vending");
        Intent review = next();
        assertEquals(Intent.ACTION_VIEW, review.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), review.getDataString());
        assertEquals("com.android.vending", review.getPackage());
        // The first argument is the app to show and the second is the store package that handles
        // it.
        tool.OpenAppStore("com.other.game", "com.store");
        Intent store = next();
        assertEquals("market://details?id=com.other.game", store.getDataString());
        assertEquals("com.store", store.getPackage());
    }

    @Test
    public void installApkNeedsAnExistingFile() throws Exception {
        File apk = File.createTempFile("update", ".apk");
        apk.deleteOnExit();
        // A path to no file gives false and starts nothing.
        assertFalse(tool.installApkAtPath(apk.getPath() + ".missing"));
        assertNull(next());
        assertTrue(tool.installApkAtPath(apk.getPath()));
        Intent install = next();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent carries the file's own path together with the APK MIME type.
        assertEquals(apk.getPath(), install.getData().getPath());
    }
}
