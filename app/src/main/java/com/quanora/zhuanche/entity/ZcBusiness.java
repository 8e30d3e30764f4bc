/*
 * A ride business option: id is sent as the car type, and PlaceFragment shows the book time row
 * only when childBusinessType is 3.
 */
package com.quanora.zhuanche.entity;

public class ZcBusiness {
    public long id;
    public String text;
    public String icon;
    public int childBusinessType;

    public String getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }
}
