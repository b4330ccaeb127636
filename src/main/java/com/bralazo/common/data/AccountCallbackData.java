/*
 * Mutable holder for an account result; loginType starts at zero, strings null.
 */
package com.bralazo.common.data;

public class AccountCallbackData {

    public int loginType = 0;
    public String uid;
    public String token;
    public String nickName;


}
