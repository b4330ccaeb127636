/*
 * Gets one latitude and longitude for the game. It first reports at once the most recent cached
 * fix among enabled providers. Only if none exists does it register for live updates on one chosen
 * provider and report the first fix. The listener may never be called, for example with no enabled
 * provider or no permission; those cases are only logged. The singleton holds the activity used
 * for these lookups.
 */
package com.solbenor.plugins;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.solbenor.plugins.ui.GameActivity;

import java.util.List;

/**
 * One position for the game: the newest last known location of the enabled providers, else one
 * fresh fix from the best enabled provider. Needs a location permission granted before.
 */
public class LocationHelper {
    public static final String TAG = "LocationHelper";
    public static LocationHelper instance;

    public interface LocationListener {
        void onLocation(double lat, double lon);
    }

    public Activity activity;

    /**
     * Lazily created singleton; each call replaces the stored activity, so the latest caller's
     * activity is used.
     */
    public static LocationHelper getInstance(Activity activity) {
        if (instance == null) {
            instance = new LocationHelper();
        }
        instance.activity = activity;
        return instance;
    }

    /* 定位服务是否开启 */
    public static boolean isLocationServiceEnabled() {
        // Reads GameActivity's activity, not the stored field, so it needs no instance.
        LocationManager manager = (LocationManager) GameActivity.activity().getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return false;
        }
        // Before Android 9 there is no single switch, so either GPS or network being on counts as
        // enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return manager.isLocationEnabled();
        }
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public void requestLocation(final LocationListener listener) {
        final LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        try {
            // true limits the list to enabled providers, so disabled ones are never queried.
            List<String> providers = manager.getProviders(true);
            Location best = null;
            for (String provider : providers) {
                Location location = manager.getLastKnownLocation(provider);
                // Newest fix time wins: fixes at 1000 and 5000 ms pick the second, and on a tie
                // the earlier provider's fix stays.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            if (best != null) {
                listener.onLocation(best.getLatitude(), best.getLongitude());
                return;
            }

            // Reached only when no enabled provider has a cached fix.
            String provider = pickProvider(providers);
            if (provider == null) {
                Log.e(TAG, "requestLocation: no enabled provider");
                return;
            }
            // 没有缓存位置：请求一次新的定位，拿到后立即注销
            manager.requestLocationUpdates(provider, 0, 0, new android.location.LocationListener() {
                boolean done = false;

                @Override
                public void onLocationChanged(Location location) {
                    // Unregisters before reporting so the provider does not keep delivering
                    // updates after the one needed.
                    manager.removeUpdates(this);
                    // 注销前已排队的定位不再回调
                    if (done) {
                        return;
                    }
                    done = true;
                    listener.onLocation(location.getLatitude(), location.getLongitude());
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            }, Looper.getMainLooper());
        } catch (SecurityException e) {
            Log.e(TAG, "requestLocation: no location permission", e);
        }
    }

    /**
     * Prefers GPS, then network, then any other enabled provider except passive, which only relays
     * other providers' fixes.
     */
    private static String pickProvider(List<String> providers) {
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            return LocationManager.GPS_PROVIDER;
        }
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            return LocationManager.NETWORK_PROVIDER;
        }
        for (String provider : providers) {
            if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                return provider;
            }
        }
        return null;
    }
}
