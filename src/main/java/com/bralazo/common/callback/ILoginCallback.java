/*
 * Channel sign-in callback. Finish hands over ChannelAuthenticationData. SwitchUser comes in two
 * forms: one takes resolved account data, the other takes channel data and answers through a
 * callback.
 */
package com.bralazo.common.callback;

import android.app.Activity;

import com.bralazo.common.authentication.ChannelAuthenticationData;
import com.bralazo.common.data.AccountCallbackData;
import com.bralazo.common.data.BooleanData;

/**
 * 渠道登录回调
 */
public interface ILoginCallback {
    void Finish(ChannelAuthenticationData data);

    void Error(int code, String message);

    void SwitchUser(AccountCallbackData data);

    void SwitchUser(Activity activity, ChannelAuthenticationData data, IJavaCallbackParm<BooleanData> callback);

    void UserLogout();
}
