/*
 * Price estimate reply that adds an estimate id, coupon details and a prepayment flag.
 */
package com.quanora.zhuanche.entity;

public class BudgetBean extends com.garvoza.pinche.entity.BudgetBean {
    public long id;
    public long couponId;
    public double couponFee;
    public boolean prepayment;
}
