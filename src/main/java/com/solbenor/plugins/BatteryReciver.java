/*
 * Converts each battery broadcast into a whole percentage and forwards it to Unity, skipping
 * broadcasts that lack a usable level or scale.
 */
package com.solbenor.plugins;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

/**
 * Sends the battery level, in percent, to Unity ("PlatformTool".OnBatteryChanged) on each
 * ACTION_BATTERY_CHANGED.
 */
public class BatteryReciver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            return;
        }
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level < 0 || scale <= 0) {
            Log.w("BatteryReciver", "battery level unknown");
            return;
        }
        // Integer division truncates: level 199 of scale 200 sends "99". Scale values of zero or
        // less were rejected above, so this never divides by zero.
        int percent = level * 100 / scale;
        UnityPlayer.UnitySendMessage("PlatformTool", "OnBatteryChanged", String.valueOf(percent));
    }
}
