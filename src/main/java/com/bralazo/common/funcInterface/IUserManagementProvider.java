/*
 * Provider that opens user management from the given activity; it returns nothing.
 */
package com.bralazo.common.funcInterface;

import android.app.Activity;

public interface IUserManagementProvider extends IEntity {
    void UserManagement(Activity activity);
}
