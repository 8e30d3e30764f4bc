package com.quanora.zhuanche.entity;

public class MapPositionModel extends com.evterel.common.entity.MapPositionModel {
    private String detailAddress;
    private String city;

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
