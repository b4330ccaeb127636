/*
 * Provider returning a device id string for the given activity.
 */
package com.bralazo.common.funcInterface;

import android.app.Activity;

public interface IGetDeviceIDProvider extends IEntity {
    String GetDeviceID(Activity activity);
}
