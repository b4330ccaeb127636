/*
 * Signs a user in through a named channel by converting the channel's parameter object to JSON
 * with Gson and sending it with the app id and the tracking entries. On success the response's
 * tokens and flags become the current user in LoginManager and are saved through UserStore. A
 * smaller AccountCallbackData then goes to the caller, and a new account also triggers
 * registration tracking and a notice with id 20006. Server error codes are translated through
 * NetworkAPIErrorCodeMappings before the caller sees them.
 */
package com.bralazo.common.api.impl;

import android.app.Activity;

import com.google.gson.Gson;
import com.bralazo.common.api.ApiRequest;
import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.data.AccountCallbackData;
import com.bralazo.common.data.UserData;
import com.bralazo.common.log.Log;
import com.bralazo.common.store.UserStore;
import com.bralazo.config.Config;
import com.bralazo.sdk.CSharpLifeCycle;
import com.bralazo.sdk.LMDSDK;
import com.bralazo.sdk.LoginManager;
import com.bralazo.sdk.NetworkAPIErrorCodeMappings;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginApi {
    /**
     * 渠道登录
     */
    public static void signInWithChannel(Activity activity, String channel, Object channelParamObject, IJavaCallbackParm<AccountCallbackData> callback) {
        JSONObject channelParams = null;
        try {
            // The Gson round trip turns any bean into a JSONObject; if the Gson output is not a
            // JSON object (a null argument serializes to "null"), the JSONException is rethrown
            // unchecked and no request is sent.
            channelParams = new JSONObject(new Gson().toJson(channelParamObject));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        ApiRequest request = new ApiRequest.Builder("/auth/signInWithChannel")
                .addParam("app_id", Config.PlatformAppID)
                .addParam("channel", channel)
                .addParam("data", channelParams)
                .addParam("track_params", LMDSDK.GetJsonArrayTrackEntities())
                .build();

        request.execute_Queue(0, activity, new IJavaCallbackParm<JSONObject>() {
            @Override
            public void Finish(JSONObject jsonObject) {
                // Handle the result
                Log.d("LMDSDK", "网络请求回调： " + jsonObject.optString("user_id", ""));
                // 成功逻辑
                UserData currlogUser = new UserData();
                // Missing response fields leave an empty string, false or 0 in the stored user
                // rather than failing.
                currlogUser.setUid(jsonObject.optString("user_id", ""));
                currlogUser.setToken(jsonObject.optString("access_token", ""));
                currlogUser.setRefreshToken(jsonObject.optString("refresh_token", ""));
                currlogUser.setIsRealName(jsonObject.optBoolean("is_real", false));
                currlogUser.setPlayTime(jsonObject.optLong("play_time", 0));
                currlogUser.setServerTime(jsonObject.optLong("server_time", 0));

                LoginManager.getInstance().currLoginedUser = currlogUser;
                // The object saved is the same one just set as the current user, so memory and
                // store hold identical data.
                UserStore.getInstance().saveLoginedUser(activity, LoginManager.getInstance().currLoginedUser);

                AccountCallbackData data = new AccountCallbackData();
                data.uid = jsonObject.optString("user_id", "");
                // The caller gets element 0 of the decoded access token, while the stored user
                // keeps the raw access_token string.
                data.token = LoginManager.getInstance().decodeTokenJson(jsonObject.optString("access_token", ""))[0];
                // An absent is_new counts as an existing account, so registration tracking and the
                // 20006 notice run only when the server sends true.
                if (jsonObject.optBoolean("is_new", false)) {
                    LMDSDK.TrackRegister(LMDSDK.GetChannelId(), true);
                    CSharpLifeCycle.LMDChannelNotify(20006, "LMD_Register_Complete");
                }
                // By the time the caller is notified, the user has already been set in
                // LoginManager and passed to UserStore.
                callback.Finish(data);
            }

            @Override
            public void Error(int code, String msg) {
                // Handle the error
                Log.d("LMDSDK", "网络请求出错，code： " + code);
                // The message passes through unchanged; only the code is mapped.
                callback.Error(NetworkAPIErrorCodeMappings.LoginErrorCode(code), msg);
            }
        });
    }

}
