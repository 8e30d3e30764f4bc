package com.garvoza.pinche.entity;

/**
 * The price of a trip.
 */
public class BudgetBean {
    public double budgetFee;
}
