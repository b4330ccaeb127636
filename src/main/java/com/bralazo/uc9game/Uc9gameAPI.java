/*
 * Adapts the UC game SDK to the common init, login, payment, channel id, quit and logout provider
 * interfaces. Init stores the activity and callback, starts SDK init and registers the event
 * receiver, so SDK events are only received after Init. Receiver methods report events to
 * callbacks that the public methods stored in fields. After Payment, an order-created event starts
 * a one-thread scheduler that polls the server's /trade/result every 3 seconds. Polling stops on a
 * non-zero status, a request error, an empty token or the user leaving pay.
 */
package com.bralazo.uc9game;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.bralazo.common.api.ApiRequest;
import com.bralazo.common.authentication.ChannelAuthenticationData;
import com.bralazo.common.callback.IJavaCallback;
import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.callback.ILoginCallback;
import com.bralazo.common.data.BooleanData;
import com.bralazo.common.data.PayData;
import com.bralazo.common.data.UserData;
import com.bralazo.common.funcInterface.IGetChannelIdProvider;
import com.bralazo.common.funcInterface.IInitProvider;
import com.bralazo.common.funcInterface.ILoginProvider;
import com.bralazo.common.funcInterface.ILogoutProvider;
import com.bralazo.common.funcInterface.IPaymentProvider;
import com.bralazo.common.funcInterface.IQuitGameProvider;
import com.bralazo.common.log.Log;
import com.bralazo.sdk.ErrorCode;
import com.bralazo.sdk.LoginManager;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class Uc9gameAPI implements IInitProvider, ILoginProvider, IPaymentProvider, IGetChannelIdProvider,IQuitGameProvider,ILogoutProvider {

    /**
     * Set by Login; read by the login events and reused when the SDK asks to switch account.
     */
    private ILoginCallback loginCallback;

    /**
     * Set to null after a successful status, so later polls send no request.
     */
    private IJavaCallback paymentJavaCallback;

    /**
     * Set in Init and used for SDK init, exit, logout, account switching and the pay-result
     * request.
     */
    private Activity gameActivity;

    private IJavaCallback initCallback;

    SDKEventReceiver receiver = new SDKEventReceiver() {
        /**
         * 初始化成功的回调。<br>
         */
        @Subscribe(event = 1)
        private void onInitSucc() {
            Log.d("UC9Game", "Uc9gameAPI init succeed");
            // Posting through the main-looper handler makes the init callback run on the main
            // thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    initCallback.Finish();
                }
            });
        }

        /**
         * 初始化失败的回调，重新初始化。<br>
         *
         * @param msg
         *            失败信息
         */
        @Subscribe(event = 2)
        private void onInitFailed(String msg) {
            Log.d("UC9Game", "Uc9gameAPI init failure");
            // Each failure starts init again with the stored activity. The callback hears nothing
            // until an init succeeds or throws.
            uc9gameSdkInit();
        }

        /**
         * 登录成功的回调。<br>
         *
         * @param data
         */
        @Subscribe(event = 4)
        private void onLoginSucc(String data) {
            Log.d("UC9Game", "Uc9gameAPI login succeed " + data);
            // The SDK's data string is passed on as the sid of the channel authentication.
            loginCallback.Finish(buildChannelAuthenticationData(data));
        }

        /**
         * 登录失败的回调。<br>
         *
         * @param msg
         */
        @Subscribe(event = 5)
        private void onLoginFailed(String msg) {
            Log.d("UC9Game", "Uc9gameAPI login failure");
            // Every login failure is reported as clogin_user_cancel, with the SDK message kept.
            loginCallback.Error(ErrorCode.clogin_user_cancel,msg);
        }

        @Subscribe(event = 13)
        private void onLogoutSucc() {
            Log.d("UC9Game", "Uc9gameAPI logout succeed");
        }

        @Subscribe(event = 14)
        private void onLogoutFailed() {
            Log.d("UC9Game", "Uc9gameAPI logout failure");
        }

        /**
         * 游戏退出的回调<br>
         */
        @Subscribe(event = 15)
        private void onExit(String data) {
            // Only a confirmed exit reports true to the callback stored by QuitGame; a canceled
            // exit reports nothing.
            BooleanData booleanData = new BooleanData();
            booleanData.value= true;
            exitCallback.Finish(booleanData);
            Log.d("UC9Game", "Uc9gameAPI exit");
        }

        /**
         * 游戏继续的回调<br>
         */
        @Subscribe(event = 16)
        private void onExitCanceled(String data) {
            Log.d("UC9Game", "Uc9gameAPI cancel");
        }

        /**
         * 切换账号的回调：先退出登录，再重新登录。<br>
         */
        @Subscribe(event = 23)
        private void onAccountSwitchRequest(String data) {
            Log.d("UC9Game", "Uc9gameAPI account switch " + data);

            // Logout finishes the stored logout callback with true before asking the SDK to log
            // out. Login then stores the same loginCallback again, so the new login reaches the
            // earlier caller.
            Logout(gameActivity,logoutCallback);
            Login(gameActivity,loginCallback);

        }

        /**
         * 订单创建成功的回调。<br>
         */
        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo orderInfo) {
            // A null order is ignored and no polling starts.
            if (orderInfo != null) {
                dumpOrder(orderInfo);
                Log.d("UC9Game", "Uc9gameAPI order succeed");
                // Starts or restarts polling the server for this order's result.
                tryScheduleQueryPayResult(gameActivity,orderInfo);
            }

        }

        /**
         * 用户退出充值界面的回调。<br>
         */
        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo orderInfo) {
            Log.d("UC9Game", "Uc9gameAPI pay user exit");
            // The user has left the pay screen: the order is no longer polled.
            if (payScheduler != null) {
                payScheduler.shutdown();
            }
            if (orderInfo != null) {
                // The dump of the order fields becomes the cancel message.
                String exitInfo = dumpOrder(orderInfo);

                if (paymentJavaCallback != null) {
                    paymentJavaCallback.Error(ErrorCode.cpay_cancel,exitInfo);
                }
            }
        }
    };

    /**
     * Holds the last callback given to Logout; the account switch passes it back in.
     */
    private IJavaCallbackParm<BooleanData> logoutCallback;

    /**
     * Set by QuitGame and finished by the exit event.
     */
    private IJavaCallbackParm<BooleanData> exitCallback;

    /**
     * Holds the poll for the latest order; null until the first order is created.
     */
    private ScheduledExecutorService payScheduler;

    /**
     * Any previous scheduler is shut down first, so only the newest order is polled. The first
     * request runs 3 seconds after the order event and then every 3 seconds on the pool's one
     * thread.
     */
    private void tryScheduleQueryPayResult(final Activity activity, final OrderInfo orderInfo) {
            if (payScheduler != null) {
                payScheduler.shutdown();
            }
            payScheduler = new ScheduledThreadPoolExecutor(1);
            payScheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    requestPayResult(activity, orderInfo);
                }
            }, 3, 3, TimeUnit.SECONDS);
    }

    /**
     * With no callback left there is nothing to report, so no request is sent. With no logged-in
     * user, this tick also does nothing.
     */
    private void requestPayResult(final Activity activity, OrderInfo orderInfo) {

        if (paymentJavaCallback == null) {
            return;
        }

        UserData loginedUser = LoginManager.getInstance().getLoginedUser();
        if (loginedUser != null) {

            // Only the first element of the decoded token is sent as the request token.
            String[] splittedToken = LoginManager.getInstance().decodeTokenJson(loginedUser.getToken());

            if (splittedToken.length > 0) {

                ApiRequest payResultRequest = new ApiRequest.Builder("/trade/result").setToken(splittedToken[0]).addParam("out_trade_no", orderInfo.getOrderId()).build();

                payResultRequest.execute(1, activity, new IJavaCallbackParm<JSONObject>() {
                    @Override
                    public void Finish(JSONObject jsonResObject) {
                        Log.d("UC9Game", "Uc9gameAPI pay result " + jsonResObject);
                        // A missing status reads as 0, which keeps polling and reports nothing.
                        // Any non-zero status stops the scheduler. Statuses 1, 2 or 3 finish the
                        // payment and clear the callback, 4 reports cpay_cancel with the JSON
                        // text, and any other value stops polling without a report.
                        int tradeStatus = jsonResObject.optInt("status", 0);
                        if(tradeStatus != 0) {
                            if(payScheduler != null) {
                                payScheduler.shutdown();
                            }
                        }
                        if (paymentJavaCallback == null) {

                        } else {
                            if(tradeStatus == 1 || tradeStatus == 2 || tradeStatus == 3){
                                paymentJavaCallback.Finish();
                                paymentJavaCallback = null;
                            } else {
                                if(tradeStatus == 4) {
                                    paymentJavaCallback.Error(ErrorCode.cpay_cancel, jsonResObject.toString());
                                }
                            }

                        }
                    }

                    @Override
                    public void Error(int errorCode, String message) {
                        // A failed request stops polling and reports pay_failure with the code and
                        // message joined, so code 7 with message timeout becomes 7timeout.
                        if(payScheduler != null) {
                            payScheduler.shutdown();
                        }
                        if (paymentJavaCallback == null) {

                        } else {

                                paymentJavaCallback.Error(ErrorCode.pay_failure, errorCode + message);
                        }
                    }
                });
            } else {
                // This branch is reached only when the token decodes to no elements, so the
                // message is always 0.
                if(payScheduler != null) {
                    payScheduler.shutdown();
                }
                paymentJavaCallback.Error(ErrorCode.cpay_need_login, Integer.toString(splittedToken.length));
            }
        }
    }

    private String dumpOrder(OrderInfo orderInfo) {
        // Fields are joined with no separator, giving text of the form
        // 'orderId':'...''orderAmount':'...' followed by payWay and payWayName. The string is
        // logged and returned.
        String orderInfoDump = String.format("'orderId':'%s'", orderInfo.getOrderId()) + String.format("'orderAmount':'%s'", orderInfo.getOrderAmount()) + String.format("'payWay':'%s'", orderInfo.getPayWay()) + String.format("'payWayName':'%s'", orderInfo.getPayWayName());
        Log.i("UC9Game", "Uc9gameAPI callback orderInfo = " + orderInfoDump);
        return orderInfoDump;
    }


    /**
     * Wraps the login sid in channel authentication data tagged with this channel's name.
     */
    private ChannelAuthenticationData buildChannelAuthenticationData(String data) {
        Uc9gameChannelAuthenticationData uc9gameChannelAuthenticationData = new Uc9gameChannelAuthenticationData();
        uc9gameChannelAuthenticationData.sid=data;
        ChannelAuthenticationData authenticationData = new ChannelAuthenticationData();
        authenticationData.channel = Uc9gameSDKConfig.CHANNEL_NAME;
        authenticationData.channelAuthentication=uc9gameChannelAuthenticationData;
        return authenticationData;
    }

    @Override
    public void Init(Activity activity, boolean hasAgreedPrivacyAgreement, IJavaCallback callback) {

        // Both are stored before init because init errors and the init events read them.
        gameActivity=activity;
        initCallback=callback;
        uc9gameSdkInit();
        registerEventReceiver();

    }

    private Handler handler;

    private void registerEventReceiver() {
        // The handler posts work to the main thread for the init-success event.
        Looper looper = Looper.getMainLooper();
        if (looper != null) {
            handler = new Handler(looper);
        }
        UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);
    }

    private void unregisterEventReceiver() {
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(receiver);
    }

    private void uc9gameSdkInit() {
        try {
            // The game id comes from the config and the orientation is fixed to portrait;
            // game_had_request_permission is passed as false.
            ParamInfo gameParamInfo=new ParamInfo();
            gameParamInfo.setGameId(Uc9gameSDKConfig.GameID);
            gameParamInfo.setOrientation(UCOrientation.PORTRAIT);

            SDKParams sdkParams=new SDKParams();
            sdkParams.put("gameParams", gameParamInfo);
            sdkParams.put("game_had_request_permission", false);

            UCGameSdk.defaultSdk().initSdk(gameActivity, sdkParams);

        } catch (AliLackActivityException e) {
            Log.e("UC9Game",e.getMessage());
            // Only AliLackActivityException is caught here; it reaches initCallback as
            // cinitialize_not_available.
            initCallback.Error(ErrorCode.cinitialize_not_available, e.getMessage());
        }
    }

    @Override
    public void Login(Activity activity, ILoginCallback callback) {
        // Stored before the SDK call so the login events can report to it.
        loginCallback = callback;

        try {
            // Exceptions are logged and reach the login callback as 3999.
            UCGameSdk.defaultSdk().login(activity, null);
        } catch (AliLackActivityException | AliNotInitException e) {
            Log.e("UC9Game",e.getMessage());
            callback.Error(ErrorCode.clogin_unknown, e.getMessage());
        }

    }

    @Override
    public void Payment(Activity activity, JSONObject params, IJavaCallback callback) {

        // Stored before paying so that the order events and the poll can report to it. An
        // exception caught below reaches it as 4999.
        paymentJavaCallback=callback;

        try {
            // channel_response must be a JSON object, or the JSONException ends in cpay_unknown.
            // The fields below read as empty strings when absent and are passed on unchanged.
            JSONObject propJson = params.getJSONObject("channel_response");

            String cpOrderId = propJson.optString("cpOrderId");
            String amount = propJson.optString("amount");
            String notifyUrl = propJson.optString("notifyUrl");
            String accountId = propJson.optString("accountId");
            String signType = propJson.optString("signType");
            String sign = propJson.optString("sign");

            SDKParams sdkParams = new SDKParams();

            sdkParams.put("notifyUrl", notifyUrl);
            sdkParams.put("amount", amount);
            sdkParams.put("cpOrderId", cpOrderId);
            sdkParams.put("accountId", accountId);
            sdkParams.put("signType", signType);
            sdkParams.put("sign", sign);

            //UC支付
            UCGameSdk.defaultSdk().pay(activity, sdkParams);

        } catch (IllegalArgumentException | AliNotInitException | AliLackActivityException | JSONException e) {
            Log.d("UC9Game", e.getMessage());
            callback.Error(ErrorCode.cpay_unknown, e.getMessage());

        }

    }

    @Override
    public JSONObject GetChannelParams(Activity activity, PayData payData) {
        // Sets pay_sdk on the caller's PayData to the channel name, as well as returning the name
        // in the params.
        payData.pay_sdk = Uc9gameSDKConfig.CHANNEL_NAME;

        JSONObject channelParams = new JSONObject();

        try {
            // The channel params carry only channel_api_name, and the same object is returned
            // whether or not put throws.
            channelParams.put("channel_api_name", Uc9gameSDKConfig.CHANNEL_NAME);
            return channelParams;
        } catch (JSONException e) {
            Log.e("UC9Game",e.getMessage());
            return channelParams;
        }

    }

    @Override
    public void QuitGame(Activity activity, IJavaCallbackParm<BooleanData> callback) {
        try {
            // The callback is stored before exit so the exit event can finish it. The SDK gets the
            // stored activity, not the one passed in, and thrown exceptions are only logged.
            exitCallback=callback;
            UCGameSdk.defaultSdk().exit(gameActivity, null);
        } catch (AliLackActivityException | AliNotInitException e) {
            Log.e("UC9Game",e.getMessage());
        }
    }



    @Override
    public void Logout(Activity activity, IJavaCallbackParm<BooleanData> callback) {
        try {

            // The callback is finished with true before the SDK logout runs, whatever the SDK then
            // does; the logout events only log.
            logoutCallback=callback;
            if(callback!=null) {
                BooleanData booleanData = new BooleanData();
                booleanData.value = true;
                logoutCallback.Finish(booleanData);
            }

            UCGameSdk.defaultSdk().logout(gameActivity, null);
        } catch (AliLackActivityException | AliNotInitException e) {
            Log.e("UC9Game",e.getMessage());
        }
    }

    @Override
    public String GetChannelId(Activity activity) {
        // The channel id is the channel name constant.
        return Uc9gameSDKConfig.CHANNEL_NAME;
    }
}
