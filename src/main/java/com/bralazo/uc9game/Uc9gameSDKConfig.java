/*
 * Holds fixed settings for the UC channel: its channel name, game id and sign key.
 */
package com.bralazo.uc9game;

public class Uc9gameSDKConfig {
    public static final String CHANNEL_NAME = "UC9Game";

    /**
     * GameID
     */
    public static final int GameID = 3117890;

    /**
     * 签名密钥
     */
    public static final String SignKey = "YOUR_SIGN_KEY";
}
