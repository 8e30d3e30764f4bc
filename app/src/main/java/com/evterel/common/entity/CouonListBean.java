/*
 * Coupon record: id, status code, name, amount and end time as text.
 */
package com.evterel.common.entity;

public class CouonListBean {
    public long id;
    public int status;
    public String name;
    public double money;
    public String endTime;
}
