package com.bralazo.common.data;

/**
 * Role creation info reported by the game; handed to every ICreateRoleInfoProvider.
 */
public class CreateRoleInfoData {
}
