/*
 * Takes one location fix and stores longitude and latitude as strings in SPUtils. When permission
 * is missing and askPermission is true, getLocation only requests it and returns, so a fix needs a
 * second call after the permission result. Otherwise it starts a fresh LocationClient, and that
 * client's listener stores the first usable result and then stops the client.
 */
package com.example.lanct_unicom_health.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.example.lib_network.util.SPUtils;

/**
 * 定位一次，经纬度存入 location_longitude / location_latitude，供网页取用
 */
public class LocationUtils {
    /**
     * Request code for the permission request; onRequestPermissionsResult must match it to
     * recognise this request.
     */
    public static final int REQUEST_CODE_LOCATION = 5004;
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /** askPermission：没有定位权限时先申请（结果回到 activity 的 onRequestPermissionsResult） */
    public static void getLocation(Activity activity, boolean askPermission) {
        // Only the fine-location permission is checked. With askPermission false, no check is made
        // and the client starts regardless.
        if (askPermission && ContextCompat.checkSelfPermission(activity, PERMISSIONS[0]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE_LOCATION);
            return;
        }
        LocationClient client = new LocationClient(activity);
        client.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Only GPS and network fixes are stored; any other result type leaves the
                // previously stored values in place.
                if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    SPUtils.put(SPUtils.LOCATION_LONGITUDE, String.valueOf(location.getLongitude()));
                    SPUtils.put(SPUtils.LOCATION_LATITUDE, String.valueOf(location.getLatitude()));
                }
                // The client stops after the first callback whatever its type, so each getLocation
                // call stores at most one fix.
                client.stop();
            }
        });
        // A new client is made on every call; none is kept between calls.
        client.start();
    }
}
