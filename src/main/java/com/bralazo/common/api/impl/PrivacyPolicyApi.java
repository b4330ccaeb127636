package com.bralazo.common.api.impl;

import android.app.Activity;

import com.bralazo.common.callback.IJavaCallbackParm;

import org.json.JSONObject;

public class PrivacyPolicyApi {
    /**
     * The app's privacy policy (secret_url) and user agreement (user_url) addresses come with the
     * app's info.
     */
    public static void GetAppSecretUrl(Activity activity, IJavaCallbackParm<JSONObject> listener) {
        GameApi.GetAppInfo(activity, listener);
    }
}
