/*
 * Provider that starts a channel login and answers through ILoginCallback.
 */
package com.bralazo.common.funcInterface;

import android.app.Activity;

import com.bralazo.common.callback.ILoginCallback;

public interface ILoginProvider extends IEntity {
    void Login(Activity activity, ILoginCallback callback);
}
