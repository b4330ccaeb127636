/*
 * Runs Init on every IInitProvider entity from LMDSDK and reports to one callback: Finish once
 * every provider has finished, or Error once on the first failure. The counter and error flag are
 * static and guarded by a shared lock.
 */
package com.bralazo.sdk;

import android.app.Activity;

import com.bralazo.common.api.impl.GameApi;
import com.bralazo.common.callback.IJavaCallback;
import com.bralazo.common.funcInterface.IInitProvider;

import java.util.ArrayList;

public class InitManager {
    public static void Init(Activity activity, boolean hasAgreedPrivacyAgreement, IJavaCallback callback) {
        initError = false;
        ArrayList<IInitProvider> baseProviderArrayList = LMDSDK.GetEntities(IInitProvider.class);
        // With no providers, Finish is called at once and GetAppInfo is skipped.
        if (baseProviderArrayList.isEmpty()) {
            callback.Finish();
            return;
        }

        GameApi.GetAppInfo(activity, null);

        // Reset before the loop because a provider may call Finish during its own Init. With three
        // providers, the third Finish raises the count to 3 and triggers callback.Finish.
        initCounter = 0;
        for (IInitProvider provider : baseProviderArrayList) {
            provider.Init(activity, hasAgreedPrivacyAgreement, new IJavaCallback() {
                @Override
                public void Finish() {
                    synchronized (lock) {
                        initCounter++;
                        if (initCounter == baseProviderArrayList.size())
                            callback.Finish();
                    }
                }

                @Override
                public void Error(int state, String msg) {
                    synchronized (lock) {
                        // Later errors are ignored, and the message is dropped: null is passed in
                        // its place.
                        if (!initError) {
                            initError = true;
                            callback.Error(state, null);
                        }
                    }
                }
            });
        }
    }

    private static int initCounter = 0;
    private static final Object lock = new Object();
    private static boolean initError = false;
}
