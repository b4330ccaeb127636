/*
 * Stand-in for the voice engine's manager, which is not here: it keeps the context the engine
 * was given.
 */
package com.alvivan.voiceengine.mgr;

import android.content.Context;

public class AlviVanManager {
    public static Context context;

    public static Context getContext() {
        return context;
    }
}
