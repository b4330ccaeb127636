/*
 * Lifecycle hook given the activity that is being destroyed.
 */
package com.bralazo.common.lifecycleinterface;

import android.app.Activity;

import com.bralazo.common.funcInterface.IEntity;

public interface IOnDestroy extends IEntity {
    void OnDestroy(Activity activity);
}
