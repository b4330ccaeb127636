/*
 * Stand-in for Unity's player view: the engine itself is not here. It is an empty view in the
 * activity, and UnitySendMessage writes each message to the log (tag "Unity") instead of
 * delivering it to a GameObject.
 */
package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.d("Unity", "windowFocusChanged " + hasFocus);
    }

    public void resume() {
        Log.d("Unity", "resume");
    }

    public static void UnitySendMessage(String obj, String method, String msg) {
        Log.d("Unity", "UnitySendMessage " + obj + "." + method + ": " + msg);
    }
}
