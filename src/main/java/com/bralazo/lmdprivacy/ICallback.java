/*
 * Declares a single no-argument action for deferred work.
 */
package com.bralazo.lmdprivacy;

public interface ICallback {

    void Invoke();
}
