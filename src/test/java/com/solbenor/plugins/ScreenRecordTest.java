/*
 * Checks screen recording through PlatformTool and ScreenRecordService. bindService() creates the
 * service, registers its binder for the tool's bind and calls RemoveLoadingLogoNormal, after which
 * the tool has asked for projection consent. consent() answers that request with a Projection
 * binder. Recording then starts with StartScreenRecord and stops with StopScreenRecord, and the
 * tests follow each step through the service's log lines and its foreground state. Each consent
 * covers one recording, so the next recording must ask again.
 */
package com.solbenor.plugins;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.media.projection.IMediaProjectionCallback;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;

import com.screenrecord.ScreenRecordService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowService;

public class ScreenRecordTest extends UnityHost {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The system side of a consent, as the consent activity hands it back. */
    static class Projection extends android.media.projection.IMediaProjection.Stub {
        /**
         * Each method here is a no-op or a fixed answer: video only, with no audio or secure
         * video, flags passed through unchanged, and the projection always valid.
         */
        public void start(IMediaProjectionCallback c) {}
        public void stop() {}
        public boolean canProjectAudio() { return false; }
        public boolean canProjectVideo() { return true; }
        public boolean canProjectSecureVideo() { return false; }
        public int applyVirtualDisplayFlags(int f) { return f; }
        public void registerCallback(IMediaProjectionCallback c) {}
        public void unregisterCallback(IMediaProjectionCallback c) {}
        public android.app.ActivityOptions.LaunchCookie getLaunchCookie() { return null; }
        public int getTaskId() { return -1; }
        public void setLaunchCookie(android.app.ActivityOptions.LaunchCookie c) {}
        public void setTaskId(int t) {}
        public boolean isValid() { return true; }
        public void notifyVirtualDisplayCreated(int id) {}
    }

    private ShadowService bindService() {
        ScreenRecordService service = Robolectric.buildService(ScreenRecordService.class).create().get();
        // Robolectric answers the tool's bindService for this component with the service's own
        // binder, so the tool talks to this real ScreenRecordService instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ScreenRecordService.class), service.onBind(null));
        // Must run, with the looper idled, before consent(), which expects the consent request to
        // have been started by then.
        tool.gameActivity.RemoveLoadingLogoNormal();
        idle();
        return shadowOf(service);
    }

    private void consent() {
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        // The consent request targets the system's MediaProjectionPermission activity.
        assertTrue(ask.intent.getComponent().getClassName().contains("MediaProjectionPermission"));
        Bundle extras = new Bundle();
        extras.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, new Projection());
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, new Intent().putExtras(extras));
    }

    private static boolean recorded(String what) {
        // Matches log lines under the service tag that start with record and end with the given
        // text, such as the size and path, or finished: followed by the path.
        return ShadowLog.getLogsForTag(ScreenRecordService.TAG).stream().anyMatch(i -> i.msg.startsWith("record") && i.msg.endsWith(what));
    }

    @Test
    public void recordsToThePathAtTheQuality() {
        ShadowService service = bindService();
        consent();
        String path = folder.getRoot() + "/clips/run.mp4";
        // A width and height set before starting appear in the log as 1280x720.
        tool.SetScreenrecordQuality(1280, 720);
        tool.StartScreenRecord(path);
        assertTrue(recorded("1280x720 to " + path));
        // The clips folder did not exist beforehand, so recording created it for the output file.
        assertTrue(new java.io.File(path).getParentFile().isDirectory());
        assertNotNull(service.getLastForegroundNotification());
        tool.StopScreenRecord();
        assertTrue(recorded("finished: " + path));
        // Stopping logs the finished path and takes the service out of the foreground.
        assertTrue(service.isForegroundStopped());
    }

    @Test
    public void nextRecordingAsksForConsentAgain() {
        bindService();
        consent();
        tool.StartScreenRecord(folder.getRoot() + "/a.mp4");
        tool.StopScreenRecord();
        tool.StartScreenRecord(folder.getRoot() + "/b.mp4");
        // The second recording has no consent yet, so starting it records nothing; the new consent
        // then starts it with no further call.
        assertFalse(recorded("b.mp4"));
        consent();
        assertTrue(recorded("b.mp4"));
    }

    @Test
    public void refusedConsentRecordsNothing() {
        bindService();
        // Each cancelled consent is followed by a start, which asks for consent again; after two
        // refusals the service has logged nothing.
        for (int i = 0; i < 2; i++) {
            ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
            shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
            tool.StartScreenRecord(folder.getRoot() + "/c.mp4");
        }
        assertTrue(ShadowLog.getLogsForTag(ScreenRecordService.TAG).isEmpty());
    }
}
