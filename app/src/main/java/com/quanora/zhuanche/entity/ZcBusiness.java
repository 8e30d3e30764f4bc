package com.quanora.zhuanche.entity;

/**
 * A special-car business (car type) that the company offers; childBusinessType 3 is booking.
 */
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
