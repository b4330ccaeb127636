/*
 * Provider for unfinished orders. QueryUncompleteOrder answers with JSON,
 * GetQueryUncompleteOrderPaySDK returns a pay SDK string, and ConsumePurchase takes verification
 * JSON with an IJavaCallback.
 */
package com.bralazo.common.funcInterface;

import android.app.Activity;

import com.bralazo.common.callback.IJavaCallback;
import com.bralazo.common.callback.IJavaCallbackParm;

import org.json.JSONObject;

public interface IQueryUncompleteOrderProvider extends IEntity {
    void QueryUncompleteOrder(Activity activity, IJavaCallbackParm<JSONObject> callback);

    String GetQueryUncompleteOrderPaySDK();

    void ConsumePurchase(Activity activity, JSONObject verifyData, IJavaCallback callback);
}
