/*
 * Unity host activity that wires the game to the SDK. SDKInit routes UnityEngine messages to
 * UnityPlayer.UnitySendMessage and registers the shared entities. Each lifecycle callback then
 * goes to every registered entity that implements the matching lifecycle interface through
 * LMDSDK.EntitiesEachCallback. The order matters: the entity onCreate hooks run before the base
 * activity's own onCreate, and the pause, resume, destroy and configuration hooks run after it.
 */
package com.bralazo.lmdgame;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.bralazo.common.callback.IEach;
import com.bralazo.common.lifecycleinterface.IActivityOnConfigurationChangedProvider;
import com.bralazo.common.lifecycleinterface.IOnActivityResult;
import com.bralazo.common.lifecycleinterface.IOnCreate;
import com.bralazo.common.lifecycleinterface.IOnCreateLate;
import com.bralazo.common.lifecycleinterface.IOnDestroy;
import com.bralazo.common.lifecycleinterface.IOnPause;
import com.bralazo.common.lifecycleinterface.IOnResume;
import com.bralazo.config.Config;
import com.bralazo.sdk.LMDSDK;
import com.bralazo.sdk.PermissionManager;
import com.bralazo.unityengine.ISendMessageCallbak;
import com.bralazo.unityengine.UnityEngine;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;

public class SDKMainActivity extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come first: the entity callbacks below iterate the entities that SDKInit registers.
        SDKInit();
        LMDSDK.EntitiesEachCallback(IOnCreate.class, new IEach<IOnCreate>() {
            @Override
            public void Item(IOnCreate element) {
                element.onCreate(SDKMainActivity.this, savedInstanceState);
            }
        });

        // Late-create hooks run after every IOnCreate hook, and still before super.onCreate.
        LMDSDK.EntitiesEachCallback(IOnCreateLate.class, new IEach<IOnCreateLate>() {
            @Override
            public void Item(IOnCreateLate entity) {
                entity.OnCreateLate(SDKMainActivity.this, savedInstanceState);
            }
        });
        super.onCreate(savedInstanceState);
        // Shown only after super.onCreate has returned and only while the Config switch is on.
        if (Config.isEnableMaskView) {
            LMDSDK.ShowMaskView(this, mUnityPlayer);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        Configuration configuration = newBase.getResources().getConfiguration();
        configuration.fontScale = 1;
        super.attachBaseContext(newBase);
    }

    // UnityPlayer versions differ: try "onResume" first, then fall back to "resume"
    private void unityPlayerOnResume() {
        Class unityPlayerClass = mUnityPlayer.getClass();
        try {
            Method method = unityPlayerClass.getMethod("onResume");
            method.invoke(mUnityPlayer);
        } catch (Exception e) {
            try {
                Method method = unityPlayerClass.getMethod("resume");
                method.invoke(mUnityPlayer);
            } catch (Exception e1) {
                // If neither method can be found or invoked, the player is not resumed and only
                // the stack trace is printed.
                e1.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // The Unity player is resumed before the base handler and before the result is fanned out
        // to each IOnActivityResult entity.
        unityPlayerOnResume();
        super.onActivityResult(requestCode, resultCode, data);
        LMDSDK.EntitiesEachCallback(IOnActivityResult.class, new IEach<IOnActivityResult>() {
            @Override
            public void Item(IOnActivityResult entity) {
                entity.onActivityResult(requestCode, resultCode, data);
            }
        });
    }

    private void SDKInit() {
        // Any message UnityEngine sends is passed straight to UnityPlayer.UnitySendMessage as
        // target object name, method name and string argument.
        UnityEngine.Init(new ISendMessageCallbak() {
            @Override
            public void SendMessage(String obj, String method, String message) {
                UnityPlayer.UnitySendMessage(obj, method, message);
            }
        });
        // Registers the same Entities instance Privacy used, this time passing true.
        LMDSDK.SetProviderInterfaces(this, SDKCreateEntities.Create(), true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LMDSDK.EntitiesEachCallback(IOnPause.class, new IEach<IOnPause>() {
            @Override
            public void Item(IOnPause element) {
                element.OnPause(SDKMainActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focus is reported to the player before the entity resume hooks and the permission check
        // run.
        mUnityPlayer.windowFocusChanged(true);
        LMDSDK.EntitiesEachCallback(IOnResume.class, new IEach<IOnResume>() {
            @Override
            public void Item(IOnResume entity) {
                entity.OnResume(SDKMainActivity.this);
            }
        });
        // Runs after every IOnResume entity hook.
        PermissionManager.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LMDSDK.EntitiesEachCallback(IOnDestroy.class, new IEach<IOnDestroy>() {
            @Override
            public void Item(IOnDestroy entity) {
                entity.OnDestroy(SDKMainActivity.this);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The base handler runs first, then PermissionManager gets the full request code,
        // permissions and grant results.
        PermissionManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Every entity implementing the provider interface receives the activity and the new
        // configuration, after the base class has handled the change.
        LMDSDK.EntitiesEachCallback(IActivityOnConfigurationChangedProvider.class, new IEach<IActivityOnConfigurationChangedProvider>() {
            @Override
            public void Item(IActivityOnConfigurationChangedProvider element) {
                element.ActivityOnConfigurationChanged(SDKMainActivity.this, newConfig);
            }
        });
    }
}
