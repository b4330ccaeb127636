/*
 * Checks the device and app queries of the tool inherited from UnityHost under Robolectric. The
 * queries cover package meta-data, OBB presence, simulator probes, battery levels forwarded to
 * Unity, sensors, PC features, the Android ID and network quality. Most tests first shape a
 * Robolectric shadow, such as package info, sensor list, system features, Wi-Fi or connectivity
 * state, and then read the tool's answer. Unity messages are read back through unity() and
 * lastUnity().
 */
package com.solbenor.plugins;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.solbenor.plugins.ui.GameActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.util.Arrays;

public class DeviceInfoTest extends UnityHost {
    /**
     * Replaces the app's meta-data with a new empty Bundle in the shadow package info and returns
     * it, so whatever the test puts in afterwards is what the tool reads.
     */
    private Bundle metaData() {
        Bundle bundle = new Bundle();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = bundle;
        return bundle;
    }

    @Test
    public void appFactsFromThePackage() {
        Bundle meta = metaData();
        meta.putString("channel", "cn01");
        meta.putBoolean("obbSplits", true);
        assertEquals("cn01", tool.GetMetaData("channel", activity));
        assertTrue(tool.IsObbSplitsMetaData("obbSplits", activity));
        assertFalse(tool.IsObbSplitsMetaData("absent", activity));
        // These checks use no meta-data; the Robolectric environment is expected to report version
        // code 1, a non-Chinese region and SDK level 35.
        assertEquals(1L, tool.getAppVersionCode(activity));
        assertTrue(tool.NotChineseRegion(activity));
        assertEquals(35, tool.GetBuildSDKINT());
    }

    @Test
    public void obbCheckWithoutSplitsLeavesDownloadNeeded() {
        // With no meta-data set, the check leaves a download needed.
        tool.CheckDownloadObb();
        assertTrue(tool.needDownloadObb());
    }

    @Test
    public void obbCheckFindsThePresentObb() throws Exception {
        metaData().putBoolean("", true);
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/" + File.separator + app.getPackageName());
        // mkdirs must return true, so the directory must not already exist; the file named "1."
        // plus the package name is what the check then finds.
        assertTrue(dir.mkdirs());
        assertTrue(new File(dir, "1." + app.getPackageName()).createNewFile());
        tool.CheckDownloadObb();
        assertFalse(tool.needDownloadObb());
    }

    @Test
    public void simulatorInfosListPackagesAndExistingPaths() throws Exception {
        File rom = File.createTempFile("rom", ".prop");
        rom.deleteOnExit();
        // One existing and one missing path are passed, and the result is the app's package name
        // followed by only the path that exists.
        String[] infos = tool.GetSimulatorInfos(new String[]{rom.getPath(), rom.getPath() + ".missing"});
        assertEquals(Arrays.asList(app.getPackageName(), rom.getPath()), Arrays.asList(infos));
    }

    @Test
    public void batteryLevelGoesToUnityUntilUnregistered() {
        tool.regBatteryReceiver(true);
        // Level 114 of scale 200 gives 57 percent, sent to Unity as
        // "PlatformTool.OnBatteryChanged: 57".
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 114).putExtra(BatteryManager.EXTRA_SCALE, 200);
        app.sendBroadcast(battery);
        assertEquals("PlatformTool.OnBatteryChanged: 57", lastUnity());
        tool.regBatteryReceiver(false);
        app.sendBroadcast(battery);
        // After unregistering, the second broadcast adds no message, so Unity still holds only
        // one.
        assertEquals(1, unity().size());
    }

    @Test
    public void cpuNameAndInfo() {
        // Only checks that some CPU name comes back.
        assertFalse(tool.GetPhoneCPUName().isEmpty());
    }

    @Test
    public void lightSensorMakesARealPhone() {
        // With no light sensor the answer is true; adding a TYPE_LIGHT sensor turns it false.
        assertTrue(tool.NotHasLightSensorManager());
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        assertFalse(tool.NotHasLightSensorManager());
    }

    @Test
    public void pcFeaturesMarkThePcPlatform() {
        assertFalse(tool.isAndroidOnPCPlatform());
        // The org.chromium.arc feature alone makes both isArcOnPc and isAndroidOnPCPlatform true.
        shadowOf(app.getPackageManager()).setSystemFeature("org.chromium.arc", true);
        assertTrue(tool.isArcOnPc());
        assertTrue(tool.isAndroidOnPCPlatform());
    }

    @Test
    public void deviceIdsComeFromAndroidId() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // a device answers System.ANDROID_ID from Secure; Robolectric keeps the two tables apart
        Settings.System.putString(app.getContentResolver(), Settings.System.ANDROID_ID, "a1b2c3");
        // Both static getters are expected to return the same Android ID.
        assertEquals("a1b2c3", GameActivity.GetDeviceId());
        assertEquals("a1b2c3", GameActivity.getAndroidId());
    }

    private static NetworkInfo network(int type, int subtype) {
        // A connected, available network of the given type and subtype, to set as the active one.
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED);
    }

    @Test
    public void networkQuality() {
        WifiInfo info = ShadowWifiInfo.newInstance();
        // An RSSI of -50 is expected to give Wi-Fi level 3.
        shadowOf(info).setRssi(-50);
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
        assertEquals(3, tool.getWifiSingleLevel());
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE));
        // An active LTE mobile network gives 4, while an active Wi-Fi network gives 0 from the
        // same call.
        assertEquals(4, tool.getMobileNetType());
        shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, 0));
        assertEquals(0, tool.getMobileNetType());
    }
}
