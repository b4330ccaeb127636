/*
 * Holds the host-supplied callback that forwards messages to Unity. Init must run before
 * SendMessage; messages sent earlier are logged and dropped, not queued.
 */
package com.bralazo.unityengine;

import android.util.Log;

/**
 * Keeps the host's way to reach Unity; SendMessage uses it.
 */
public class UnityEngine {
    private static ISendMessageCallbak sendMessageCallbak;

    public static void Init(ISendMessageCallbak callbak) {
        sendMessageCallbak = callbak;
    }

    public static void SendMessage(String obj, String method, String message) {
        if (sendMessageCallbak == null) {
            Log.d("LMDSDK", "UnityEngine not initialized, dropped: " + obj + "." + method);
            return;
        }
        sendMessageCallbak.SendMessage(obj, method, message);
    }
}
