/*
 * One polled message; type 1 means a status change, and any other type a driver location.
 */
package com.evterel.component.push;

public class PushMessage {
    public int type;
    public long orderId;
    public int status;
    public long driverId;
    public double lat;
    public double lng;
    public float direction;
    public String msg;
}
