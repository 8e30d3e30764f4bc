/*
 * Carries the cantactWay string returned by the contact-way endpoint.
 */
package com.evterel.personal.entity;

public class PopularizeBean {
    public String cantactWay;
}
