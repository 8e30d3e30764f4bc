/*
 * Operating company for a region: id, phone, city and area codes, coordinates.
 */
package com.evterel.component.entity;

public class CompanyInfo {
    public long id;
    public String telephone;
    public String cityCode;
    public String adCode;
    public double lat;
    public double lon;
}
