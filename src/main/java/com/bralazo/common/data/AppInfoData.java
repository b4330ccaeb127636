package com.bralazo.common.data;

/**
 * App id and platform server address that the game hands to SetServerInfo.
 */
public class AppInfoData {
    public String appId;
    public String serverUrl;
}
