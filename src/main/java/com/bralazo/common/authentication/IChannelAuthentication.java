package com.bralazo.common.authentication;

/**
 * Marker of a channel's sign-in data.
 */
public interface IChannelAuthentication {
}
