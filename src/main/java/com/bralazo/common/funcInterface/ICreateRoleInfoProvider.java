/*
 * Provider handed the game's role creation data with the current activity.
 */
package com.bralazo.common.funcInterface;

import android.app.Activity;

import com.bralazo.common.data.CreateRoleInfoData;

public interface ICreateRoleInfoProvider extends IEntity {
    void CreateRole(Activity activity, CreateRoleInfoData data);
}
