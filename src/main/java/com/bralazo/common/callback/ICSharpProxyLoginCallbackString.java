package com.bralazo.common.callback;

/**
 * Implemented on the C# side for Login; account data arrives as JSON text.
 */
public interface ICSharpProxyLoginCallbackString {
    void Finish(String data);

    void Error(int code);

    void OnSwitchUser(String data);

    void OnUserLogout();
}
