/*
 * Builds a JSON payload for each notice and hands it to UnityEngine.SendMessage, with the method
 * name as the second argument. Channel notices carry a code and message object. Screen size
 * changes carry ScreenData serialized by Gson.
 */
package com.bralazo.sdk;

import com.google.gson.Gson;
import com.bralazo.common.data.ScreenData;
import com.bralazo.unityengine.UnityEngine;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notifications from the SDK to the C# side, sent to the Unity GameObject "CSharpLifeCycle".
 */
public class CSharpLifeCycle {
    private static final String gameObject = "CSharpLifeCycle";

    public static void LMDChannelNotify(int code, String message) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            // Android's JSONObject drops a key whose value is null, so a null message leaves only
            // "code" in the payload.
            json.put("message", message);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        UnityEngine.SendMessage(gameObject, "LMDChannelNotify", json.toString());
    }

    public static void OnAndroidScreenSizeChanged(ScreenData data) {
        UnityEngine.SendMessage(gameObject, "OnAndroidScreenSizeChanged", new Gson().toJson(data));
    }
}
