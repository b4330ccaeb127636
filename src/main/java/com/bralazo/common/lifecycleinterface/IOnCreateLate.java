/*
 * Create hook taking the same activity and saved state Bundle as IOnCreate.
 */
package com.bralazo.common.lifecycleinterface;

import android.app.Activity;
import android.os.Bundle;

import com.bralazo.common.funcInterface.IEntity;

public interface IOnCreateLate extends IEntity {
    void OnCreateLate(Activity activity, Bundle savedInstanceState);
}
