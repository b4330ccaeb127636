package com.bralazo.common.data;

/**
 * Android permission names to request.
 */
public class PermissionData {
    public String[] permissions;
}
