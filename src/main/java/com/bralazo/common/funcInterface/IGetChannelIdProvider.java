/*
 * Provider returning a channel id string for the given activity.
 */
package com.bralazo.common.funcInterface;

import android.app.Activity;

public interface IGetChannelIdProvider extends IEntity {
    String GetChannelId(Activity activity);
}
