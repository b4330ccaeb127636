/*
 * Holds login state in a lazily created singleton and runs a two-stage login. First a channel
 * ILoginProvider authenticates, then LoginApi.signInWithChannel signs in to the server. After
 * server sign-in, an optional ICustomRealNameProvider decides from currLoginedUser whether to run
 * real-name verification or apply play-time limits. Failures report an error and call
 * LMDSDK.Logout. LMDSDK wraps the callbacks so that logined changes with each outcome.
 */
package com.bralazo.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.bralazo.common.api.impl.LoginApi;
import com.bralazo.common.api.impl.TokenApi;
import com.bralazo.common.authentication.ChannelAuthenticationData;
import com.bralazo.common.callback.IJavaCallback;
import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.callback.ILoginCallback;
import com.bralazo.common.callback.LoginCallback;
import com.bralazo.common.data.AccountCallbackData;
import com.bralazo.common.data.BooleanData;
import com.bralazo.common.data.RefreshTokenData;
import com.bralazo.common.data.UserData;
import com.bralazo.common.funcInterface.ICustomRealNameProvider;
import com.bralazo.common.funcInterface.ILoginProvider;
import com.bralazo.common.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {
    /**
     * Created on the first getInstance call and shared by LMDSDK and this class.
     */
    private static LoginManager instance;
    /**
     * Read by LMDSDK.Pay, QueryUncompleteOrder and RefreshToken to decide whether a user is
     * present, and here to choose the real-name path.
     */
    public UserData currLoginedUser;
    /**
     * Set through LMDSDK's login wrapper and cleared by Reset; it decides whether a channel logout
     * notice reaches the game.
     */
    public boolean logined = false;

    public static LoginManager getInstance(){
        if ( instance == null){
            instance = new LoginManager();
        }
        return instance;
    }


    /**
     * 内部登录：第三方登录后再进行服务器登录
     * @param activity
     * @param callback
     */
    public void Login(final Activity activity, final LoginCallback callback){

        // Without an ILoginProvider, login fails at once with code -1.
        final ILoginProvider loginProvider = LMDSDK.GetEntity(ILoginProvider.class);
        if (loginProvider == null){
            callback.Error(-1, null);
            return;
        }

        //第三方登录
        loginProvider.Login(activity, new ILoginCallback() {
            @Override
            public void Finish(ChannelAuthenticationData data) {
                //服务器登陆
                LoginApi.signInWithChannel(activity, data.channel, data.channelAuthentication, new IJavaCallbackParm<AccountCallbackData>() {
                    @Override
                    public void Finish(AccountCallbackData data) {
                        // Without a real-name provider, a successful server sign-in finishes the
                        // login directly. With one, an unverified user must pass RealName, and a
                        // failure reports the error and logs out.
                        ICustomRealNameProvider realNameProvider = LMDSDK.GetEntity(ICustomRealNameProvider.class);
                        if (realNameProvider == null) {
                            Log.d("LMDSDK","服务器登录成功");
                            callback.Finish(data);
                        }else{//如果存在自定义实名认证
                            //未认证的进行实名认证
                            if (!currLoginedUser.getIsRealName()){
                                realNameProvider.RealName(activity, currLoginedUser.getUid(), new IJavaCallback() {
                                    @Override
                                    public void Finish() {
                                        Log.d("LMDSDK","自定义实名认证成功-登录成功");
                                        callback.Finish(data);
                                    }
                                    @Override
                                    public void Error(int code, String message) {
                                        Log.d("LMDSDK","自定义实名认证成功-登录失败");
                                        callback.Error(code, null);
                                        LMDSDK.Logout();
                                    }
                                });
                            }else{
                                //不需要进行自定义实名认证,按可游戏时长处理
                                if (currLoginedUser.getPlayTime() < 0) {
                                    //无限制
                                    Log.d("LMDSDK","服务器登录成功");
                                    callback.Finish(data);
                                } else if (currLoginedUser.getPlayTime() > 0) {
                                    //单次允许游戏时间
                                    Log.d("LMDSDK","未成年人登录成功");
                                    // Positive play time means the login succeeds first, and then
                                    // the provider gets the remaining time and server time to
                                    // enforce the limit. For example, -1 finishes only, 30
                                    // finishes and restricts, and 0 restricts and fails.
                                    callback.Finish(data);
                                    realNameProvider.PlayTimeRestrictions(activity, currLoginedUser.getPlayTime(), currLoginedUser.getServerTime());
                                } else if (currLoginedUser.getPlayTime() == 0) {
                                    Log.d("LMDSDK","未成年人不可以游玩时间段");
                                    // Zero play time means the user may not play now: the
                                    // restriction is shown, clogin_login_limit is reported and the
                                    // session is logged out.
                                    realNameProvider.PlayTimeRestrictions(activity, currLoginedUser.getPlayTime(), currLoginedUser.getServerTime());
                                    callback.Error(ErrorCode.clogin_login_limit, "未成年人不可以游玩时间段");
                                    LMDSDK.Logout();
                                }
                            }
                        }
                    }

                    @Override
                    public void Error(int code, String message) {
                        //服务器登陆失败
                        RequestLoginError(activity, code, message, loginProvider, callback);
                    }
                });

            }

            @Override
            public void Error(int code, String message) {
                Log.d("LMDSDK","sdk登录失败");
                callback.Error(code, message);
            }

            @Override
            public void SwitchUser(AccountCallbackData data) {
                callback.SwitchUser(data);
            }

            @Override
            public void SwitchUser(Activity activity, ChannelAuthenticationData data, final IJavaCallbackParm<BooleanData> sdkcallback) {
                //SDK切换时进入登录，进行完成登录
                LoginApi.signInWithChannel(activity, data.channel, data.channelAuthentication, new IJavaCallbackParm<AccountCallbackData>() {
                    @Override
                    public void Finish(AccountCallbackData data) {
                        // Calls this listener's own SwitchUser(AccountCallbackData), which
                        // forwards to the game callback so LMDSDK marks the user logged in; the
                        // channel side is then told that the switch succeeded.
                        SwitchUser(data);
                        BooleanData booleanData = new BooleanData();
                        booleanData.value = true;
                        sdkcallback.Finish(booleanData);
                    }

                    @Override
                    public void Error(int code, String message) {
                        sdkcallback.Error(code, null);
                    }
                });
            }

            @Override
            public void UserLogout() {
                // Forwarded only while logined is true, so a logout notice that comes before a
                // finished login, or a repeated one, is dropped.
                if (logined){
                    Reset();
                    callback.UserLogout();
                }
            }
        });
    }
    /**
     * Runs on the UI thread because it may show a dialog. For clogin_register_close, Logout and
     * the error wait until the user confirms; any other code reports the error first and then logs
     * out.
     */
    private void RequestLoginError(final Activity activity, final int errorCode, final String errorMessage,
                                   final ILoginProvider provider, final LoginCallback callback){
        Log.d("LMDSDK","服务器登录失败");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //特定错误码先弹窗提示，确认后登出并回调错误；其他错误直接回调并登出
                if (errorCode == ErrorCode.clogin_register_close) {
                    new AlertDialog.Builder(activity)
                            .setTitle(R.string.lmd_sdk_msg_title)
                            .setMessage(errorMessage)
                            .setPositiveButton(R.string.lmd_sdk_msg_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    LMDSDK.Logout();
                                    callback.Error(errorCode, errorMessage);
                                }
                            }).show();
                } else {
                    callback.Error(errorCode, errorMessage);
                    LMDSDK.Logout();
                }
            }
        });

    }

    /**
     * Fails with code 0 when no user is logged in and -1 without a login provider; otherwise
     * TokenApi performs the refresh.
     */
    public void RefreshToken(Activity activity, IJavaCallbackParm<RefreshTokenData>callback){
        if (currLoginedUser == null){
            Log.d("LMDSDK", "未登录");
            callback.Error(0, "未登录");
            return;
        }
        ILoginProvider loginProvider = LMDSDK.GetEntity(ILoginProvider.class);
        if (loginProvider == null){
            callback.Error(-1,null);
            return;
        }

        TokenApi.RefreshToken(activity,callback);

    }
    /**
     * Clears only the logined flag; currLoginedUser keeps its value.
     */
    public void Reset(){
        logined = false;
    }


    public UserData getLoginedUser(){
        return  currLoginedUser;
    }

    /**
     * Returns a two-element array of token and expired_time, with default strings for missing
     * keys. For example, {"token":"abc"} yields abc and noTokenExpTime. Invalid JSON leaves both
     * entries null after printing the stack trace.
     */
    public String[] decodeTokenJson(String jsonToken){
        String[] result = new String[2];
        try {
            JSONObject json = new JSONObject(jsonToken);

            result[0] = json.optString("token", "noToken");
            result[1] = json.optString("expired_time", "noTokenExpTime");
        }catch (JSONException e){
            e.printStackTrace();
        }
        return result;
    }


    public void onHandlePostException(int code, String message){

    }
}
