/*
 * Keeps the most recent location in one shared instance per application. getLocation registers one
 * listener with each enabled provider and seeds the cached location from their last known fixes.
 * The listener then overwrites it on the main looper. showLocation returns the cache, first
 * starting updates when nothing is cached and permission is held.
 */
package yoni.smarthome.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * 定位: 服务与权限检查, 位置更新与最近一次定位
 */
public class GPSUtils {

    private static GPSUtils instance;

    private final Context context;
    private final LocationManager locationManager;
    private Location location;

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location l) {
            location = l;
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

    private GPSUtils(Context context) {
        // The application context keeps the shared instance from holding on to an Activity.
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized GPSUtils getInstance(Context context) {
        // Every context of the same app gets the same instance; it is only rebuilt when the
        // application context differs.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new GPSUtils(context);
        }
        return instance;
    }

    /**
     * @return 定位服务 (GPS 或网络) 是否开启
     */
    public boolean isLocServiceEnable() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * @return 是否已有定位权限
     */
    public boolean checkPermission() {
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 开始接收位置更新
     * @throws SecurityException 没有定位权限时
     */
    public void getLocation() throws SecurityException {
        for (String provider : locationManager.getProviders(true)) {
            // Uses a 60 s minimum interval and a 100 m minimum distance, and delivers updates on
            // the main thread whichever thread calls this.
            locationManager.requestLocationUpdates(provider, 60000, 100, listener, Looper.getMainLooper());
            Location last = locationManager.getLastKnownLocation(provider);
            // Keeps the newer fix: a GPS fix from time 1000 and a network fix from time 2000 leave
            // the network one cached.
            if (last != null && (location == null || last.getTime() > location.getTime())) {
                location = last;
            }
        }
    }

    /**
     * @return 最近一次定位, 没有时为 null
     */
    public Location showLocation() {
        // Only a call with no cache starts updates; later calls return what the listener last
        // stored, and a SecurityException gives null.
        if (location == null && checkPermission()) {
            try {
                getLocation();
            } catch (SecurityException e) {
                return null;
            }
        }
        return location;
    }

    public void removeLocationUpdatesListener() {
        locationManager.removeUpdates(listener);
    }
}
