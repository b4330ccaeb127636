/*
 * Exchanges the logged-in user's refresh token for a new access token and returns the token, its
 * expiry time and the user's id to the caller.
 */
package com.bralazo.common.api.impl;

import android.app.Activity;
import android.util.Log;

import com.bralazo.common.api.ApiRequest;
import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.data.RefreshTokenData;
import com.bralazo.common.data.UserData;
import com.bralazo.sdk.LoginManager;

import org.json.JSONObject;

public class TokenApi {
    public static void RefreshToken(Activity activity,IJavaCallbackParm<RefreshTokenData>callback){

        final UserData user = LoginManager.getInstance().getLoginedUser();
        // The refresh token, not the access token, authenticates this request; a logged-in user
        // and a non-empty decode result are required.
        String token = LoginManager.getInstance().decodeTokenJson(user.getRefreshToken())[0];

        ApiRequest request = new ApiRequest.Builder("/auth/refreshToken")
                .setToken(token)
                .build();

        request.execute(2,activity, new IJavaCallbackParm<JSONObject>() {
            @Override
            public void Finish(JSONObject jsonObject) {
                try {
                    RefreshTokenData data = new RefreshTokenData();
                    // If access_token is missing, optJSONObject returns null and the chained call
                    // throws NullPointerException, which the catch turns into Error(0, null).
                    data.token = jsonObject.optJSONObject("access_token").optString("token","");
                    // The uid comes from the user captured before the request, not from the
                    // response.
                    data.uid =user.getUid();
                    data.expired_time = jsonObject.optJSONObject("access_token").optLong("expired_time",0);
                    callback.Finish(data);
                }catch (Exception e){
                    Log.e("LMDSDK", "Finish: ",e );
                    callback.Error(0,null);
                }

            }

            @Override
            public void Error(int code, String msg) {
                // The server code is forwarded unmapped and the message is dropped.
                callback.Error(code,null);
            }
        });
    }
}
