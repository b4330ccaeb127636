package com.bralazo.common.data.track;

/**
 * Device info collected by an ITrackCollectionDeviceInfoProvider, sent with sign-in and prepay.
 */
public class TrackParams {
}
