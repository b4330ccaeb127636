/*
 * Provider that logs out and reports its outcome as BooleanData through the callback.
 */
package com.bralazo.common.funcInterface;

import android.app.Activity;

import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.data.BooleanData;

public interface ILogoutProvider extends IEntity {
    void Logout(Activity activity, IJavaCallbackParm<BooleanData> callback);
}
