/*
 * Provider that pays for one PayData purchase and reports completion or error through
 * IJavaCallback.
 */
package com.bralazo.common.funcInterface;

import android.app.Activity;

import com.bralazo.common.callback.IJavaCallback;
import com.bralazo.common.data.PayData;

public interface IPayProvider extends IEntity {
    void Pay(Activity activity, PayData payData, IJavaCallback callback);
}
