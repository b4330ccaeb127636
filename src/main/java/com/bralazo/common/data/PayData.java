package com.bralazo.common.data;

/**
 * One purchase as the game describes it; pay_sdk is filled in by the payment provider.
 */
public class PayData {
    public String roleID;
    public String goodsID;
    public int goodsNum;
    public String attach;
    public String pay_sdk;
    public String serverNotifyAddr;
}
