/*
 * Provider that starts a splash screen activity, given request and result codes.
 */
package com.bralazo.common.funcInterface;

import android.app.Activity;

public interface ISplashScreenProvider extends IEntity {
    void StartActivity(Activity activity, int requestCode, int resultCode);
}
