/*
 * Carries the UC login sid as channel authentication for the common login flow.
 */
package com.bralazo.uc9game;

import com.bralazo.common.authentication.IChannelAuthentication;

public class Uc9gameChannelAuthenticationData implements IChannelAuthentication {

    public String sid;

}
