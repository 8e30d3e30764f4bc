/*
 * Order record with status, booking and payment flags, fee details, driver and vehicle data, and
 * start and end addresses with coordinates. The fields are public, and the getters return those
 * same values. The nested OrderFee holds the budget fee and the amount that should be paid.
 */
package com.evterel.component.entity;

public class ZhuancheOrder {
    public long orderId;
    public int status;
    public int isBookOrder;
    public boolean prepayment;
    public boolean paid;
    public OrderFee orderFee;
    public long driverId;
    public String driverNickName;
    public String driverPhoto;
    public String vehicleNo;
    public String startAddress;
    public String endAddress;
    public double startLat;
    public double startLng;
    public double endLat;
    public double endLng;

    public String getDriverPhoto() {
        return driverPhoto;
    }

    public double getStartLat() {
        return startLat;
    }

    public double getStartLng() {
        return startLng;
    }

    public double getEndLat() {
        return endLat;
    }

    public double getEndLng() {
        return endLng;
    }

    public static class OrderFee {
        public double budgetFee;
        public double shouldPay;
    }
}
