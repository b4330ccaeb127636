/*
 * Stand-in for the voice engine's native side, which is not here: an event sent back to the
 * engine is written to the log (tag "NativeEngine").
 */
package com.alvivan.voiceengine;

import android.util.Log;

public class NativeEngine {
    public static void SendCbEvent(int event, int result, String param1, String param2) {
        Log.d("NativeEngine", "SendCbEvent " + event + " " + result + " " + param1 + " " + param2);
    }
}
