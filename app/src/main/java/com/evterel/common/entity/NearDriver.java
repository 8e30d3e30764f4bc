/*
 * Position and heading of one nearby driver, keyed by driver id.
 */
package com.evterel.common.entity;

public class NearDriver {
    public long driverId;
    public double lat;
    public double lng;
    public float bearing;
}
