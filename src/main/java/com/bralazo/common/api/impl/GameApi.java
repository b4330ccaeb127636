/*
 * Fetches the settings for the configured app and copies its feature switches into the shared
 * Config flags before handing the raw response to the listener. The flags change only when the
 * response holds a social_app_switch object; otherwise the earlier Config values stay.
 */
package com.bralazo.common.api.impl;

import android.app.Activity;

import com.bralazo.common.api.ApiRequest;
import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.log.Log;
import com.bralazo.config.Config;

import org.json.JSONObject;

public class GameApi {

    public static void GetAppInfo(Activity activity, IJavaCallbackParm<JSONObject> listener) {
        ApiRequest request = new ApiRequest.Builder("/auth/getOnlyApp")
                .addParam("app_id", Config.PlatformAppID)
                .build();

        request.execute(0, activity, new IJavaCallbackParm<JSONObject>() {
            @Override
            public void Finish(JSONObject response) {
                Log.d("LMDSDK", "App信息： " + response);
                // optJSONObject returns null when the key is absent or not an object, hence the
                // guard.
                JSONObject social_app_switch = response.optJSONObject("social_app_switch");
                if (social_app_switch != null) {
                    // optBoolean gives false for a missing or non-boolean key, so a switch absent
                    // from the object turns that feature off.
                    Config.isEnableAiHelper = social_app_switch.optBoolean("is_enable_aihelper");
                    Config.isEnableAnalyEvent = social_app_switch.optBoolean("is_enable_analy_event");
                    Config.isEnablePay = social_app_switch.optBoolean("is_enable_pay");
                    Config.isEnableShare = social_app_switch.optBoolean("is_enable_share");
                }
                if (listener != null) {
                    listener.Finish(response);
                }
            }

            @Override
            public void Error(int code, String msg) {
                Log.d("LMDSDK", "Request fail code: " + code);
                if (listener != null) {
                    // Only the code reaches the listener; the message is replaced by null.
                    listener.Error(code, null);
                }
            }
        });
    }
}
