/*
 * Holds three integers, x, y and orientation, each zero until assigned.
 */
package com.bralazo.common.data;

public class ScreenData {

    public int x;
    public int y;
    public int orientation;
}
