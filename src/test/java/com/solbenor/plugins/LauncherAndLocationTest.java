/*
 * Checks how PlatformTool switches among launcher aliases and how it reports location. Launcher
 * names are given relative to the package with a leading dot, or in full, and the tests read
 * component enabled states back through the PackageManager. Location tests first call gps(), which
 * grants fine location and enables the GPS provider before the tool asks. They then read what the
 * tool sent to Unity through UnityHost's log capture.
 */
package com.solbenor.plugins;

import static android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLocationManager;

public class LauncherAndLocationTest extends UnityHost {
    private static final String[] LAUNCHERS = {".LauncherSpring", ".LauncherWinter"};

    /**
     * Builds a GPS fix at the given coordinates, stamped with the current wall-clock time.
     */
    private static Location at(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    private ShadowLocationManager gps() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager manager = shadowOf(app.getSystemService(LocationManager.class));
        manager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return manager;
    }

    @Test
    public void changeLauncherLeavesOnlyTheNamedOneEnabled() {
        // Before any change neither alias counts as current, so the answer is the empty string.
        assertEquals("", tool.GetCurrentLauncher(LAUNCHERS));
        assertTrue(tool.ChangeLauncher(LAUNCHERS, ".LauncherWinter"));
        assertEquals(".LauncherWinter", tool.GetCurrentLauncher(LAUNCHERS));
        ComponentName spring = new ComponentName(app, app.getPackageName() + ".LauncherSpring");
        assertEquals(COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(spring));
        // A name outside the list is refused with false and leaves the earlier choice, Winter, in
        // place.
        assertFalse(tool.ChangeLauncher(LAUNCHERS, ".LauncherAutumn"));
        assertEquals(".LauncherWinter", tool.GetCurrentLauncher(LAUNCHERS));
    }

    @Test
    public void manifestEnabledComponentIsCurrentByDefault() {
        String[] names = {".LauncherSpring", "com.bralazo.lmdgame.Privacy"};
        // A full class name works too: Privacy counts as current from its manifest state, with no
        // change made.
        assertEquals("com.bralazo.lmdgame.Privacy", tool.GetCurrentLauncher(names));
    }

    @Test
    public void requestLocationSendsLastKnown() {
        gps().setLastKnownLocation(LocationManager.GPS_PROVIDER, at(31.25, 121.5));
        tool.RequestLocation("OnLocation");
        // Coordinates arrive after the callback name as latitude|longitude, here 31.25|121.5.
        assertEquals("PlatformTool.OnLocation: 31.25|121.5", lastUnity());
    }

    @Test
    public void requestLocationWaitsForOneFreshFix() {
        ShadowLocationManager manager = gps();
        tool.RequestLocation("OnLocation");
        // With no last known fix, nothing is sent until a fix arrives.
        assertNull(lastUnity());
        manager.simulateLocation(at(39.9, 116.4));
        manager.simulateLocation(at(40.0, 116.0));
        // Only the first fix is sent; the second, 40.0|116.0, produces no message, so one request
        // gets one answer.
        assertEquals(java.util.List.of("PlatformTool.OnLocation: 39.9|116.4"), unity());
    }

    @Test
    public void locationServiceSwitch() {
        ShadowLocationManager manager = gps();
        manager.setLocationEnabled(true);
        assertTrue(tool.isLocServiceEnable());
        manager.setLocationEnabled(false);
        assertFalse(tool.isLocServiceEnable());
    }
}
