/*
 * Checks how PlatformTool reads query parameters from the VIEW intent that opened the app, and
 * that a plain launch yields none.
 */
package com.solbenor.plugins;

import static org.junit.Assert.*;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;

public class UrlParamsTest extends UnityHost {
    @Test
    public void openedFromBrowserKeepsTheParameters() {
        activity.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("lmdgame://open?uid=42&from=web")));
        tool.SetFromURLData();
        // Opening from a URL sends OnOpenAppFromBrower with an empty argument.
        assertEquals("PlatformTool.OnOpenAppFromBrower: ", lastUnity());
        assertTrue(tool.HaveUrlParams());
        assertEquals("42", tool.GetUrlParam("uid"));
        // An unknown key gives null, but after ClearUrlParam the cleared uid gives the empty
        // string.
        assertNull(tool.GetUrlParam("missing"));
        assertTrue(tool.ClearUrlParam());
        assertFalse(tool.HaveUrlParams());
        assertEquals("", tool.GetUrlParam("uid"));
    }

    @Test
    public void plainLaunchHasNoParameters() {
        tool.SetFromURLData();
        assertNull(lastUnity());
        assertFalse(tool.HaveUrlParams());
    }
}
