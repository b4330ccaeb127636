/*
 * Provider initialized with the privacy agreement flag; completion arrives through IJavaCallback.
 */
package com.bralazo.common.funcInterface;

import android.app.Activity;

import com.bralazo.common.callback.IJavaCallback;

public interface IInitProvider extends IEntity {
    void Init(Activity activity, boolean hasAgreedPrivacyAgreement, IJavaCallback callback);
}
