/*
 * One home list entry: title text and icon reference.
 */
package com.evterel.common.entity;

public class HomeInfo {
    public String title;
    public String icon;
}
