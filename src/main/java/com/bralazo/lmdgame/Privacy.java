/*
 * Launch activity that runs before the game. On a fresh start it registers the SDK entities, shows
 * the privacy agreement, then shows the splash screen if a splash provider is registered, and
 * finally opens SDKMainActivity. If the SDK already reports in-game status, it skips all of that
 * and opens the game directly. Any route ends in EnterGame, which replaces this activity with
 * SDKMainActivity.
 */
package com.bralazo.lmdgame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.data.BooleanData;
import com.bralazo.common.funcInterface.ISplashScreenProvider;
import com.bralazo.sdk.ActivityRequestCode;
import com.bralazo.sdk.ActivityResultCode;
import com.bralazo.sdk.LMDSDK;
import com.bralazo.sdk.PrivacyAgreementManager;

public class Privacy extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before any content view is set, which this activity never does.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        makeNavigationBarTransparent();
        if (LMDSDK.IsInGameStatus()) {
            Recovery();
        } else {
            Init();
        }
    }

    private void Init() {
        // Uses the same lazily built Entities instance that SDKMainActivity later registers,
        // passing false where the main activity passes true.
        LMDSDK.SetProviderInterfaces(this, SDKCreateEntities.Create(), false);
        // Both the success and the error outcome of the agreement lead on to the splash step, so a
        // failed agreement flow does not block entry to the game.
        PrivacyAgreementManager.PrivacyAgreement(this, new IJavaCallbackParm<BooleanData>() {
            @Override
            public void Finish(BooleanData data) {
                SplashScreenEnterGame();
            }

            @Override
            public void Error(int code, String message) {
                SplashScreenEnterGame();
            }
        });
    }

    private void Recovery() {
        EnterGame();
    }

    private void makeNavigationBarTransparent() {
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            getWindow().setNavigationBarContrastEnforced(false);
        }
    }

    private void SplashScreenEnterGame() {
        ISplashScreenProvider iSplashScreenProvider = LMDSDK.GetEntity(ISplashScreenProvider.class);
        // With no splash provider registered the game opens at once; otherwise entry waits for
        // onActivityResult to see the splash result.
        if (iSplashScreenProvider == null) {
            EnterGame();
        } else {
            iSplashScreenProvider.StartActivity(this, ActivityRequestCode.splashScreenCode, ActivityResultCode.splashScreenCode);
        }
    }

    private void EnterGame() {
        Intent intent = new Intent(this, SDKMainActivity.class);
        startActivity(intent);
        // Zero animation ids remove the transition, and finish() takes this activity off the back
        // stack so Back cannot return to it.
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ActivityRequestCode.privacyCode && resultCode == ActivityResultCode.privacyCode) {
        } else if (requestCode == ActivityRequestCode.splashScreenCode && resultCode == ActivityResultCode.splashScreenCode) {
            // The game opens only when both the request code and the result code match the splash
            // values; any other pair is ignored.
            EnterGame();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        Configuration configuration = newBase.getResources().getConfiguration();
        // Fixing fontScale at 1 makes the user's system font-size setting leave this activity's
        // text sizes unchanged.
        configuration.fontScale = 1;
        super.attachBaseContext(newBase.createConfigurationContext(configuration));
    }
}
