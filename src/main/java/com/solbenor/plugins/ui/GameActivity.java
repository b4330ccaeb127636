/*
 * Keeps the current Activity in a static field and exposes game-side calls, logged under "Unity",
 * for screen recording and device IDs. The constructor sets currentActivity, and every other
 * method dereferences it, so an instance must be built first. RemoveLoadingLogoNormal binds the
 * record service, whose binder hands its recorder to ScreenRecorder. StartRecord and StopRecord
 * then pass the activity, plus recordMode when starting, to ScreenRecorder.
 */
package com.solbenor.plugins.ui;

import recorder.ScreenRecorder;
import record.ScreenCapture;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

import com.screenrecord.ScreenRecordService;

public class GameActivity {

    /**
     * Static and shared by all instances, so the most recently constructed GameActivity decides
     * which Activity every call uses.
     */
    public static Activity currentActivity = null;

    public static Activity activity() {
        return currentActivity;
    }


    //构造函数设置当前的Activity
    public GameActivity(Activity activity) {
        currentActivity = activity;
    }


    public void setLoadingTxt(String txt) {

    }


    public void RemoveLoadingLogo(String isLocalTest){

    }
    public void RemoveLoadingLogoNormal() {
        Log.i("Unity","RemoveLoadingLogoNormal");

        // The bind happens here, before the onLogoHidden hook runs.
        bindRecordService();

        onLogoHidden();
    }



    //隐藏logo回调
    public void onLogoHidden() {
    }


    //开始记录游戏录屏
    public void StartRecord() {
        Log.i("Unity","调用成功~~~~~  StartRecord");
        ScreenRecorder.start(currentActivity, recordMode);
    }


    //停止记录游戏录屏
    public void StopRecord() {
        Log.i("Unity","调用成功~~~~~  StopRecord");
        ScreenRecorder.stop(currentActivity);
    }

    public ServiceConnection serviceConnection;
    /**
     * Passed unchanged to ScreenRecorder.start; it can be changed before StartRecord is called.
     */
    public int recordMode = 1;
    /**
     * ScreenCapture.prepare runs before the bind. BIND_AUTO_CREATE creates the service if it is
     * not running. On connection the binder is cast to RecordBinder and its recorder is stored in
     * ScreenRecorder. Disconnection does nothing, so the stored recorder stays set.
     */
    public final void bindRecordService(){
        ScreenCapture.prepare(currentActivity);
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                ScreenRecordService.RecordBinder binder = (ScreenRecordService.RecordBinder)service;
                ScreenRecorder.setRecorder(binder.getRecorder());
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };

        Intent intent = new Intent(currentActivity, ScreenRecordService.class);
        currentActivity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public static String deviceId = "";
    public static String androidId = "";

    public static String GetDeviceId(){
        // The value is cached after the first lookup. A null or empty result triggers a new lookup
        // on the next call.
        if(deviceId == null||deviceId.equals("")) {

            deviceId = Settings.Secure.getString(currentActivity.getApplicationContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

        }
        return deviceId;
    }

    public static String getAndroidId(){
        if(androidId == null||androidId.equals("")) {

            // Unlike GetDeviceId, this reads through Settings.System and the activity's own
            // resolver, and it caches into a separate field.
            androidId = Settings.System.getString(currentActivity.getContentResolver(), android.provider.Settings.System.ANDROID_ID);

        }
        return androidId;
    }




}
