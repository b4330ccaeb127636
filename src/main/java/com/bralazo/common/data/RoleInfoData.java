package com.bralazo.common.data;

/**
 * Role info reported by the game; handed to every IReportRoleInfoProvider.
 */
public class RoleInfoData {
}
