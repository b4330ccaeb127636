package com.bralazo.common.data;

/**
 * Result of a token refresh.
 */
public class RefreshTokenData {
    public String token;
    public String uid;
    public long expired_time;
}
