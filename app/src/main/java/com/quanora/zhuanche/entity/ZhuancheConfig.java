/*
 * Ride configuration from the server, holding only beforehandBookDays.
 */
package com.quanora.zhuanche.entity;

public class ZhuancheConfig {
    public int beforehandBookDays;
}
