/*
 * Hook receiving the activity and its new Configuration when the device configuration changes.
 */
package com.bralazo.common.lifecycleinterface;

import android.app.Activity;
import android.content.res.Configuration;

import com.bralazo.common.funcInterface.IEntity;

public interface IActivityOnConfigurationChangedProvider extends IEntity {
    void ActivityOnConfigurationChanged(Activity activity, Configuration newConfig);
}
