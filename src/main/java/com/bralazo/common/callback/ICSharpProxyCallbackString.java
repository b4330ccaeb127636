package com.bralazo.common.callback;

/**
 * Implemented on the C# side; results arrive as JSON text.
 */
public interface ICSharpProxyCallbackString {
    void Finish(String data);

    void Error(int code);
}
