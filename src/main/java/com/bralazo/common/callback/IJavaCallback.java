/*
 * Result callback with two outcomes: Finish with no data, or Error.
 */
package com.bralazo.common.callback;

/**
 * 无返回数据的结果回调
 */
public interface IJavaCallback {
    void Finish();

    void Error(int code, String message);
}
