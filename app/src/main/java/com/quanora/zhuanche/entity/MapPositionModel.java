/*
 * Extends the common map position with a detail address and a city; here these can only be set,
 * not read.
 */
package com.quanora.zhuanche.entity;

public class MapPositionModel extends com.evterel.common.entity.MapPositionModel {
    private String detailAddress;
    private String city;

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
