package com.bralazo.unityengine;

/**
 * Sends a message to a Unity GameObject's method.
 */
public interface ISendMessageCallbak {
    void SendMessage(String obj, String method, String message);
}
