/*
 * Plain holder for a place's coordinates, address text and city.
 */
package com.quanora.zhuanche.entity;

public class TaxiPlace {
    public double lat;
    public double lng;
    public String address;
    public String detailAddr;
    public String city;
}
