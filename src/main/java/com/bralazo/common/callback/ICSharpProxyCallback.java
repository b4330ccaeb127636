package com.bralazo.common.callback;

/**
 * Implemented on the C# side and handed in through CSharpPlatformBridge.
 */
public interface ICSharpProxyCallback {
    void Finish();

    void Error(int code);
}
