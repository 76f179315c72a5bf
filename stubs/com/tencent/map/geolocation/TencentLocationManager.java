/*
 * Stand-in for the Tencent location SDK, which can't be had here (a device and a location server).
 * It hands on to Android's LocationManager for the fix, delivered on the looper given, and to
 * Android's Geocoder for the address fields.
 */
package com.tencent.map.geolocation;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TencentLocationManager {

    /** The user has not agreed to the privacy terms, or the app lacks the location permission. */
    private static final int ERROR_NOT_ALLOWED = 1;
    /** No key was set. */
    private static final int ERROR_KEY = 2;
    /** No location provider is enabled on the device. */
    private static final int ERROR_NO_PROVIDER = 3;

    private static boolean sUserAgreePrivacy = false;
    private static TencentLocationManager sInstance;

    private final Context mContext;
    private final LocationManager mLocationManager;
    private final Map<TencentLocationListener, LocationListener> mListeners = new HashMap<>();

    private TencentLocationManager(Context context) {
        mContext = context.getApplicationContext();
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    public static void setUserAgreePrivacy(boolean agree) {
        sUserAgreePrivacy = agree;
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new TencentLocationManager(context);
        }
        return sInstance;
    }

    public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener, Looper looper) {
        String provider = provider();
        int error = check(provider);
        if (error == 0) {
            removeUpdates(listener);
            LocationListener forward = forward(listener, false);
            mListeners.put(listener, forward);
            mLocationManager.requestLocationUpdates(provider, request.interval, 0f, forward, looper);
        }
        return error;
    }

    public int requestSingleFreshLocation(TencentLocationRequest request, TencentLocationListener listener, Looper looper) {
        String provider = provider();
        int error = check(provider);
        if (error == 0) {
            mLocationManager.requestSingleUpdate(provider, forward(listener, true), looper);
        }
        return error;
    }

    public void removeUpdates(TencentLocationListener listener) {
        LocationListener forward = mListeners.remove(listener);
        if (forward != null) {
            mLocationManager.removeUpdates(forward);
        }
    }

    private int check(String provider) {
        if (!sUserAgreePrivacy
                || mContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && mContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return ERROR_NOT_ALLOWED;
        }
        if (TencentLocationManagerOptions.getKey() == null || TencentLocationManagerOptions.getKey().isEmpty()) {
            return ERROR_KEY;
        }
        return provider == null ? ERROR_NO_PROVIDER : 0;
    }

    private String provider() {
        if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return LocationManager.GPS_PROVIDER;
        }
        return mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER : null;
    }

    private LocationListener forward(final TencentLocationListener listener, final boolean single) {
        return new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (single) {
                    mLocationManager.removeUpdates(this);
                }
                // The error is always ERROR_OK and the reason always "OK" here, unlike the real
                // SDK, which can also report failed fixes through this callback with a nonzero
                // error.
                listener.onLocationChanged(new Fix(location, address(location)), TencentLocation.ERROR_OK, "OK");
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                listener.onStatusUpdate(provider, status, "");
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
    }

    private Address address(Location location) {
        try {
            List<Address> found = new Geocoder(mContext).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return found == null || found.isEmpty() ? null : found.get(0);
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    /** A fix and the address found for it; address fields are empty when none was found. */
    private static final class Fix implements TencentLocation {
        private final Location mLocation;
        private final Address mAddress;

        Fix(Location location, Address address) {
            mLocation = location;
            mAddress = address;
        }

        private static String text(String value) {
            return value == null ? "" : value;
        }

        public long getTime() { return mLocation.getTime(); }
        public double getLatitude() { return mLocation.getLatitude(); }
        public double getLongitude() { return mLocation.getLongitude(); }
        public double getAltitude() { return mLocation.getAltitude(); }
        public float getAccuracy() { return mLocation.getAccuracy(); }
        /** 1 when the geocoder placed the fix in an area, 0 when it found none. */
        public int getAreaStat() { return mAddress == null ? 0 : 1; }
        public String getNation() { return mAddress == null ? "" : text(mAddress.getCountryName()); }
        public String getProvince() { return mAddress == null ? "" : text(mAddress.getAdminArea()); }
        public String getCity() { return mAddress == null ? "" : text(mAddress.getLocality()); }
        public String getDistrict() { return mAddress == null ? "" : text(mAddress.getSubLocality()); }
        public String getStreet() { return mAddress == null ? "" : text(mAddress.getThoroughfare()); }
        /**
         * Town and village are always empty in this stub; the real SDK fills them from its own
         * address data.
         */
        public String getTown() { return ""; }
        public String getVillage() { return ""; }
        public String getName() { return mAddress == null ? "" : text(mAddress.getFeatureName()); }
        /**
         * This stub gives the geocoder's postal code, where the real SDK gives its own city code.
         */
        public String getCityCode() { return mAddress == null ? "" : text(mAddress.getPostalCode()); }
        /**
         * Always empty in this stub; the real SDK gives the city's telephone area code.
         */
        public String getCityPhoneCode() { return ""; }
        public String getStreetNo() { return mAddress == null ? "" : text(mAddress.getSubThoroughfare()); }
        public String getAddress() { return mAddress == null || mAddress.getMaxAddressLineIndex() < 0 ? "" : text(mAddress.getAddressLine(0)); }
    }
}
