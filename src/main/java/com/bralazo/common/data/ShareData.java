package com.bralazo.common.data;

/**
 * Share request from the game; handed to the IShareProvider.
 */
public class ShareData {
}
