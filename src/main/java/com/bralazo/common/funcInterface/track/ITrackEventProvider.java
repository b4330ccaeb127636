/*
 * Tracking provider with three calls: a named event with JSON payloads, the gamer id, and a
 * registration result. SolarEngine implements all three by logging.
 */
package com.bralazo.common.funcInterface.track;

import android.app.Activity;

import com.bralazo.common.funcInterface.IEntity;

public interface ITrackEventProvider extends IEntity {
    void TrackEvent(Activity activity, TrackEventData data);

    void TrackSetGamerId(Activity activity, String gamerId);

    void TrackRegister(Activity activity, String registerType, boolean isSuccess);
}
