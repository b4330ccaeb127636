/*
 * Wraps four trade endpoints, each authenticated with element 0 of the decoded token of the user
 * held by LoginManager. requestPayResult asks for an order's status and maps it to success or
 * cancel on an IJavaCallback. prepay sends goods, role and channel details to open an order,
 * CancelPay sends a cancel whose outcome is only logged, and VerifyReceipt submits a receipt for
 * checking. prepay and VerifyReceipt translate server errors through NetworkAPIErrorCodeMappings,
 * while requestPayResult reports any request failure as pay_failure.
 */
package com.bralazo.common.api.impl;

import android.app.Activity;

import com.bralazo.common.api.ApiRequest;
import com.bralazo.common.callback.IJavaCallback;
import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.data.PayData;
import com.bralazo.common.data.UserData;
import com.bralazo.common.log.Log;
import com.bralazo.config.Config;
import com.bralazo.sdk.LMDSDK;
import com.bralazo.sdk.ErrorCode;
import com.bralazo.sdk.LoginManager;
import com.bralazo.sdk.NetworkAPIErrorCodeMappings;

import org.json.JSONObject;

public class PayApi {

    public static void requestPayResult(Activity activity, String outTradeNo, final IJavaCallback paymentJavaCallback, boolean isSdkReturnResult) {
        UserData currlogUser = LoginManager.getInstance().getLoginedUser();
        // With no logged-in user the method returns without calling paymentJavaCallback, so the
        // caller gets no answer.
        if (currlogUser == null) {
            return;
        }
        String[] arr_token = LoginManager.getInstance().decodeTokenJson(currlogUser.getToken());
        // An empty decode result is reported as cpay_need_login with the array length, "0", as the
        // message.
        if (arr_token.length <= 0) {
            paymentJavaCallback.Error(ErrorCode.cpay_need_login, Integer.toString(arr_token.length));
            return;
        }
        ApiRequest request = new ApiRequest.Builder("/trade/result")
                .setToken(arr_token[0])
                .addParam("out_trade_no", outTradeNo)
                .build();
        request.execute(1, activity, new IJavaCallbackParm<JSONObject>() {
            @Override
            public void Finish(JSONObject response) {
                Log.d("requestPayResult", "pay result " + response);
                // A missing status reads as 0 and is handled like status 0.
                int status = response.optInt("status", 0);
                switch (status) {
                    case 0:
                        // Status 0 becomes a cancel only when isSdkReturnResult is true; otherwise
                        // no callback fires for it.
                        if (isSdkReturnResult) {
                            paymentJavaCallback.Error(ErrorCode.cpay_cancel, response.toString());
                        }
                        break;
                    case 1:
                    // Statuses 1, 2 and 3 are all treated as a completed payment.
                    case 2:
                    case 3:
                        paymentJavaCallback.Finish();
                        break;

                    case 4:
                        // Status 4 is a cancel regardless of isSdkReturnResult; any status above 4
                        // or below 0 gets no callback.
                        paymentJavaCallback.Error(ErrorCode.cpay_cancel, response.toString());
                        break;

                    default:
                        break;
                }

            }

            @Override
            public void Error(int code, String msg) {
                // Code and message are joined with no separator, so code 500 with msg "timeout"
                // gives "500timeout".
                paymentJavaCallback.Error(ErrorCode.pay_failure, code + msg);
            }
        });


    }

