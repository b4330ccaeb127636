/*
 * Real-name provider: RealName reports through IJavaCallback, and PlayTimeRestrictions takes a
 * play time and a server time.
 */
package com.bralazo.common.funcInterface;

import android.app.Activity;

import com.bralazo.common.callback.IJavaCallback;

public interface ICustomRealNameProvider extends IEntity {
    void RealName(Activity activity, String uid, IJavaCallback callback);

    void PlayTimeRestrictions(Activity activity, long playTime, long serverTime);
}
