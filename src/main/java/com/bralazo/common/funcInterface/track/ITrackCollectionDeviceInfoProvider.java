/*
 * Provider returning collected device info as TrackParams; it takes no activity or context.
 */
package com.bralazo.common.funcInterface.track;

import com.bralazo.common.data.track.TrackParams;

import com.bralazo.common.funcInterface.IEntity;

public interface ITrackCollectionDeviceInfoProvider extends IEntity {
    TrackParams TrackCollectionDeviceInfo();
}
