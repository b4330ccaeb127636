package com.bralazo.analysis;

import android.app.Activity;

import com.bralazo.common.funcInterface.track.ITrackEventProvider;
import com.bralazo.common.funcInterface.track.TrackEventData;
import com.bralazo.common.log.Log;

/**
 * The analytics entity. Its analytics SDK is not available here, so each tracked call is written
 * to the log (tag "SolarEngine") instead of being sent.
 */
public class SolarEngine implements ITrackEventProvider {
    @Override
    public void TrackEvent(Activity activity, TrackEventData data) {
        Log.d("SolarEngine", "TrackEvent " + data.eventName + " " + data.jsonData + " " + data.extendJsonData);
    }

    @Override
    public void TrackSetGamerId(Activity activity, String gamerId) {
        Log.d("SolarEngine", "TrackSetGamerId " + gamerId);
    }

    @Override
    public void TrackRegister(Activity activity, String registerType, boolean isSuccess) {
        Log.d("SolarEngine", "TrackRegister " + registerType + " " + isSuccess);
    }
}
