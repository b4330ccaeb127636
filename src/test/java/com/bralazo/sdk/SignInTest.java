/*
 * Exercises init, login, logout, token refresh, account switch and real-name gating through
 * CSharpPlatformBridge against the fixture's server. Each call reports "Finish", "Finish:<json>"
 * or "Error:<code>" into a Calls recorder, and JSON payloads are parsed after stripping the
 * "Finish:" prefix. Side effects are checked in Config, LoginManager, SharedPreferences and the
 * Unity and SolarEngine log tags. Two nested helpers read state the SDK keeps to itself: the
 * LMDSDK init flag by reflection and the stored user in SharedPreferences. The error ladders show
 * that consent and a finished init must come before a login can succeed.
 */
package com.bralazo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.bralazo.GameFixture;
import com.bralazo.GameFixture.Calls;
import com.bralazo.TestSupport;
import com.bralazo.common.callback.IJavaCallback;
import com.bralazo.common.funcInterface.ICustomRealNameProvider;
import com.bralazo.common.funcInterface.ISetServerInfoProvider;
import com.bralazo.config.Config;
import com.bralazo.lmdgame.SDKCreateEntities;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import cn.uc.gamesdk.UCGameSdk;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Rule
    public final GameFixture game = new GameFixture();

    /**
     * Matches a substring anywhere in the whole captured Unity log, so a message from earlier in
     * the same test also counts.
     */
    private static boolean unityGot(String text) {
        return ShadowLog.getLogsForTag("Unity").stream().anyMatch(item -> item.msg.contains(text));
    }

    @Test
    public void setServerInfoPointsConfigAtTheServerAndTellsTheProvider() {
        // The fixture has already written its server info into Config before the test body runs.
        assertEquals(GameFixture.APP_ID, Config.PlatformAppID);
        assertEquals(game.server.url(), Config.PlatformBaseUrl);
        List<String> told = new ArrayList<>();
        // Checked straight after serverInfo, so the provider must be told synchronously.
        SDKCreateEntities.Create().AddEntity((ISetServerInfoProvider) (activity, data) -> told.add(data.appId + " " + data.serverUrl));
        GameFixture.serverInfo("app-2", game.server.url());
        assertEquals(List.of("app-2 " + game.server.url()), told);
        assertEquals("app-2", Config.PlatformAppID);
    }

    @Test
    public void initFinishesAndTakesTheServersSwitches() throws Exception {
        // The server's switch reaches Config only after init finishes, so the flag is polled.
        game.server.isEnablePay = false;
        Calls calls = new Calls();
        CSharpPlatformBridge.Init(true, calls);
        calls.await(1);
        assertEquals("Finish", calls.last());
        TestSupport.waitFor(() -> !Config.isEnablePay);

        // Reuses the recorder; the second Finish is asserted without waiting, so a repeated init
        // answers at once.
        CSharpPlatformBridge.Init(true, calls);
        assertEquals(List.of("Finish", "Finish"), calls.events);
    }

    @Test
    public void initRefusals() throws Exception {
        Calls refused = new Calls();
        // Without consent init refuses synchronously with 1016; after TestSupport.reset the
        // noEntities case expects 1002.
        CSharpPlatformBridge.Init(false, refused);
        assertEquals("Error:1016", refused.last());

        TestSupport.reset();
        Calls noEntities = new Calls();
        CSharpPlatformBridge.Init(true, noEntities);
        assertEquals("Error:1002", noEntities.last());
    }

    @Test
    public void loginSignsInWithTheUcSidAndKeepsTheUser() throws Exception {
        game.init();
        // The login payload carries uid and token, and the account must appear in the stored user,
        // the current user, the logined flag, a register notice to Unity with code 20006, and a
        // SolarEngine TrackRegister log line.
        JSONObject account = new JSONObject(game.login().last().substring("Finish:".length()));
        UserDataCheck.assertStored(game.activity, account.getString("uid"));
        assertEquals(account.getString("uid"), LoginManager.getInstance().currLoginedUser.getUid());
        assertFalse(account.getString("token").isEmpty());
        assertTrue(LoginManager.getInstance().logined);
        assertTrue(unityGot("LMDChannelNotify: {\"code\":20006,\"message\":\"LMD_Register_Complete\"}"));
        assertTrue(ShadowLog.getLogsForTag("SolarEngine").stream().anyMatch(i -> i.msg.equals("TrackRegister UC9Game true")));
    }

    @Test
    public void loginErrors() throws Exception {
        Calls noConsent = new Calls();
        CSharpPlatformBridge.Init(false, new Calls());
        CSharpPlatformBridge.Login(noConsent);
        assertEquals("Error:1016", noConsent.last());

        Calls beforeInit = new Calls();
        CSharpPlatformBridge.Init(true, new Calls());
        CSharpPlatformBridge.Login(beforeInit);
        assertEquals("Error:1002", beforeInit.last());
        // The preceding Init(true) finishes asynchronously, so the test waits on LMDSDK's private
        // flag before logging in.
        TestSupport.waitFor(() -> LMDSDKState.initialized());

        // An unknown app id makes login fail with 3022.
        GameFixture.serverInfo("no-such-app", game.server.url());
        assertEquals("Error:3022", game.login().last());

        game.server.stop();
        // The app id is restored so that the stopped server is the only fault, giving 3012.
        GameFixture.serverInfo(GameFixture.APP_ID, game.server.url());
        assertEquals("Error:3012", game.login().last());
    }

    @Test
    public void closedRegistrationReports3019AfterTheOkDialog() throws Exception {
        game.init();
        game.server.registrationOpen = false;
        Calls calls = new Calls();
        CSharpPlatformBridge.Login(calls);
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // While the dialog is showing, nothing has been reported; 3019 arrives only after its OK
        // button is clicked.
        assertTrue(calls.events.isEmpty());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(game.activity.getString(R.string.lmd_sdk_msg_ok), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Error:3019", calls.await(1).last());
    }

    @Test
    public void logoutResetsAndReportsTrue() throws Exception {
        game.init();
        game.login();
        Calls calls = new Calls();
        CSharpPlatformBridge.Logout(calls);
        // Logout answers synchronously with a true value and clears the logined flag.
        assertEquals("Finish:{\"value\":true}", calls.last());
        assertFalse(LoginManager.getInstance().logined);
    }

    @Test
    public void refreshTokenGivesANewTokenTheSdkKeepsUsing() throws Exception {
        Calls notLoggedIn = new Calls();
        CSharpPlatformBridge.RefreshToken(notLoggedIn);
        // Refreshing before any login fails synchronously with Error:0.
        assertEquals("Error:0", notLoggedIn.last());

        game.init();
        JSONObject account = new JSONObject(game.login().last().substring("Finish:".length()));
        Calls calls = new Calls();
        CSharpPlatformBridge.RefreshToken(calls);
        JSONObject refreshed = new JSONObject(calls.await(1).last().substring("Finish:".length()));
        assertEquals(account.getString("uid"), refreshed.getString("uid"));
        assertNotEquals(account.getString("token"), refreshed.getString("token"));
        // expired_time is in seconds, hence the division by 1000.
        assertTrue(refreshed.getLong("expired_time") > System.currentTimeMillis() / 1000);

        Calls again = new Calls();
        CSharpPlatformBridge.RefreshToken(again);
        assertTrue(again.await(1).last().startsWith("Finish:"));
        Calls pay = new Calls();
        // A payment after two refreshes still reaches the UC pay and ends like an unpaid one with
        // 4001, showing the SDK keeps using the refreshed token.
        CSharpPlatformBridge.Pay("{\"roleID\":\"r1\",\"goodsID\":\"gem60\",\"goodsNum\":1}", pay);
        assertEquals("Error:4001", pay.await(1).last());

        game.freshServer();
        Calls unknown = new Calls();
        CSharpPlatformBridge.RefreshToken(unknown);
        // Against a fresh server the refresh fails with Error:2.
        assertEquals("Error:2", unknown.await(1).last());
    }

    @Test
    public void accountSwitchLogsOutAndSignsInAgain() throws Exception {
        game.init();
        Calls calls = game.login();
        // The switch adds a second login result to the same recorder, and its payload must differ
        // from the first.
        UCGameSdk.defaultSdk().switchAccount();
        calls.await(2);
        assertTrue(calls.events.get(1).startsWith("Finish:"));
        assertNotEquals(calls.events.get(0), calls.events.get(1));
    }

    @Test
    public void customRealNameProviderGatesTheLogin() throws Exception {
        List<String> seen = new ArrayList<>();
        // Registered before init; it records each call, and RealName finishes at once so the login
        // may go on.
        SDKCreateEntities.Create().AddEntity(new ICustomRealNameProvider() {
            @Override
            public void RealName(Activity activity, String uid, IJavaCallback callback) {
                seen.add("RealName:" + uid);
                callback.Finish();
            }

            @Override
            public void PlayTimeRestrictions(Activity activity, long playTime, long serverTime) {
                seen.add("PlayTime:" + playTime);
            }
        });
        game.init();
        // A server reply of not-real sends the uid to RealName, and the login still finishes.
        game.server.defaultIsReal = false;
        JSONObject account = new JSONObject(game.login().last().substring("Finish:".length()));
        assertEquals("RealName:" + account.getString("uid"), seen.get(0));

        game.server.defaultIsReal = true;
        // Real but with zero play time calls PlayTimeRestrictions(0) and fails the login with
        // 3016, leaving the user logged out.
        game.server.defaultPlayTime = 0;
        assertEquals("Error:3016", game.login().last());
        assertEquals("PlayTime:0", seen.get(1));
        assertFalse(LoginManager.getInstance().logined);
    }

    /** Reads LMDSDK's private init flag. */
    static final class LMDSDKState {
        static boolean initialized() {
            try {
                // The field is static, so getBoolean takes null; any reflection failure becomes an
                // AssertionError.
                java.lang.reflect.Field field = LMDSDK.class.getDeclaredField("initialized");
                field.setAccessible(true);
                return field.getBoolean(null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }

    static final class UserDataCheck {
        static void assertStored(Context context, String uid) {
            // A missing entry reads as "", which fails the check with the stored JSON as the
            // message; the uid must appear as a quoted JSON value.
            String json = context.getSharedPreferences("lmd_sdk_store", Context.MODE_PRIVATE).getString("lmd.store.logined.user", "");
            assertTrue(json, json.contains("\"uid\":\"" + uid + "\""));
        }
    }
}
