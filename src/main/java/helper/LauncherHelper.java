/*
 * Switches which launcher alias of this package is enabled and reports the current one.
 * changeLauncher checks the target against the given list, enables it, then disables every other
 * listed name. getCurrentLauncher walks the same list. It treats a component as enabled if it was
 * explicitly enabled, or left at its default with enabled set in the manifest.
 */
package helper;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.solbenor.plugins.ui.GameActivity;

/**
 * Switches the app icon: each name is a launcher activity-alias of this package (a full class
 * name, or one starting with "."). Exactly one of them is left enabled.
 */
public class LauncherHelper {
    public static final String TAG = "LauncherHelper";
    public static LauncherHelper instance;

    /**
     * Lazily created singleton; the instance holds no state.
     */
    public static LauncherHelper getInstance() {
        if (instance == null) {
            instance = new LauncherHelper();
        }
        return instance;
    }

    /* 启用 launcherName，禁用其余；launcherName 不在列表中时不做改动 */
    public boolean changeLauncher(String[] packageNames, String launcherName) {
        // Rejecting names outside the list means a bad name never leads to disabling the listed
        // aliases.
        if (packageNames == null || launcherName == null || !contains(packageNames, launcherName)) {
            Log.e(TAG, "changeLauncher: unknown launcher " + launcherName);
            return false;
        }
        Context context = GameActivity.activity();
        PackageManager pm = context.getPackageManager();
        try {
            // 先启用新的，保证桌面上始终有一个入口
            pm.setComponentEnabledSetting(component(context, launcherName),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            // Every other listed alias is disabled, so after success one alias from the list stays
            // enabled. DONT_KILL_APP keeps the game process running while this happens.
            for (String name : packageNames) {
                if (!name.equals(launcherName)) {
                    pm.setComponentEnabledSetting(component(context, name),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                }
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "changeLauncher failed", e);
            return false;
        }
    }

    /* 第一个处于启用状态的入口；都未启用时返回 "" */
    public String getCurrentLauncher(String[] packageNames) {
        if (packageNames == null) {
            return "";
        }
        Context context = GameActivity.activity();
        PackageManager pm = context.getPackageManager();
        for (String name : packageNames) {
            try {
                ComponentName componentName = component(context, name);
                int state = pm.getComponentEnabledSetting(componentName);
                // DEFAULT means no runtime override exists, so the manifest's enabled attribute
                // decides.
                if (state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                        || (state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT && enabledInManifest(pm, componentName))) {
                    return name;
                }
            } catch (Exception e) {
                // A name that cannot be read is logged and skipped, and the loop moves on to the
                // next one.
                Log.e(TAG, "getCurrentLauncher: " + name, e);
            }
        }
        return "";
    }

    private static boolean enabledInManifest(PackageManager pm, ComponentName componentName) {
        try {
            // MATCH_DISABLED_COMPONENTS lets an alias disabled in the manifest still be found, so
            // it yields false rather than an exception.
            ActivityInfo info = pm.getActivityInfo(componentName, PackageManager.MATCH_DISABLED_COMPONENTS);
            return info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static ComponentName component(Context context, String name) {
        // A name starting with "." gets the package prepended, so ".IconB" in package com.x
        // becomes com.x.IconB; full names are used as given.
        return ComponentName.createRelative(context.getPackageName(), name);
    }

    private static boolean contains(String[] names, String name) {
        for (String n : names) {
            // equals is called on the non-null target, so null entries in the list never match and
            // never throw.
            if (name.equals(n)) {
                return true;
            }
        }
        return false;
    }
}
