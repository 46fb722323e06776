/*
 * Holds a position's latitude, longitude, display name and address and lets it travel between
 * Android components as a Parcelable. writeToParcel and the private Parcel constructor form a pair
 * that must list the four fields in the same order and with the same types, or the restored object
 * gets shuffled values.
 */
package com.dramevik.circle.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 类名：LocationEntity
 * <p/>
 * 描述：位置信息实体类，用于存放位置的信息
 */
public class LocationEntity implements Parcelable {

    /**
     * 纬度
     */
    private double latitude;
    /**
     * 经度
     */
    private double longitude;
    /**
     * 用户指定的名称
     */
    private String name;
    /**
     * 详细地址
     */
    private String address;

    public LocationEntity() {
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * LocationService stores the located city as the name, so the city is read from there.
     */
    public String getCity() {
        // Returns the same field as getName, so setName also changes what getCity reports.
        return name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }


    private LocationEntity(Parcel source) {
        latitude = source.readDouble();
        longitude = source.readDouble();
        name = source.readString();
        address = source.readString();
    }

    @Override
    public int describeContents() {
        // Zero because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(name);
        dest.writeString(address);
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Creator<LocationEntity> CREATOR = new Creator<LocationEntity>() {
        @Override
        public LocationEntity createFromParcel(Parcel source) {
            return new LocationEntity(source);
        }

        @Override
        public LocationEntity[] newArray(int size) {
            return new LocationEntity[size];
        }
    };
}
