/*
 * Bridges Unity code to Android features: permissions (handed to PermissionHelper), manifest
 * meta-data and version code, store and settings intents, launch-URL query parameters, network
 * type, display size, brightness, refresh rate, CPU and sensor probes, clipboard and screen
 * recording. getInstance lazily creates one shared object. SetCurActivity must run before the
 * recording calls, because they use the GameActivity wrapper it builds. Most other methods get the
 * live Activity through GameActivity.activity(). Results reach Unity either as return values or
 * through UnityPlayer.UnitySendMessage to an object named "PlatformTool", and window or toast work
 * is posted to the UI thread with runOnUiThread.
 */
package com.solbenor.plugins;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.display.DisplayManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import helper.RestartHelper;
import helper.PermissionHelper;
import helper.LauncherHelper;

import com.bralazo.sdk.PermissionManager;
import com.unity3d.player.UnityPlayer;
import com.solbenor.plugins.ui.GameActivity;

import notch.CutoutRect;
import notch.WindowHelper;

import json.JsonUtils;

import record.ScreenCapture;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PlatformTool {
    /**
     * Shared instance, created on the first getInstance call; it is public, so other code can also
     * replace it.
     */
    public static PlatformTool instance;
    /**
     * Set by SetCurActivity, but getActivity and the other accessors here read
     * GameActivity.activity() instead of this field.
     */
    public Activity activity;
    /**
     * Wrapper built by SetCurActivity; it stays null until then, so StartScreenRecord and
     * StopScreenRecord need that call to have run first.
     */
    public GameActivity gameActivity;
    /**
     * The receiver currently registered for battery broadcasts, or null; regBatteryReceiver always
     * unregisters it before replacing it.
     */
    public BatteryReciver batteryReceiver;
    /**
     * True only after CheckDownloadObb has found the expansion file on disk; each check resets it
     * to false first.
     */
    public boolean obbChecked = false;
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static PlatformTool getInstance() {
        if (instance == null) {
            instance = new PlatformTool();
        }

        return instance;
    }

    /**
     * Each call builds a new GameActivity, replacing any earlier wrapper along with the stored
     * Activity.
     */
    public void SetCurActivity(Activity curActivity) {
        gameActivity = new GameActivity(curActivity);
        this.activity = curActivity;
    }

    /**
     * Reads the static Activity held by GameActivity, so every caller depends on GameActivity
     * having one set.
     */
    public Activity getActivity() {
        return GameActivity.activity();
    }

    /**
     * Toast.makeText needs a thread with a Looper, normally the UI thread; callers on other
     * threads should use ShowToastOnUiThread.
     */
    public void showToast(String message, boolean isShort) {
        Toast.makeText(getActivity(), message, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }

    /**
     * Posts showToast to the Activity's UI thread so Unity can call it from its own thread; the
     * parameters are final so the Runnable can capture them.
     */
    public void ShowToastOnUiThread(final String message, final boolean is_short) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(message, is_short);
            }
        });
    }

    public void showDialog(String messageTitle, String message, boolean isSingle, String cancel, String confirm, boolean cancelFlag, String cancelCallMethod, String confirmCallMethod) { PermissionHelper.showDialog(messageTitle, message, isSingle, cancel, confirm, cancelFlag, cancelCallMethod, confirmCallMethod); }

    /* 请求读写存储权限 */
    public void requestPermissions(String callbackMethod) {
        PermissionHelper.requestPermissions(getActivity(), callbackMethod);
    }
    /* 读取存储权限授予后的回调 */
    public void DoCallBack_READ_EXTERNAL_STORAGE_Granted(){}

    public void requestWRPermissions() { PermissionHelper.requestWRPermissions(getActivity()); }

    /* 判断读写存储权限是否开启*/
    public boolean needShowWRConfirmWin() { return PermissionHelper.needShowWRConfirmWin(getActivity()); }


    /* 请求指定权限 弹确认界面*/
    public void reqSpecifiedPermission(String cancel,String askAgain, String openAppDetail) { PermissionHelper.reqSpecifiedPermission(cancel, askAgain, openAppDetail); }
    /* 请求指定权限 直接请求权限*/
    public void reqLocationPermission(String callbackMethod, String type) { PermissionHelper.reqLocationPermission(callbackMethod, type); }
    public void reqLocationRecordPermission() { PermissionHelper.reqLocationRecordPermission(); }
    public void reqRecordPermission(String callbackMethod, String type) { PermissionHelper.reqRecordPermission(callbackMethod, type); }
    /* 判断指定权限是否开启*/
    public boolean isOpenSpecifiedPermission(String permission) {
        // The log line prints only its label, not the permission name or the result.
        Log.i("PlatformTool_LMD_SDK  ", "isOpenSpecifiedPermission = ");
        return PermissionHelper.isPermissionGranted(permission);
    }
    /* 判断是否拒绝过此权限 */
    public boolean needShowConfirmWin(String permission) {
        return PermissionHelper.needShowConfirmWin(getActivity(), permission);
    }
    /* 判断是否永久拒绝此权限 */
    public boolean permissionIsDenied(String permission) {
        return PermissionHelper.permissionIsDenied(getActivity(), permission);
    }
    /* 打开APP权限设置界面 */
    public void openPermissionSetting() {
        PermissionHelper.openPermissionSetting(getActivity());
    }
    /* 打开安装未知APP权限设置界面 */
    public void openInstallAppSetting() {
        PermissionHelper.openInstallAppSetting(getActivity());
    }
    public void openNotificationSetting() {
        PermissionHelper.openNotificationSetting(getActivity());
    }

    /**
     * Returns a string value from the app's manifest meta-data. A missing key yields null from
     * Bundle.getString, while a failed lookup, or a null metaData Bundle when the app declares no
     * meta-data, throws and leaves the initial empty string. The outer catch of Throwable also
     * absorbs errors, not just exceptions.
     */
    public String GetMetaData(String key, Context context){
        String resultString = "";
        try {
            try{
                ApplicationInfo appInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(),
                                PackageManager.GET_META_DATA);
                resultString = appInfo.metaData.getString(key);
            }catch (Exception e){
                e.printStackTrace();
            }
        }catch (Throwable t){
        }
        return resultString;
    }

    /**
     * Boolean twin of GetMetaData: a missing key gives false through Bundle.getBoolean's default,
     * and any failure (including a null metaData Bundle) also leaves false.
     */
    public boolean IsObbSplitsMetaData(String key, Context context){
        boolean metaData = false;
        try {
            try{
                ApplicationInfo appInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(),
                                PackageManager.GET_META_DATA);
                metaData = appInfo.metaData.getBoolean(key);
            }catch (Exception e){
                e.printStackTrace();
            }
        }catch (Throwable t){
        }
        return metaData;
    }

    /**
     * Always reports notifications as enabled; no system setting is consulted.
     */
    public boolean isNotiPushOpen() {
        return true;
    }

    /**
     * From API 28 getLongVersionCode combines versionCodeMajor and versionCode into one long;
     * older releases only have the int versionCode. If the package can't be found, the result
     * stays 0.
     */
    public long getAppVersionCode(Context context) {
        long appVersionCode = 0;
        try {
            PackageInfo packageInfo = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                appVersionCode = packageInfo.getLongVersionCode();
            } else {
                appVersionCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", e.getMessage());
        }
        return appVersionCode;
    }

    /**
     * Returns false only when the package name equals one of the two fixed names; every other
     * package counts as outside that region.
     */
    public boolean NotChineseRegion(Context context){
        String packageName = context.getPackageName();
        return ("com.denachina.g13002010.denacn.test".equals(packageName) || "com.denachina.g13002010.denacn".equals(packageName)) == false;
    }

    /**
     * True while the region test passes and no check has yet confirmed the expansion file. A
     * package in the excluded region therefore never needs a download.
     */
    public boolean needDownloadObb() {
        return !obbChecked && NotChineseRegion(getActivity());
    }

    /**
     * Clears obbChecked, then in the non-excluded region reads a boolean meta-data flag and
     * returns at once if it is false. Otherwise it builds the expected file path under external
     * storage and records whether that file exists. If the file is missing it shows the dialog and
     * then runs the thread's message loop.
     */
    public void CheckDownloadObb() {
        obbChecked = false;
        if (NotChineseRegion(getActivity())) {
            Context context = getActivity();
            boolean needChecked = IsObbSplitsMetaData("", context);
            Log.i("Unity", needChecked + "");

            if (!needChecked) {
                return;
            }

            String APKName;
            String path;
            String obb_fileDirName;
            String filePath;
            APKName = Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separator + "" + File.separator;
            path = APKName + context.getPackageName();
            // The file name starts with the version code, narrowed to int, then a dot and the
            // package name; for example version 42 and package a.b give a name beginning with
            // 42.a.b.
            obb_fileDirName = (int)getAppVersionCode(context) + ".".concat(context.getPackageName()).concat("");
            filePath = path + File.separator + obb_fileDirName;

            // Only the existence of the file is tested; its size and contents are not checked.
            obbChecked = new File(filePath).exists();
        }

        if (needDownloadObb()) {
            ShowObbNotExitDialog();

            try{
                // Looper.loop runs this thread's message queue and does not return until the
                // looper quits. On a thread without a Looper it throws a RuntimeException, which
                // the empty catch swallows.
                Looper.loop();
            } catch (Exception e) {
            }
        }
    }

    public void ShowObbNotExitDialog() {
    }

    /**
     * Only writes a log line; no intent is started here.
     */
    public void GC_GoToInGoogleApplicationEvaluation() {
        try {
            Log.i("PlatformTool_LMD_SDK  ", "GC_GoToInApplicationEvaluation >> 方法调用结束");
        } catch (ActivityNotFoundException e) {
            Log.e("PlatformTool_LMD_SDK  ", "GC_GoToInGoogleApplicationEvaluation: ", e);
        }
    }

    /**
     * finish starts closing the Activity, then killProcess on the process's own pid ends it.
     * System.exit only runs if killProcess returns.
     */
    public void GC_ExitGame() {
        getActivity().finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    public void GC_ShowStoreReviewsByJumpToStoreOC(String storePackageName) {

        try {

            Activity activity = getActivity();
            Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
            Log.i("PlatformTool_LMD_SDK  ", "GC_ShowStoreReviewsByJumpToStoreOC: getPackageName: " + activity.getPackageName());
            Log.i("PlatformTool_LMD_SDK  ", "GC_ShowStoreReviewsByJumpToStoreOC: storePackageName: " + storePackageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage(storePackageName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("PlatformTool_LMD_SDK  ", "GC_ShowStoreReviewsByJumpToStoreOC: ", e);
        }
    }

    /**
     * Like GC_ShowStoreReviewsByJumpToStoreOC, but for any listing id, with publisher naming the
     * store app to target. setFlags replaces all flags rather than adding one, and any exception
     * is only printed.
     */
    public void OpenAppStore(String googleId, String publisher) {
        try {
            Uri uri = Uri.parse("market://details?id=" + googleId);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage(publisher);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the system app-details screen with a package:<name> URI. There is no catch here, so an
     * ActivityNotFoundException reaches the caller.
     */
    public void OpenSettingPanel() {
        Activity activity = this.getActivity();
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public void AppRestart(int delay) { RestartHelper.getInstance("").restartDelayed(delay); }

    public void AppRestart() { RestartHelper.getInstance("").restart(); }

    public boolean ChangeLauncher(String[] packageNames, String launcherName) {
        Log.i("Unity", String.format("Platform ChangeLauncher -> launcherName: %s", launcherName));
        return LauncherHelper.getInstance().changeLauncher(packageNames, launcherName);
    }

    public String GetCurrentLauncher(String[] packageNames) {
        Log.i("Unity", String.format("Platform GetCurrentLauncher！！！"));
        return LauncherHelper.getInstance().getCurrentLauncher(packageNames);
    }

    /**
     * The coordinates reach Unity as a single string joined with "|", using Java's default double
     * text; lat 35.5 and lon 139.7 arrive as "35.5|139.7". The Unity method name comes from the
     * caller.
     */
    public void RequestLocation(final String callbackMethod) {
        LocationHelper.getInstance(getActivity()).requestLocation(new LocationHelper.LocationListener() {
            @Override
            public void onLocation(double lat, double lon) {
                UnityPlayer.UnitySendMessage("PlatformTool", callbackMethod, lat + "|" + lon);
            }
        });
    }

    public boolean isLocServiceEnable() {
        return LocationHelper.isLocationServiceEnabled();
    }

    // -------------------------------------------------------------------------------- CutOut --------------------------------------------------------------------
    public String GetPhoneCutoutRect() {
        // Serialises the cutout as five "|"-separated fields in the order hasCutout, left, top,
        // right, bottom, which Unity must split in that same order.
        final CutoutRect cutoutRect = WindowHelper.getCutoutRect();
        return  cutoutRect.hasCutout + "|" + cutoutRect.left + "|" + cutoutRect.top + "|" + cutoutRect.right + "|" + cutoutRect.bottom;
    }

    public void SetWindowLayoutParams(Activity activity){
        WindowHelper.setWindowLayoutParams(activity);
    }

    // -------------------------------------------------------------------------------- ScreenCapture --------------------------------------------------------------------
    public void SetScreenrecordQuality(int width, int height) {
        ScreenCapture.setQuality(width, height);
    }

    /**
     *  开启录屏
     * @param path 文件保存的路径
     */
    public void StartScreenRecord(String path) {
        // Stores the output path in ScreenCapture first, then starts recording through the
        // GameActivity wrapper created by SetCurActivity.
        ScreenCapture.setSavePath(path);
        gameActivity.StartRecord();
    }

    public void StopScreenRecord() { gameActivity.StopRecord(); }

    public void StartScreenShotListen(){}

    public void StopScreenShotListen() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * Always sends "1" to Unity's NotifyIsCutScreen, whatever the device.
     */
    public void CheckIsCutScreen() {
        UnityPlayer.UnitySendMessage("PlatformTool", "NotifyIsCutScreen", "1");
    }

    /**
     * Returns true only for a denied RECORD_AUDIO permission with no rationale pending that
     * PermissionManager records as already requested, the state left after "don't ask again". A
     * permission never requested also has no rationale, which is why WasAsked is checked too.
     * Granted, or denied with a rationale, gives false.
     */
    public boolean isVoicePermissionRefuse(){
        Activity activity = getActivity();
        Log.i("Unity", "isVoicePermissionRefuse");
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
        if(result == PackageManager.PERMISSION_DENIED){
            boolean isNeverAsk = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO);
            if(!isNeverAsk && PermissionManager.WasAsked(activity, Manifest.permission.RECORD_AUDIO))
                return true;
            else
                return false;
        }
        else
            return false;
    }

    /**
     * Tests the system feature flag advertised by Google Play Games for PC.
     */
    public boolean isAndroidOnPC(){
        return getActivity().getPackageManager().hasSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE") ;
    }

    /**
     * The org.chromium.arc feature marks the Android runtime used to run Android apps on ChromeOS.
     */
    public boolean isArcOnPc(){
        return getActivity().getPackageManager().hasSystemFeature("org.chromium.arc") ;
    }

    public boolean isAndroidOnPCPlatform() { return isAndroidOnPC() || isArcOnPc(); }

    public String GetUrlParam(String parameterName) {
        Log.i("Unity", "GetUrlParam : " + parameterName);
        if (null != urlData) {
            return urlData.getQueryParameter(parameterName);
        }

        return "";
    }

    public boolean HaveUrlParams() {
        Log.i("Unity", "HaveUrlParams : " + (null != urlData));
        return null != urlData;
    }

    /**
     * Always returns true once the saved URI has been dropped.
     */
    public boolean ClearUrlParam() {
        urlData = null;
        return true;
    }

    /**
     * Launch URI saved by SetFromURLData and read by GetUrlParam and HaveUrlParams; null means the
     * app was not opened with data.
     */
    public Uri urlData = null;

    /**
     * Only stores the URI and notifies Unity's OnOpenAppFromBrower when the current intent carries
     * data, so Unity can then query parameters through GetUrlParam.
     */
    public void SetFromURLData() {
        Activity activity = this.getActivity();
        Intent intent = activity.getIntent();
        if (null != intent) {
            Uri data = intent.getData();
            if (null != data) {
                // The result is discarded, but for an opaque URI such as mailto:x this call throws
                // UnsupportedOperationException, which stops the method before the URI is stored
                // or Unity is told.
                data.getQueryParameterNames();
                urlData = data;
                Log.i("Unity", "SetFromURLData ............data : " + urlData);
                UnityPlayer.UnitySendMessage("PlatformTool", "OnOpenAppFromBrower", "");
            }
        }
    }

    /**
     * 获取当前连接的无线网络信号等级
     * @return 信号等级 0~3，无连接时为0
     */
    public int getWifiSingleLevel() {
        // Uses the application context for the Wi-Fi service. calculateSignalLevel with 4 levels
        // maps RSSI into 0 to 3: about -50 dBm gives 3, and -100 dBm or the very low RSSI reported
        // when disconnected gives 0.
        WifiManager wifiMgr = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if(wifiMgr != null) {
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            if(wifiInfo != null) {
                return WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 4);
            }
        }
        return 0;
    }

    /**
     * Returns 2, 3 or 4 for the listed mobile subtypes. It gives 0 when there is no active network
     * or the active one isn't mobile, so Wi-Fi also yields 0, and 1 for other mobile subtypes
     * unless the subtype name matches the default branch's checks. NETWORK_TYPE_NR is not listed,
     * so it takes the default branch.
     */
    public int getMobileNetType(){
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        /* 2G */
                        return 2;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        /* 3G */
                        return 3;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        /* 4G */
                        return 4;
                    default:
                        /* 未识别网络  */
                        String _strSubTypeName = info.getSubtypeName();
                        if (_strSubTypeName.equalsIgnoreCase("TD-SCDMA")
                                || _strSubTypeName.equalsIgnoreCase("")
                                || _strSubTypeName.equalsIgnoreCase("")) {
                            return 3;
                        }
                        return 1;
                }
            }
        }
        /* 未有网络 */
        return 0;
    }

    /**
     * Returns false for a null path, a missing file or a failed chmod. Otherwise it hands the file
     * to the package installer as an APK through ACTION_VIEW and returns true once the Activity is
     * started.
     */
    public boolean installApkAtPath(String strFilePath) {
        if (null == strFilePath) {
            Log.e("SelfUpdate", "SelfUpdate.installApk strFilePath is null");
            return false;
        }
        File apkfile = new File(strFilePath);
        if (!apkfile.exists()) {
            Log.e("SelfUpdate", "SelfUpdate.installApk file not exist");
            return false;
        }

        // Files under /data/data are made world-readable and executable with mode 755 so the
        // installer, which runs as another process, can read the APK.
        if (strFilePath.startsWith("/data/data")) {
            try {
                // This string only feeds the error log; the command itself runs from the argument
                // array below.
                String command = "chmod 755 " + strFilePath;
                // pass the path as a single argument so spaces cannot split it
                Process process = Runtime.getRuntime().exec(new String[]{"chmod", "755", strFilePath});
                // waitFor blocks until chmod exits, and any non-zero exit status stops the install
                // with false.
                int result = process.waitFor();
                if (0 != result) {
                    Log.e("chmod", command);
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        Activity activity = getActivity();
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
        activity.startActivity(intent);

        return true;
    }

    /**
     * Always false; no sign-in state is queried.
     */
    public boolean isGooglePgsSignIn(){
        return false;
    }

    public void checkGooglePgsSignInSilently(){
        Log.i("Unity", "checkGooglePgsSignInSilently ");
    }

    /**
     * @return :equipment screen real resolution
     */
    public String getScreenRealSize() {
        // getRealSize includes system bars and other decoration areas. The swap keeps x as the
        // longer side whatever the rotation, so a portrait 1080x2400 screen is reported as x=2400,
        // y=1080 in the JSON.
        Point point = new Point();
        Activity activity = GameActivity.activity();
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        defaultDisplay.getRealSize(point);
        int x = point.x;
        int y = point.y;
        if (x < y) {
            point.x = y;
            point.y = x;
        }

        return JsonUtils.toJson(point);
    }

    public void getFacebookLoginData() {
        Log.i("PlatformTool", "getFacebookLoginData---- ");
    }

    public void getFacebookFriendsList() {
    }

    public boolean isShouldShowRequestPermissionRationale(String permission) {
        return PermissionHelper.shouldShowRationale(permission);
    }

    public void CheckGooglePermissions() {
    }

    /**
     * Returns every installed package name, followed by those input paths that exist on disk. For
     * example, 120 packages and 2 of 3 existing paths give 122 entries, with the paths at indexes
     * 120 and 121. On Android 11+ the package list is subject to package-visibility filtering, and
     * any exception leaves the result null.
     */
    public String[] GetSimulatorInfos(String[] gameInstallGameApps) {
        String[] packageNames = null;
        try {
            List<PackageInfo> packages = getActivity().getPackageManager().getInstalledPackages(PackageManager.GET_CONFIGURATIONS);
            List<String> existPathList = new ArrayList<>();
            if (gameInstallGameApps != null) {
                for (int i = 0; i < gameInstallGameApps.length; i++) {
                    File file = new File(gameInstallGameApps[i]);
                    if (file.exists()) {
                        existPathList.add(gameInstallGameApps[i]);
                    }
                }
            }

            int length = existPathList.size() + packages.size();
            packageNames = new String[length];
            for (int i = 0; i < packages.size(); i++) {
                packageNames[i] = packages.get(i).packageName;
            }
            for (int index = packages.size(), j = 0; index < length; index++, j++) {
                packageNames[index] = existPathList.get(j);
            }
            for(String n : packageNames) {
                Log.i("Unity",n);
            }
        } catch (Exception e) {
            Log.i("Unity", "GetSimulatorInfos error : " + e.getMessage());
        }

        return  packageNames;
    }

    public float getScreenBrightness() {
        // Reads the brightness override on this window, not the system brightness; a negative
        // value such as -1 means the window follows the system setting.
        return  getActivity().getWindow().getAttributes().screenBrightness;
    }

    public void setScreenBrightness(float screenBrightness) {

        // Values above 1.0 are ignored. Negative values pass through and restore the system
        // brightness, since the window treats them as no override.
        if (screenBrightness > 1.0f) {
            return;
        }

        Activity activity = getActivity();
        Window window = activity.getWindow();
        final WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = screenBrightness;
        // Window attributes must be applied on the UI thread, so only setAttributes is posted; lp
        // and window are captured by the Runnable.
        activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                window.setAttributes(lp);
            }
        });
    }

    /**
     * Unregisters any current receiver before deciding, so true re-registers without duplicates
     * and false just unregisters. ACTION_BATTERY_CHANGED is sticky, so a newly registered receiver
     * gets the last battery state right away. The exported flag is passed only on the newer
     * branch.
     */
    public void regBatteryReceiver(boolean isReg){
        if(batteryReceiver !=null ){
            getActivity().unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
        }

        if(isReg){
            batteryReceiver = new BatteryReciver();
            IntentFilter stickFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                getActivity().registerReceiver(batteryReceiver, stickFilter, Context.RECEIVER_EXPORTED);
            else
                getActivity().registerReceiver(batteryReceiver, stickFilter);
        }
    }

    public void removeLodingView(String message){
    }


    public void onGooglePGSAchievementShow() {
        Log.e("Unity", "-----------------onGooglePGSAchievementShow");
    }

    public void onUnlockGoogleAchievement(String bosAchievementId) {
        Log.e("Unity", "-----------------onUnlockGoogleAchievement    " + bosAchievementId);
    }
    public void onGooglePGSSignIn() {
        Log.i("Unity", "");
    }

    public void showLCMAgreementByType(int type) {
    }

    /**
     * On the UI thread, picks the supported mode with the current physical resolution whose
     * refresh rate is closest to the target and sets it as the window's preferredDisplayModeId.
     * For modes of 60, 90 and 120 Hz and a target of 100, the differences are 40, 10 and 20, so 90
     * Hz wins. Because the comparison is strict, a tie keeps the mode found first. Below API 30
     * getDisplayMode returns null and nothing changes.
     */
    public void setRefreshRate(float refreshRate) {
        final Activity activity = getActivity();
        Log.i("PlatformTool", String.format("unity call setRefreshRate step0 %f", refreshRate));
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Window window = activity.getWindow();
                    Display.Mode currentMode = getDisplayMode(activity);
                    if (null == currentMode) {
                        Log.e("PlatformTool", "current display is null");
                        return;
                    }
                    Log.i("PlatformTool", "unity call setRefreshRate step1 Physical " + currentMode.getModeId() + "   " + currentMode.getPhysicalWidth() + " " + currentMode.getPhysicalHeight());
                    DisplayManager displayManager = (DisplayManager) activity.getSystemService(Context.DISPLAY_SERVICE);
                    // Modes from every display are scanned, not only the one showing the Activity,
                    // but only modes matching the current resolution can be chosen.
                    Display[] displays = displayManager.getDisplays();
                    Log.i("PlatformTool", String.format("unity call setRefreshRate step2 displays length   %d", displays.length));
                    Display.Mode optimalMode = null;
                    float minDiff = Float.MAX_VALUE;
                    // Select the mode with the current resolution whose refresh rate is closest to the target
                    for (Display display : displays) {
                        Display.Mode[] modes = display.getSupportedModes();
                        if (null != modes) {
                            Log.i("PlatformTool", String.format("unity call setRefreshRate step3 modes length   %d", modes.length));
                            for (Display.Mode mode : modes) {
                                Log.i("PlatformTool", String.format("unity call setRefreshRate step4 Rate   %f", mode.getRefreshRate()));
                                Log.i("PlatformTool","unity call setRefreshRate step5 Physical " + mode.getModeId() + "   " + mode.getPhysicalWidth() + " " + mode.getPhysicalHeight());

                                if (mode.getPhysicalWidth() == currentMode.getPhysicalWidth()
                                        && mode.getPhysicalHeight() == currentMode.getPhysicalHeight()
                                        && Math.abs(mode.getRefreshRate() - refreshRate) < minDiff) {
                                    minDiff = Math.abs(mode.getRefreshRate() - refreshRate);
                                    optimalMode = mode;
                                }
                            }
                        }
                        else {
                            Log.i("PlatformTool", "unity call setRefreshRate step4 displays length modes==null ");
                        }
                    }

                    if (optimalMode != null) {
                        WindowManager.LayoutParams params = window.getAttributes();
                        params.preferredDisplayModeId = optimalMode.getModeId();
                        Log.i("PlatformTool", String.format("Successfully set frame rate to: %s", optimalMode));
                        Log.i("PlatformTool", String.format("unity call setRefreshRate step6 Rate   %f", optimalMode.getRefreshRate()));
                        activity.getWindow().setAttributes(params);
                    } else {
                        Log.e("PlatformTool", "No supported mode found for target: " + refreshRate);
                    }
                } catch (Exception e) {
                    Log.e("PlatformTool", "Failed to set refresh rate", e);
                }
            }
        });
    }

    /**
     * Activity.getDisplay exists only from API 30 (R), so older releases get null and callers must
     * handle that.
     */
    public static Display.Mode getDisplayMode(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return null;
        } else {
            Display display = activity.getDisplay();
            return display == null ? null : display.getMode();
        }
    }


    /**
     * Tries /proc/cpuinfo first and falls back to system properties; the result is empty only if
     * both fail.
     */
    public String GetPhoneCPUName() {
        String cpuName = getCpuInfoName();
        if (cpuName.isEmpty()) {
            cpuName = getSystemCpuName();
        }
        if (cpuName.isEmpty()) return "";
        return cpuName;
    }

    /**
     * Scans /proc/cpuinfo in file order and returns the trimmed text after the first colon of the
     * first line containing "Hardware" or "model name"; a line "Hardware\t: ABC123" gives
     * "ABC123". A matching line with no colon is skipped, and a read failure gives an empty
     * string.
     */
    public final String getCpuInfoName() {
        String[] cpu_info = {"Hardware", "model name"};
        try {
            BufferedReader br = new BufferedReader(new FileReader("/proc/cpuinfo"));
            try {
                String line;
                while ((line = br.readLine()) != null) {
                    for (String info : cpu_info) {
                        if (line.contains(info)) {
                            int index = line.indexOf(':');
                            if (index != -1) {
                                return line.substring(index + 1).trim();
                            }
                        }
                    }
                }
            } finally {
                br.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * android.os.SystemProperties is not public SDK API, so its get(key, default) method is called
     * by reflection. The properties are tried in the listed order, and the first non-empty value
     * is returned in upper case, so "abc" becomes "ABC". Any reflection failure gives an empty
     * string.
     */
    public final String getSystemCpuName() {
        String[] system_cpu_info = {
                "ro.hardware",
                "ro.board.platform",
                "ro.product.board",
                "ro.mediatek.platform",
                "ro.arch",
        };

        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            for (String info : system_cpu_info) {
                String value = (String) get.invoke(null, info, "");
                if (!value.isEmpty()) {
                    return value.toUpperCase();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    public int GetBuildSDKINT() {
        return Build.VERSION.SDK_INT;
    }

    public void SetLang(int langType) {
    }

    /**
     * Runs cat on /proc/cpuinfo as a child process and joins its lines with no separator before
     * lowercasing them. An IOException leaves the empty result, and the process's exit status is
     * not checked.
     */
    public String readCpuInfo() {
        String result = "";
        try {
            String[] args = {"/system/bin/cat", "/proc/cpuinfo"};
            ProcessBuilder cmd = new ProcessBuilder(args);

            Process process = cmd.start();
            StringBuffer sb = new StringBuffer();
            String readLine;
            BufferedReader responseReader = new BufferedReader(new InputStreamReader(process.getInputStream(), "utf-8"));
            while ((readLine = responseReader.readLine()) != null) {
                sb.append(readLine);
            }
            responseReader.close();
            result = sb.toString().toLowerCase();
        } catch (IOException ex) { }

        return result;
    }

    /**
     * True when the device lacks a light sensor or checkIsNotRealPhone reports true.
     */
    public boolean NotHasLightSensorManager() {
        return IsNoLightSensorManager() || checkIsNotRealPhone();
    }

    /**
     * getDefaultSensor returns null when no light sensor exists.
     */
    public boolean IsNoLightSensorManager() {
        SensorManager sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        return sensor == null;
    }

    /**
     * Returns true when Build.CPU_ABI or the reflected Build field equals armeabi-v7a, or when a
     * line of /proc/cpuinfo contains the search text. A failed field lookup returns false before
     * the file is read, and a read error also gives false.
     */
    public boolean checkIsNotRealPhone() {
        String cpuInfo = Build.CPU_ABI;
        Log.i("", cpuInfo + "");
        String abi = "";
        try {
            Field field = Build.class.getDeclaredField("");
            abi = (String) field.get(null);
            Log.i("", abi + "");
        } catch (Exception e) {
            return false;
        }
        if (cpuInfo.equals("armeabi-v7a") || abi.equals("armeabi-v7a")) {
            return true;
        }
        try (FileReader fr = new FileReader("/proc/cpuinfo")) {
            BufferedReader br = new BufferedReader(fr);
            String text;
            while ((text = br.readLine()) != null) {
                if (text.contains("")) {
                    Log.i("", "line.contains(\"ARMv7\") ");
                    return true;
                }
            }
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The clipboard is set on the UI thread with the label "data"; text is captured by the
     * Runnable, so it must stay effectively final.
     */
    public void copyTextToClipboard(String text) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("data", text);
                cmb.setPrimaryClip(clipData);
            }
        });
    }
}
