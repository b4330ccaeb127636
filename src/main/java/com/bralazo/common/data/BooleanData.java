/*
 * Wraps a single boolean in an object; false until assigned.
 */
package com.bralazo.common.data;

public class BooleanData {
    public boolean value;
}
