/*
 * Lifecycle hook given the activity that is pausing.
 */
package com.bralazo.common.lifecycleinterface;

import android.app.Activity;

import com.bralazo.common.funcInterface.IEntity;

public interface IOnPause extends IEntity {
    void OnPause(Activity activity);
}
