/*
 * Reward record; RewardDialog shows its name and money.
 */
package com.evterel.component.entity;

public class RecordResource {
    public long id;
    public String name;
    public double money;
}
