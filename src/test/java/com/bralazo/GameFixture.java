/*
 * JUnit rule that gives each test a running game. before resets static SDK state, starts the local
 * platform server, launches SDKMainActivity and sends the server address; after stops the server.
 * Calls collects, as strings in a thread-safe list, every callback the C# bridge delivers. await
 * drives the main looper until enough callbacks have arrived, which is how init and login block
 * until the SDK answers.
 */
package com.bralazo;

import com.bralazo.common.callback.ICSharpProxyCallback;
import com.bralazo.common.callback.ICSharpProxyCallbackString;
import com.bralazo.common.callback.ICSharpProxyLoginCallbackString;
import com.bralazo.lmdgame.SDKMainActivity;
import com.bralazo.sdk.CSharpPlatformBridge;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import platformserver.PlatformServer;

/**
 * The game as Unity drives it: SDKMainActivity started, the platform server stand-in running and
 * SetServerInfo pointing the SDK at it, for each test (a JUnit rule). Calls records what the C#
 * callbacks receive.
 */
public class GameFixture extends ExternalResource {
    public static final String APP_ID = "app-1";
    public PlatformServer server;
    public ActivityController<SDKMainActivity> controller;
    public SDKMainActivity activity;

    @Override
    protected void before() throws Exception {
        // Must run before the activity starts, because static SDK state survives between
        // Robolectric tests.
        TestSupport.reset();
        server = PlatformServer.start(APP_ID);
        controller = Robolectric.buildActivity(SDKMainActivity.class).setup();
        activity = controller.get();
        // Points the SDK at this run's server; the URL is read from the freshly started instance.
        serverInfo(APP_ID, server.url());
    }

    @Override
    protected void after() {
        server.stop();
    }

    public static void serverInfo(String appId, String url) {
        // The JSON is built by plain concatenation, so appId and url must not contain quotes or
        // backslashes.
        CSharpPlatformBridge.SetServerInfo("{\"appId\":\"" + appId + "\",\"serverUrl\":\"" + url + "\"}");
    }

    /** Points the SDK at a freshly started server that knows none of the earlier users and tokens. */
    public void freshServer() {
        // The old server is stopped first, and serverInfo is sent again because the URL comes from
        // the new instance.
        server.stop();
        server = PlatformServer.start(APP_ID);
        serverInfo(APP_ID, server.url());
    }

    public void init() throws InterruptedException {
        Calls calls = new Calls();
        // Waits for one callback of any kind, so an Error answer also ends the wait.
        CSharpPlatformBridge.Init(true, calls);
        calls.await(1);
    }

    /** Signs in and returns the Finish JSON. */
    public Calls login() throws InterruptedException {
        Calls calls = new Calls();
        CSharpPlatformBridge.Login(calls);
        // A login that answers Error still returns; callers check last() to tell the outcomes
        // apart.
        calls.await(1);
        return calls;
    }

    public static class Calls implements ICSharpProxyCallback, ICSharpProxyCallbackString, ICSharpProxyLoginCallbackString {
        /**
         * Copy-on-write because callbacks can arrive from worker threads while the test thread
         * reads.
         */
        public final List<String> events = new CopyOnWriteArrayList<>();

        public Calls await(int count) throws InterruptedException {
            // Throws AssertionError after 15 seconds if fewer than count events have arrived.
            TestSupport.waitFor(() -> events.size() >= count);
            return this;
        }

        public String last() {
            // Throws IndexOutOfBoundsException when nothing has arrived yet.
            return events.get(events.size() - 1);
        }

        @Override
        public void Finish() {
            events.add("Finish");
        }

        @Override
        public void Finish(String data) {
            // Recorded as "Finish:" followed by the JSON, for example Finish:{"value":true}, and
            // compared by tests as whole strings.
            events.add("Finish:" + data);
        }

        @Override
        public void Error(int code) {
            events.add("Error:" + code);
        }

        @Override
        public void OnSwitchUser(String data) {
            events.add("SwitchUser:" + data);
        }

        @Override
        public void OnUserLogout() {
            events.add("Logout");
        }
    }
}
