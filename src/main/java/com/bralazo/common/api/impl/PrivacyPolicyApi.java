package com.bralazo.common.api.impl;

import android.app.Activity;

import com.bralazo.common.api.ApiRequest;
import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.log.Log;
import com.bralazo.config.Config;

import org.json.JSONObject;

public class PrivacyPolicyApi {
    /**
     * The app's privacy policy (secret_url) and user agreement (user_url) addresses, from the
     * app's info.
     */
    public static void GetAppSecretUrl(Activity activity, IJavaCallbackParm<JSONObject> listener) {
        ApiRequest request = new ApiRequest.Builder("/auth/getOnlyApp")
                .addParam("app_id", Config.PlatformAppID)
                .build();

        request.execute(0, activity, new IJavaCallbackParm<JSONObject>() {
            @Override
            public void Finish(JSONObject response) {
                Log.d("LMDSDK", "协议地址： " + response);
                listener.Finish(response);
            }

            @Override
            public void Error(int code, String msg) {
                Log.d("LMDSDK", "Request fail code: " + code);
                listener.Error(code, msg);
            }
        });
    }
}
