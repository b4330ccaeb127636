/*
 * Drives purchases through a channel payment provider. It gets the provider's channel params,
 * creates a server order with PayApi.prepay, stores that order's out_trade_no under the PayData,
 * and then passes the order to the provider. PaymentVerifyReceipt adds a server receipt check
 * after the provider pays, and the provider consumes the purchase only when the check returns
 * err_code 0. QueryUncompleteOrder runs the same check and consume for purchases a registered
 * provider reports as unfinished, and only logs the results. Cancel reads the stored out_trade_no,
 * so it acts only for a PayData whose prepay has finished.
 */
package com.bralazo.sdk;

import android.app.Activity;

import com.bralazo.common.api.impl.PayApi;
import com.bralazo.common.callback.IJavaCallback;
import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.data.PayData;
import com.bralazo.common.funcInterface.IPaymentProvider;
import com.bralazo.common.funcInterface.IPaymentVerifyReceiptProvider;
import com.bralazo.common.funcInterface.IQueryUncompleteOrderProvider;
import com.bralazo.common.log.Log;

import java.util.Hashtable;

import org.json.JSONObject;

public class PaymentManager {


    private static final String prepay_out_trade_no_key = "out_trade_no";

    /**
     * Shared by all calls. Hashtable finds entries by PayData's equals and hashCode and rejects
     * null keys or values. An entry stays until Cancel removes it.
     */
    private static Hashtable<PayData, String> pay_trade_dict = new Hashtable<>();

    public static void Payment(final Activity activity, final PayData payData, final IPaymentProvider paymentProvider, final IJavaCallback callback) {
        JSONObject channelParams = paymentProvider.GetChannelParams(activity, payData);
        // A missing provider result becomes an empty object, so prepay always gets channel params.
        if (channelParams == null) {
            channelParams = new JSONObject();
        }

        PayApi.prepay(1, activity, "DIRECT", LMDSDK.GetChannelId(), channelParams, payData, new IJavaCallbackParm<JSONObject>() {
            @Override
            public void Finish(JSONObject prepayOrder) {
                Log.d("Payment","launcher pay");
                // Recorded before the provider starts paying so that Cancel can find the trade
                // number. A response without out_trade_no stores an empty string, which Cancel
                // then skips.
                pay_trade_dict.put(payData, prepayOrder.optString(prepay_out_trade_no_key, ""));
                paymentProvider.Payment(activity, prepayOrder, callback);
            }

            @Override
            public void Error(int errorCode, String message) {
                Log.d("LMDSDK", "服务器创建订单失败：error code" + errorCode);
                // Prepay failures reach the caller with the server's code unchanged.
                callback.Error(errorCode,message);
            }
        });
    }

    public static void PaymentVerifyReceipt(final Activity activity, final PayData payData, final IPaymentVerifyReceiptProvider paymentProvider, final IJavaCallback callback) {
        JSONObject channelParams = paymentProvider.GetChannelParams(activity, payData);

        if (channelParams == null) {
            channelParams = new JSONObject();
        }

        PayApi.prepay(1, activity, "DIRECT", LMDSDK.GetChannelId(), channelParams, payData, new IJavaCallbackParm<JSONObject>() {
            @Override
            public void Finish(JSONObject prepayOrder) {
                Log.d("Payment","VerifyReceipt pay");
                pay_trade_dict.put(payData, prepayOrder.optString(prepay_out_trade_no_key, ""));
                paymentProvider.Payment(activity, prepayOrder, new IJavaCallbackParm<JSONObject>() {
                    @Override
                    public void Finish(final JSONObject verifyData) {

                        PayApi.VerifyReceipt(activity, payData.pay_sdk, verifyData, new IJavaCallbackParm<JSONObject>() {
                            @Override
                            public void Finish(JSONObject verifyReceipt) {
                                // Only 0 counts as verified. Any other code, including -1 when
                                // err_code is absent, goes to the caller with error_msg as the
                                // message.
                                int errCode = verifyReceipt.optInt("err_code", -1);
                                if (errCode == 0) {
                                    Log.d("LMDSDK", "验单支付成功");
                                    // The caller's callback is handed to ConsumePurchase, so on a
                                    // verified receipt the caller hears back only through the
                                    // provider.
                                    paymentProvider.ConsumePurchase(activity, verifyData, callback);
                                } else {
                                    final String errMsg = verifyReceipt.optString("error_msg");
                                    callback.Error(errCode,errMsg);
                                    Log.d("LMDSDK", "验单支付失败：" + errMsg);
                                }
                            }

                            @Override
                            public void Error(int errorCode, String message) {
                                Log.d("LMDSDK", "验单请求失败：error code" + errorCode);

                                callback.Error(errorCode,message);
                            }
                        });
                    }

                    @Override
                    public void Error(int errorCode, String message) {
                        Log.d("LMDSDK", "SDK验单支付失败：error code" + errorCode);
                        callback.Error(errorCode,message);
                    }
                });

            }

            @Override
            public void Error(int errorCode, String message) {
                Log.d("LMDSDK", "服务器创建订单失败：error code" + errorCode);
                callback.Error(errorCode,message);
            }
        });
    }

    public static void QueryUncompleteOrder(final Activity activity) {
        // Without a registered provider there is nothing to query, and the method returns quietly.
        final IQueryUncompleteOrderProvider queryUncompleteOrderProvider = LMDSDK.GetEntity(IQueryUncompleteOrderProvider.class);

        if(queryUncompleteOrderProvider != null) {
            queryUncompleteOrderProvider.QueryUncompleteOrder(activity, new IJavaCallbackParm<JSONObject>() {
                @Override
                public void Finish(final JSONObject verifyData) {
                    // No PayData exists here, so the pay SDK name comes from the provider.
                    PayApi.VerifyReceipt(activity, queryUncompleteOrderProvider.GetQueryUncompleteOrderPaySDK(), verifyData, new IJavaCallbackParm<JSONObject>() {
                        @Override
                        public void Finish(JSONObject verifyReceipt) {
                            // Only an err_code of 0 leads to consuming. A missing key reads as
                            // -1 and leaves the purchase unconsumed.
                            int errCode = verifyReceipt.optInt("err_code", -1);
                            if (errCode == 0) {
                                Log.d("LMDSDK", "验单支付成功");
                                // No caller waits on recovered orders, so consume gets a null
                                // callback and its outcome is only logged.
                                queryUncompleteOrderProvider.ConsumePurchase(activity, verifyData, null);
                            } else {
                                final String errMsg = verifyReceipt.optString("error_msg");
                                Log.d("LMDSDK", "验单支付失败：" + errMsg);
                            }
                        }

                        @Override
                        public void Error(int errorCode, String message) {
                            Log.d("LMDSDK", "验单请求失败：error code" + errorCode);
                        }
                    });
                }

                @Override
                public void Error(int errorCode, String message) {
                    Log.d("LMDSDK", "查询未完成订单失败：error code" + errorCode);
                }
            });

        }
    }

    /**
     * The entry is removed even when its trade number is empty, so a second Cancel with the same
     * PayData does nothing. Only a non-empty out_trade_no leads to a server cancel request.
     */
    public static void Cancel(final Activity activity, PayData payData) {
        if (pay_trade_dict.containsKey(payData)) {
            final String out_trade_no = pay_trade_dict.get(payData);
            pay_trade_dict.remove(payData);
            if(out_trade_no != null && !out_trade_no.isEmpty()) {
                PayApi.CancelPay(activity, out_trade_no);
            }
        }
    }
}
