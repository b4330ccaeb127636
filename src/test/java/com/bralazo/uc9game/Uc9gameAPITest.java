/*
 * Builds a bare Uc9gameAPI and calls Login, Init and Payment while the UC SDK refuses them,
 * checking that each refusal reaches the matching callback with its code. Outcomes land in one
 * shared list as "<call> Finish" or "<call> <code>", so the assertion also fixes their order.
 * Login's ILoginCallback forwards only Finish and Error, and ignores switch and logout events.
 */
package com.bralazo.uc9game;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.bralazo.GameFixture;
import com.bralazo.common.authentication.ChannelAuthenticationData;
import com.bralazo.common.callback.IJavaCallback;
import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.callback.ILoginCallback;
import com.bralazo.common.data.AccountCallbackData;
import com.bralazo.common.data.BooleanData;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The UC channel entity as a game's entity set drives it, when the UC SDK refuses a call. */
@RunWith(RobolectricTestRunner.class)
public class Uc9gameAPITest {
    @Rule
    public final GameFixture game = new GameFixture();

    private final List<String> got = new CopyOnWriteArrayList<>();

    /**
     * Tags each outcome with the call's name so the one list shows which call ended and how.
     */
    private IJavaCallback callback(String call) {
        return new IJavaCallback() {
            @Override
            public void Finish() {
                got.add(call + " Finish");
            }

            @Override
            public void Error(int code, String message) {
                got.add(call + " " + code);
            }
        };
    }

    @Test
    public void refusedSdkCallsReachTheirCallbacks() throws Exception {
        Uc9gameAPI uc = new Uc9gameAPI();
        IJavaCallback login = callback("login");
        uc.Login(game.activity, new ILoginCallback() {
            @Override
            public void Finish(ChannelAuthenticationData data) {
                login.Finish();
            }

            @Override
            public void Error(int code, String message) {
                login.Error(code, message);
            }

            @Override
            public void SwitchUser(AccountCallbackData data) {
            }

            @Override
            public void SwitchUser(Activity activity, ChannelAuthenticationData data, IJavaCallbackParm<BooleanData> callback) {
            }

            @Override
            public void UserLogout() {
            }
        });
        uc.Init(null, false, callback("init"));
        uc.Payment(game.activity, new JSONObject(), callback("pay"));
        // The list is checked right after the calls, without waiting, and its order matches the
        // call order, so each refusal must be reported before its call returns.
        assertEquals(List.of("login 3999", "init 2000", "pay 4999"), got);
    }
}
