/*
 * Game-facing login callback that delivers AccountCallbackData, not channel sign-in data.
 */
package com.bralazo.common.callback;

import com.bralazo.common.data.AccountCallbackData;

/**
 * 游戏登录回调
 */
public interface LoginCallback {
    void Finish(AccountCallbackData data);

    void Error(int code, String message);

    void SwitchUser(AccountCallbackData data);

    void UserLogout();
}
