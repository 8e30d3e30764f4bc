/*
 * Mutable map point holding an address, coordinates, a sort value and a type. All fields are set
 * through setters; only latitude and longitude have getters to read them back.
 */
package com.evterel.common.entity;

public class MapPositionModel {
    private String address;
    private double latitude;
    private double longitude;
    private int sort;
    private int type;

    public void setAddress(String address) {
        this.address = address;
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

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setType(int type) {
        this.type = type;
    }
}