    /**
     * 预付款，准备支付
     */
    public static void prepay(int code, Activity activity, String pay_type, String channel, JSONObject channelParams,
                              PayData data, IJavaCallbackParm<JSONObject> listener) {

        // A logged-in user is a precondition here, since getToken is called without the null check
        // that requestPayResult and CancelPay make.
        UserData currlogUser = LoginManager.getInstance().getLoginedUser();
        // Element 0 is read without a length check, so the decoded token must have at least one
        // element.
        String token = LoginManager.getInstance().decodeTokenJson(currlogUser.getToken())[0];
        Log.d("LMDSDK", "http请求的用户id为： " + currlogUser.getUid());

        // app_id and use_app_id both carry Config.PlatformAppID.
        ApiRequest request = new ApiRequest.Builder("/trade/prepay")
                .setToken(token)
                .addParam("pay_type", pay_type)
                .addParam("app_id", Config.PlatformAppID)
                .addParam("use_app_id", Config.PlatformAppID)
                .addParam("role_id", data.roleID)
                .addParam("goods_id", data.goodsID)
                .addParam("goods_num", data.goodsNum)
                .addParam("attach", data.attach)
                .addParam("pay_sdk", data.pay_sdk)
                .addParam("channel", channel)
                .addParam("channel_params", channelParams)
                .addParam("track_params", LMDSDK.GetJsonArrayTrackEntities())
                .addParam("server_notify_addr", data.serverNotifyAddr)
                .build();

        // The caller's code is passed as the request's first argument, whereas the other requests
        // in this class fix it at 1.
        request.execute(code, activity, new IJavaCallbackParm<JSONObject>() {
            @Override
            public void Finish(JSONObject jsonObject) {
                // Handle the result
                Log.d("LMDSDK", "支付结果： " + jsonObject.toString());
                listener.Finish(jsonObject);
            }

            @Override
            public void Error(int code, String msg) {
                // Handle the error
                Log.d("LMDSDK", "Request fail code: " + code);
                listener.Error(NetworkAPIErrorCodeMappings.PrepayErrorCode(code), msg);
            }
        });
    }


    /**
     * No callback is taken: success and failure are only logged, and without a logged-in user no
     * request is made.
     */
    public static void CancelPay(Activity activity, String out_trade_no) {
        UserData currlogUser = LoginManager.getInstance().getLoginedUser();
        if (currlogUser == null) {
            return;
        }
        String token = LoginManager.getInstance().decodeTokenJson(currlogUser.getToken())[0];
        Log.d("LMDSDK", "http请求的用户id为： " + currlogUser.getUid());

        ApiRequest request = new ApiRequest.Builder("/trade/cancel")
                .setToken(token)
                .addParam("out_trade_no", out_trade_no)
                .build();

        request.execute(1, activity, new IJavaCallbackParm<JSONObject>() {
            @Override
            public void Finish(JSONObject jsonObject) {
                // Handle the result
                Log.d("LMDSDK", "out_trade_no： " + jsonObject.toString());
            }

            @Override
            public void Error(int code, String msg) {
                // Handle the error
                Log.d("LMDSDK", "out_trade_no Request fail code: " + code);
            }
        });
    }

    public static void VerifyReceipt(Activity activity, String pay_sdk, JSONObject channelParams, IJavaCallbackParm<JSONObject> listener) {

        UserData currlogUser = LoginManager.getInstance().getLoginedUser();
        // Same precondition as prepay: a logged-in user whose decoded token has at least one
        // element.
        String token = LoginManager.getInstance().decodeTokenJson(currlogUser.getToken())[0];
        Log.d("LMDSDK", "http请求的用户id为： " + currlogUser.getUid());

        ApiRequest request = new ApiRequest.Builder("/trade/verifyReceipt")
                .setToken(token)
                .addParam("pay_sdk", pay_sdk)
                .addParam("app_id", Config.PlatformAppID)
                .addParam("channel_params", channelParams)
                .build();

        request.execute(1, activity, new IJavaCallbackParm<JSONObject>() {
            @Override
            public void Finish(JSONObject jsonObject) {
                // Handle the result
                Log.d("LMDSDK", "验单结果： " + jsonObject.toString());
                listener.Finish(jsonObject);
            }

            @Override
            public void Error(int code, String msg) {
                // Handle the error
                Log.d("LMDSDK", "Request fail code: " + code);
                // Only the code is mapped; the server message reaches the listener unchanged.
                listener.Error(NetworkAPIErrorCodeMappings.VerifyReceiptPayErrorCode(code), msg);
            }
        });
    }

}
