/*
 * Two distinct int request codes for activity launches, 10001 and 10002.
 */
package com.bralazo.sdk;

/**
 * startActivityForResult request codes.
 */
public class ActivityRequestCode {
    public static final int privacyCode = 10001;
    public static final int splashScreenCode = 10002;
}
