/*
 * Provider reporting a registration by name, without the success flag that ITrackEventProvider
 * takes.
 */
package com.bralazo.common.funcInterface.track;

import android.app.Activity;

import com.bralazo.common.funcInterface.IEntity;

public interface ITrackRegisterProvider extends IEntity {
    void TrackRegister(Activity activity, String registerName);
}
