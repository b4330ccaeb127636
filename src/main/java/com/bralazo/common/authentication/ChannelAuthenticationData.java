package com.bralazo.common.authentication;

/**
 * Channel name plus the channel's sign-in data, sent to /auth/signInWithChannel.
 */
public class ChannelAuthenticationData {
    public String channel;
    public IChannelAuthentication channelAuthentication;
}
