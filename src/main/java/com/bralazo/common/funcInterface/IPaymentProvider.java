/*
 * Payment provider with two calls: GetChannelParams returns channel JSON for a PayData, and
 * Payment takes a prepay order JSON and reports through IJavaCallback.
 */
package com.bralazo.common.funcInterface;

import android.app.Activity;

import com.bralazo.common.callback.IJavaCallback;
import com.bralazo.common.data.PayData;

import org.json.JSONObject;

public interface IPaymentProvider extends IEntity {
    JSONObject GetChannelParams(Activity activity, PayData payData);

    void Payment(Activity activity, JSONObject prepayOrder, IJavaCallback callback);
}
