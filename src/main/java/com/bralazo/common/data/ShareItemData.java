/*
 * Pairs a platform string with an integer share type; no logic.
 */
package com.bralazo.common.data;

public class ShareItemData {

    public String platform;
    public int shareType;
}
