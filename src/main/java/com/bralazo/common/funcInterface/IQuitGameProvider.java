/*
 * Quit-game provider; it answers with BooleanData through the callback for the given activity.
 */
package com.bralazo.common.funcInterface;

import android.app.Activity;

import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.data.BooleanData;

public interface IQuitGameProvider extends IEntity {
    void QuitGame(Activity activity, IJavaCallbackParm<BooleanData> callback);
}
