package com.evterel.component.entity;

/**
 * The passenger's own record on the server.
 */
public class PassengerInfoResult {
    public long id;
    public int sex;
    public int realNameStatus;
}
