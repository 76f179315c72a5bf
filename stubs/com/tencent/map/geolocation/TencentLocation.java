/*
 * Stand-in for the Tencent location SDK, which can't be had here: a fix with the fields that
 * LocationData and the threshold check read. TencentLocationManager fills it from Android's
 * LocationManager and Geocoder.
 */
package com.tencent.map.geolocation;

public interface TencentLocation {

    int ERROR_OK = 0;

    long getTime();

    double getLatitude();

    double getLongitude();

    double getAltitude();

    float getAccuracy();

    int getAreaStat();

    String getNation();

    String getProvince();

    String getCity();

    String getDistrict();

    String getStreet();

    String getTown();

    String getVillage();

    String getName();

    String getCityCode();

    String getCityPhoneCode();

    String getStreetNo();

    String getAddress();
}
