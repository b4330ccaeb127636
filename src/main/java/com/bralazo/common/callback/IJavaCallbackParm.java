/*
 * Typed callback; ApiRequest passes reply data to Finish and failures to Error.
 */
package com.bralazo.common.callback;

/**
 * 带返回数据的结果回调
 */
public interface IJavaCallbackParm<T> {
    void Finish(T data);

    void Error(int code, String message);
}
