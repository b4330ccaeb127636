/*
 * Asks for privacy consent and records the outcome in the shared static state before passing the
 * answer on. Without a registered IPrivacyProvider it reports agreement synchronously, on the
 * caller's thread. Otherwise the provider's callback decides. In every path the caller's callback
 * runs after state is updated, so it can read the new value.
 */
package com.bralazo.sdk;

import android.app.Activity;

import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.data.BooleanData;
import com.bralazo.common.funcInterface.IPrivacyProvider;

/**
 * Runs the privacy agreement through the IPrivacyProvider entity; without one it counts as
 * agreed at once. state: 0 not asked yet, 1 agreed, 2 refused.
 */
public class PrivacyAgreementManager {
    public static int state = 0;

    public static void PrivacyAgreement(Activity activity, IJavaCallbackParm<BooleanData> callback) {
        IPrivacyProvider provider = LMDSDK.GetEntity(IPrivacyProvider.class);
        if (provider == null) {
            state = 1;
            BooleanData data = new BooleanData();
            data.value = true;
            callback.Finish(data);
            return;
        }
        provider.Privacy(activity, new IJavaCallbackParm<BooleanData>() {
            @Override
            public void Finish(BooleanData data) {
                // A null result counts as refused, the same as a value of false.
                state = data != null && data.value ? 1 : 2;
                callback.Finish(data);
            }

            @Override
            public void Error(int code, String message) {
                state = 2;
                callback.Error(code, message);
            }
        });
    }
}
