/*
 * Location snapshot that LocService copies from each AMap fix.
 */
package com.evterel.component.entity;

public class EmLoc {
    public double latitude;
    public double longitude;
    public String cityCode;
    public String adCode;
    public float accuracy;
    public int locationType;
}
