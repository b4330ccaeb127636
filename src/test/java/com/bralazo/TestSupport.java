/*
 * Test helpers shared by the Robolectric suites. reset writes fresh values into private static
 * fields by reflection, so a renamed or removed field makes every test setup throw. waitFor polls
 * a condition and idles the main looper between checks.
 */
package com.bralazo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Robolectric keeps static fields between tests: reset puts the SDK's process-wide state back to
 * a fresh start. waitFor runs the main looper until a condition holds (requests run on workers).
 */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * The values match a process that has never started: null singletons, false flags and state 0.
     * The entity lists are cleared in both classes that hold one.
     */
    public static void reset() throws Exception {
        set("com.bralazo.sdk.LMDSDK", "entities", null);
        set("com.bralazo.sdk.LMDSDK", "initialized", false);
        set("com.bralazo.sdk.LMDSDK", "privacyAgreed", false);
        set("com.bralazo.sdk.LMDSDK", "inGame", false);
        set("com.bralazo.sdk.LMDSDK", "activity", null);
        set("com.bralazo.lmdgame.SDKCreateEntities", "entities", null);
        set("com.bralazo.sdk.LoginManager", "instance", null);
        set("com.bralazo.sdk.PrivacyAgreementManager", "state", 0);
        set("com.bralazo.lmdprivacy.ProtocolWebDialogFragment", "singleDialog", null);
        set("com.bralazo.sdk.PermissionManager", "pendingCallback", null);
        set("com.bralazo.sdk.PermissionManager", "waitingForSettings", false);
        set("cn.uc.gamesdk.UCGameSdk", "instance", null);
    }

    public static void set(String className, String fieldName, Object value) throws Exception {
        // getDeclaredField finds only fields declared on that exact class; setting with a null
        // target works only for static fields.
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(null, value);
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Checks about every 20 ms for up to 15 seconds of wall-clock time.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Idling first lets main-thread work posted by worker threads run before the condition
            // is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in time");
    }
}
