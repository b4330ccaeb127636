package com.bralazo.sdk;

/**
 * Result codes that the SDK's own activities return.
 */
public class ActivityResultCode {
    public static final int privacyCode = 20001;
    public static final int splashScreenCode = 20002;
}
