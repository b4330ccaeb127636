/*
 * Robolectric tests of CSharpPlatformBridge, the calls the C# side makes into the SDK, each run
 * inside GameFixture with a started activity and server. Game implements the optional provider
 * interfaces and records what reaches it; tests register it through SDKCreateEntities. Tests then
 * compare the recorded calls, and the strings the bridge returns or delivers to Calls, before
 * init, after init and with the provider registered. The permission test answers the system
 * permission screen by hand through Robolectric's started-activity queue.
 */
package com.bralazo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;

import com.bralazo.GameFixture;
import com.bralazo.GameFixture.Calls;
import com.bralazo.common.callback.IJavaCallback;
import com.bralazo.common.data.BooleanData;
import com.bralazo.common.data.CreateRoleInfoData;
import com.bralazo.common.data.RoleInfoData;
import com.bralazo.common.data.ShareData;
import com.bralazo.common.data.ShareItemData;
import com.bralazo.common.funcInterface.ICreateRoleInfoProvider;
import com.bralazo.common.funcInterface.IFloatWindowProvider;
import com.bralazo.common.funcInterface.IGetDeviceIDProvider;
import com.bralazo.common.funcInterface.IGetPackageVariantTypeProvider;
import com.bralazo.common.funcInterface.IGetShareItemsProvider;
import com.bralazo.common.funcInterface.IReportRoleInfoProvider;
import com.bralazo.common.funcInterface.IShareProvider;
import com.bralazo.common.funcInterface.ISwitchUserProvider;
import com.bralazo.common.funcInterface.IUserManagementProvider;
import com.bralazo.common.funcInterface.aihelp.AIHelpData;
import com.bralazo.common.funcInterface.aihelp.IAIHelpProvider;
import com.bralazo.common.funcInterface.track.ITrackEventProvider;
import com.bralazo.common.funcInterface.track.ITrackRegisterProvider;
import com.bralazo.common.funcInterface.track.TrackEventData;
import com.bralazo.lmdgame.SDKCreateEntities;
import com.bralazo.lmdprivacy.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class BridgeCallsTest {
    /**
     * A fresh fixture for each test, so every test starts from reset static state with its own
     * server.
     */
    @Rule
    public final GameFixture game = new GameFixture();
    /**
     * The SDK sees this provider only after addProvider; before that, provider-backed calls answer
     * without it.
     */
    private final Game provider = new Game();

    private void addProvider() {
        // Once added, the provider's interfaces count as available, as ApiAvailable shows in
        // providerCallsReceiveTheirData.
        SDKCreateEntities.Create().AddEntity(provider);
    }

    /** A game's providers: each records the call it gets. */
    static class Game implements IShareProvider, IAIHelpProvider, IUserManagementProvider, ISwitchUserProvider,
            IReportRoleInfoProvider, ICreateRoleInfoProvider, IFloatWindowProvider, IGetShareItemsProvider,
            IGetPackageVariantTypeProvider, IGetDeviceIDProvider, ITrackEventProvider, ITrackRegisterProvider {
        final List<String> calls = new CopyOnWriteArrayList<>();

        public void Share(Activity a, ShareData data, IJavaCallback callback) {
            calls.add("Share");
            // Answers at once, which is why the test can read the result without waiting.
            callback.Finish();
        }

        public void AIHelp(Activity a, AIHelpData data) {
            calls.add("AIHelp");
        }

        public void UserManagement(Activity a) {
            calls.add("UserManagement");
        }

        public void SwitchUser(Activity a) {
            calls.add("SwitchUser");
        }

        public void ReportRoleInfo(Activity a, RoleInfoData data) {
            calls.add("ReportRoleInfo");
        }

        public void CreateRole(Activity a, CreateRoleInfoData data) {
            calls.add("CreateRole");
        }

        public void FloatWindow(Activity a, BooleanData data) {
            calls.add("FloatWindow:" + data.value);
        }

        /**
         * A single item that the bridge serialises into the JSON checked in
         * providerCallsReceiveTheirData.
         */
        public ArrayList<ShareItemData> GetShareItems(Activity a) {
            ShareItemData item = new ShareItemData();
            item.platform = "wechat";
            item.shareType = 2;
            return new ArrayList<>(List.of(item));
        }

        public String GetPackageVariantType(Activity a) {
            return "cn";
        }

        public String GetDeviceID(Activity a) {
            return "device-7";
        }

        public void TrackEvent(Activity a, TrackEventData data) {
            calls.add("TrackEvent:" + data.eventName);
        }

        public void TrackSetGamerId(Activity a, String gamerId) {
            calls.add("TrackSetGamerId:" + gamerId);
        }

        public void TrackRegister(Activity a, String type, boolean ok) {
            calls.add("TrackRegister:" + type + ":" + ok);
        }

        public void TrackRegister(Activity a, String name) {
            calls.add("TrackRegisterName:" + name);
        }
    }

    @Test
    public void shareGoesToTheProvider() throws Exception {
        Calls early = new Calls();
        // Called before init; the expected answers are Error:1016 before init, Error:5000 after
        // init with no provider, and Finish once the provider exists.
        CSharpPlatformBridge.Share("{}", early);
        game.init();
        Calls none = new Calls();
        CSharpPlatformBridge.Share("{}", none);
        addProvider();
        Calls shared = new Calls();
        CSharpPlatformBridge.Share("{}", shared);
        assertEquals(List.of("Error:1016", "Error:5000", "Finish"), List.of(early.last(), none.last(), shared.last()));
    }

    @Test
    public void privacyRunsTheConsentFlow() {
        assertEquals(0, CSharpPlatformBridge.PrivacyAgreementStatus());
        Calls calls = new Calls();
        CSharpPlatformBridge.Privacy(calls);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
        assertEquals("Finish:{\"value\":true}", calls.last());
        assertEquals(1, CSharpPlatformBridge.PrivacyAgreementStatus());
    }

    @Test
    public void quitGameAnswersAfterTheUcExit() throws Exception {
        game.init();
        Calls calls = new Calls();
        CSharpPlatformBridge.QuitGame(calls);
        // The answer comes through the main looper, so the test waits for it with await.
        assertEquals("Finish:{\"value\":true}", calls.await(1).last());
    }

    @Test
    public void trackingReachesEveryTracker() throws Exception {
        addProvider();
        // Sent before init, so it must reach neither the provider nor the built-in tracker's log.
        CSharpPlatformBridge.TrackEvent("{\"eventName\":\"early\"}");
        game.init();
        CSharpPlatformBridge.TrackEvent("{\"eventName\":\"level_up\",\"jsonData\":\"{}\"}");
        CSharpPlatformBridge.TrackSetGamerId("g-9");
        CSharpPlatformBridge.TrackRegister("phone");
        // Called on LMDSDK directly rather than through the bridge; it reaches the two-argument
        // TrackRegister.
        LMDSDK.TrackRegister("UC9Game", true);
        // Only the calls made after init appear, in call order.
        assertEquals(List.of("TrackEvent:level_up", "TrackSetGamerId:g-9", "TrackRegisterName:phone", "TrackRegister:UC9Game:true"), provider.calls);
        // The post-init event also reaches the built-in tracker, which logs under its own tag.
        assertTrue(ShadowLog.getLogsForTag("SolarEngine").stream().anyMatch(i -> i.msg.startsWith("TrackEvent level_up")));
        assertTrue(ShadowLog.getLogsForTag("SolarEngine").stream().noneMatch(i -> i.msg.contains("early")));
    }

    @Test
    public void providerCallsReceiveTheirData() throws Exception {
        // Without a provider the bridge returns an empty JSON array for share items and null for
        // the variant type.
        assertEquals("[]", CSharpPlatformBridge.GetShareItems());
        assertNull(CSharpPlatformBridge.GetPackageVariantType());
        Settings.Secure.putString(game.activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // Without a provider the device id is the system ANDROID_ID set just above.
        assertEquals("a1b2c3d4e5f60718", CSharpPlatformBridge.GetDeviceID());
        // A provider-backed API counts as unavailable until its provider is added, while the login
        // API is always reported as present.
        assertFalse(CSharpPlatformBridge.ApiAvailable("IShareProvider"));
        assertTrue(CSharpPlatformBridge.ApiAvailable("ILoginProvider"));
        assertEquals("UC9Game", CSharpPlatformBridge.GetChannelId());

        addProvider();
        game.init();
        CSharpPlatformBridge.OpenAIHelp("{}");
        CSharpPlatformBridge.UserManagement();
        CSharpPlatformBridge.SwitchUser();
        CSharpPlatformBridge.ReportRoleInfo("{}");
        CSharpPlatformBridge.ReportCreateRoleInfo("{}");
        CSharpPlatformBridge.SetFloatWindow("{\"value\":true}");
        // Each bridge call reached the provider once, in order; SetFloatWindow's JSON value
        // arrives as data.value.
        assertEquals(List.of("AIHelp", "UserManagement", "SwitchUser", "ReportRoleInfo", "CreateRole", "FloatWindow:true"), provider.calls);
        assertEquals("[{\"platform\":\"wechat\",\"shareType\":2}]", CSharpPlatformBridge.GetShareItems());
        assertEquals("cn", CSharpPlatformBridge.GetPackageVariantType());
        // With a provider, the device id comes from it instead of from ANDROID_ID.
        assertEquals("device-7", CSharpPlatformBridge.GetDeviceID());
        assertTrue(CSharpPlatformBridge.ApiAvailable("IShareProvider"));
    }

    @Test
    public void removeMaskViewTakesTheLogoAway() {
        ViewGroup player = (ViewGroup) ((ViewGroup) game.activity.findViewById(android.R.id.content)).getChildAt(0);
        // Before removal the first child of the content view has exactly one child.
        assertEquals(1, player.getChildCount());
        CSharpPlatformBridge.RemoveMaskView();
        // The removal is posted to the main thread, so it shows only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, player.getChildCount());
    }

    private Calls requestRecord() {
        Calls calls = new Calls();
        // The permissions JSON holds a single RECORD_AUDIO entry.
        CSharpPlatformBridge.RequestPermissions("{\"permissions\":[\"" + Manifest.permission.RECORD_AUDIO + "\"]}", calls);
        return calls;
    }

    /** The system's answer to the pending request, delivered as the permission screen returns it. */
    private void answer(int result) {
        // Takes the pending request from the started-activity queue, so each answer goes to the
        // latest request.
        Intent request = shadowOf(game.activity).getNextStartedActivity();
        Intent data = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.RECORD_AUDIO})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result});
        shadowOf(game.activity).receiveResult(request, Activity.RESULT_OK, data);
    }

    @Test
    public void requestPermissionsReportsGrantRefusalAndSettings() {
        // With the rationale flag on, a denial counts as a plain refusal and answers false at
        // once.
        shadowOf(game.activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        Calls refused = requestRecord();
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(game.activity).getLastRequestedPermission().requestedPermissions[0]);
        answer(PackageManager.PERMISSION_DENIED);
        assertEquals("Finish:{\"value\":false}", refused.last());

        // With the rationale flag off, a denial is treated as permanent: the SDK shows a dialog
        // offering the app settings and holds the callback.
        shadowOf(game.activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, false);
        Calls forGood = requestRecord();
        answer(PackageManager.PERMISSION_DENIED);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(game.activity.getString(com.bralazo.sdk.R.string.lmd_sdk_permission_title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(game.activity).getNextStartedActivity().getAction());
        // No answer arrives while the user is away in the settings screen.
        assertTrue(forGood.events.isEmpty());
        shadowOf(game.activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Resuming after settings checks the permission again and answers true now that it is
        // granted.
        game.controller.pause().resume();
        assertEquals("Finish:{\"value\":true}", forGood.last());

        // An already granted permission answers true at once, without a new request.
        assertEquals("Finish:{\"value\":true}", requestRecord().last());
    }
}
