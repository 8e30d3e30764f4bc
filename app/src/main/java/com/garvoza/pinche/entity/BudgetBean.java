/*
 * Server estimate holding a single fee; the zhuanche budget type extends it.
 */
package com.garvoza.pinche.entity;

public class BudgetBean {
    public double budgetFee;
}
