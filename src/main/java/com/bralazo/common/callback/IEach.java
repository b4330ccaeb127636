/*
 * Single-method callback, called once per item of type T.
 */
package com.bralazo.common.callback;

/**
 * 实体列表遍历回调
 */
public interface IEach<T> {
    void Item(T item);
}
