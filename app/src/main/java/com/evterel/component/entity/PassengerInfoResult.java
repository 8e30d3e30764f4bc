/*
 * Passenger id together with sex and real-name status codes.
 */
package com.evterel.component.entity;

public class PassengerInfoResult {
    public long id;
    public int sex;
    public int realNameStatus;
}
