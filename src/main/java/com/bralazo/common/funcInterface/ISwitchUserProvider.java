/*
 * Provider that starts a user switch from the given activity; it returns nothing.
 */
package com.bralazo.common.funcInterface;

import android.app.Activity;

public interface ISwitchUserProvider extends IEntity {
    void SwitchUser(Activity activity);
}
