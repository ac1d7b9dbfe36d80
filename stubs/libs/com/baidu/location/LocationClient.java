// Stand-in for the Baidu location SDK's LocationClient (com.baidu.location): a location service, handed on to
// the platform's LocationManager (the last known fix, else the next one) and Geocoder (the address); each
// start() delivers one BDLocation to the registered listeners.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private final Context context;
    private final LocationManager locationManager;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener platformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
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
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        try {
            List<String> providers = locationManager.getProviders(true);
            Location best = null;
            for (String provider : providers) {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
            }
            if (best != null) {
                Location fix = best;
                handler.post(() -> deliver(fix));
            } else if (providers.isEmpty()) {
                handler.post(() -> deliver(null));
            } else {
                for (String provider : providers) {
                    locationManager.requestLocationUpdates(provider, 0, 0, platformListener, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            handler.post(() -> deliver(null));
        }
    }

    public void stop() {
        started = false;
        locationManager.removeUpdates(platformListener);
    }

    /** One result per start: the fix with its address, or without a fix Baidu's "no location basis" type. */
    private void deliver(Location location) {
        if (!started) {
            return;
        }
        // Stops after the first result whatever scan span the option holds, whereas Baidu's
        // client, given a span of 1000 ms or more, keeps locating at that span until stop() is
        // called.
        stop();
        BDLocation result = location == null
                ? new BDLocation(BDLocation.TypeCriteriaException)
                : new BDLocation(location, option.isNeedAddress ? addressOf(location) : null);
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(result);
        }
    }

    private Address addressOf(Location location) {
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}
