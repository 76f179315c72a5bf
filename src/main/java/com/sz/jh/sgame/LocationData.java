/*
 * Copies a Tencent map location result into a plain serializable object, reading each getter once
 * in the constructor into a public field so the snapshot can be stored or passed on without
 * keeping the SDK object.
 */
package com.sz.jh.sgame;

import com.tencent.map.geolocation.TencentLocation;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so renaming or adding fields changes the computed one and
 * breaks reading older serialized copies.
 */
public class LocationData implements Serializable {
    public long Time;//时间
    public double Latitude;//纬度
    public double Longitude;// 经度
    public double Altitude;//高度 ，单位 米

    public int AreaStat;
    public String Nation;//国家信息
    public String Province;// 省
    public String City;// 市
    public String District;// 县
    public String Street;// 街道
    public String Town;// 镇
    public String Village;// 乡
    public String name;
    public String CityCode;//城市编号
    public String CityPhoneCode;//城市电话区号
    /**
     * Filled from getStreetNo, despite the field's spelling.
     */
    public String StreentNo;//门牌号
    public String Address;//详细地址信息

    /**
     * Location must be non-null; a null argument throws NullPointerException at the first getter
     * call.
     */
    public LocationData(TencentLocation location){//腾讯
        Time = location.getTime();
        Latitude = location.getLatitude();
        Longitude = location.getLongitude();
        Altitude = location.getAltitude();
        AreaStat = location.getAreaStat();
        Nation = location.getNation();
        Province = location.getProvince();
        City = location.getCity();
        District = location.getDistrict();
        Street = location.getStreet();
        Town = location.getTown();
        Village = location.getVillage();
        name = location.getName();
        CityCode = location.getCityCode();
        CityPhoneCode = location.getCityPhoneCode();
        StreentNo = location.getStreetNo();
        Address = location.getAddress();
    }
}
