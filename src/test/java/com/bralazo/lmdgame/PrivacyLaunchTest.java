/*
 * Robolectric tests of the consent flow in the Privacy launch activity. They cover the agreement
 * flag stored under AGREE_KEY, the consent dialog with its agree, disagree and policy-link views,
 * and the hand-off to SDKMainActivity, sometimes through a splash provider. Each test starts from
 * reset static state, finds dialogs through ShadowDialog and finds views inside them by id. The
 * last test checks that the exit tip and the policy page are rebuilt after recreation, and that a
 * page destroyed with its activity does not stop a new one from opening.
 */
package com.bralazo.lmdgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bralazo.TestSupport;
import com.bralazo.common.funcInterface.ISplashScreenProvider;
import com.bralazo.common.utils.StoreUtils;
import com.bralazo.lmdprivacy.LmdPrivacyPolicyDialogFragment;
import com.bralazo.lmdprivacy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PrivacyLaunchTest {
    /**
     * Preference key that the flow writes on agreement and reads at launch; tests set it to true
     * to skip the dialog.
     */
    private static final String AGREE_KEY = "lmd.store.privacy.agree";

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    private Privacy launch() {
        ActivityController<Privacy> controller = Robolectric.buildActivity(Privacy.class).setup();
        // Lets posted work, such as showing the dialog or starting the next activity, run before
        // the test looks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static Dialog consentDialog() {
        // The most recently shown dialog; right after launch this is expected to be the consent
        // dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void firstLaunchShowsConsentAndAgreeingEntersGame() {
        Privacy privacy = launch();
        Dialog dialog = consentDialog();
        assertNotNull(dialog.findViewById(R.id.btn_disagree));
        // Nothing is started until the user agrees.
        assertNull(shadowOf(privacy).getNextStartedActivity());

        dialog.findViewById(R.id.btn_agree).performClick();

        // Agreeing stores the consent, starts SDKMainActivity and finishes Privacy.
        assertTrue(StoreUtils.getBoolean(privacy, AGREE_KEY, false));
        Intent next = shadowOf(privacy).getNextStartedActivity();
        assertEquals(SDKMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void storedConsentGoesStraightToTheGame() {
        // With consent already stored no dialog is needed, and the game starts at once.
        StoreUtils.putBoolean(org.robolectric.RuntimeEnvironment.getApplication(), AGREE_KEY, true);
        Privacy privacy = launch();
        Intent next = shadowOf(privacy).getNextStartedActivity();
        assertEquals(SDKMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void splashProviderRunsBeforeTheGame() {
        StoreUtils.putBoolean(org.robolectric.RuntimeEnvironment.getApplication(), AGREE_KEY, true);
        int[] resultCode = new int[1];
        // The splash provider receives a request code and the result code it must send back; this
        // one records that result code and starts a placeholder activity.
        SDKCreateEntities.Create().AddEntity((ISplashScreenProvider) (activity, requestCode, splashResultCode) -> {
            resultCode[0] = splashResultCode;
            activity.startActivityForResult(new Intent("splash"), requestCode);
        });
        Privacy privacy = launch();
        Intent splash = shadowOf(privacy).getNextStartedActivity();
        assertEquals("splash", splash.getAction());
        // The game waits for the splash result instead of starting alongside the splash.
        assertNull(shadowOf(privacy).getNextStartedActivity());

        // Returning the result code the provider was given makes Privacy continue to the game.
        shadowOf(privacy).receiveResult(splash, resultCode[0], null);
        Intent next = shadowOf(privacy).getNextStartedActivity();
        assertEquals(SDKMainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void disagreeingShowsTheExitConfirmTip() {
        Privacy privacy = launch();
        consentDialog().findViewById(R.id.btn_disagree).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Dialog tip = ShadowDialog.getLatestDialog();
        TextView desc = tip.findViewById(R.id.ug_tips_desc);
        assertTrue(desc.getText().toString().contains("拒绝协议条款"));
        assertEquals("退出游戏", ((TextView) tip.findViewById(R.id.ug_tips_cancel)).getText().toString());
        // Reading with a default of true proves that disagreeing wrote false rather than leaving
        // the key unset.
        assertFalse(StoreUtils.getBoolean(privacy, AGREE_KEY, true));
        assertNull(shadowOf(privacy).getNextStartedActivity());
    }

    @Test
    public void privacyPolicyLinkOpensTheProtocolPage() {
        launch();
        consentDialog().findViewById(R.id.privacy_policy).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Dialog page = ShadowDialog.getLatestDialog();
        WebView webView = page.findViewById(R.id.ug_protocol_content);
        // The policy link opens a dialog whose WebView loads the policy URL and whose title is the
        // policy name.
        assertEquals(LmdPrivacyPolicyDialogFragment.privacyPolicyUrl, shadowOf(webView).getLastLoadedUrl());
        assertEquals("《用户隐私政策》", ((TextView) page.findViewById(R.id.ug_protocol_title)).getText().toString());
    }

    @Test
    public void openTipAndProtocolPageSurviveRecreationAndGoWithTheActivity() {
        ActivityController<Privacy> controller = Robolectric.buildActivity(Privacy.class).setup();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog consent = consentDialog();
        consent.findViewById(R.id.privacy_policy).performClick();
        // Both the policy page and the exit tip are open before the activity is recreated.
        consent.findViewById(R.id.btn_disagree).performClick();
        // recreate simulates a configuration change: the old activity is destroyed and a new one
        // is built from its saved state.
        controller.recreate();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        TextView exit = null;
        Dialog page = null;
        // After recreation both old and new dialogs are in the shown list, so only those still
        // showing are matched by their views.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.ug_tips_cancel) != null) {
                exit = dialog.findViewById(R.id.ug_tips_cancel);
            }
            if (dialog.isShowing() && dialog.findViewById(R.id.ug_protocol_title) != null) {
                page = dialog;
            }
        }
        assertEquals(View.VISIBLE, exit.getVisibility());
        assertEquals("退出游戏", exit.getText().toString());
        assertEquals("《用户隐私政策》", ((TextView) page.findViewById(R.id.ug_protocol_title)).getText().toString());
        WebView webView = page.findViewById(R.id.ug_protocol_content);
        assertEquals(LmdPrivacyPolicyDialogFragment.privacyPolicyUrl, shadowOf(webView).getLastLoadedUrl());

        // Destroyed with its activity, undismissed, the page does not block the next one.
        controller.pause().stop().destroy();
        launch();
        consentDialog().findViewById(R.id.privacy_policy).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A new Privacy must still be able to open its own policy page after the old one went
        // away.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.ug_protocol_title));
    }
}
