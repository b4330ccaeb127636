/*
 * Provider given an activity and a BooleanData flag for the float window.
 */
package com.bralazo.common.funcInterface;

import android.app.Activity;

import com.bralazo.common.data.BooleanData;

public interface IFloatWindowProvider extends IEntity {
    void FloatWindow(Activity activity, BooleanData data);
}
