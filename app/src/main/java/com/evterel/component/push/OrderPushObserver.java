/*
 * Receives polled order messages: status changes and driver positions.
 */
package com.evterel.component.push;

public interface OrderPushObserver {

    void onOrderStatusChange(long orderId, int orderStatus, String message);

    void showDriverLoc(long orderId, double lat, double lng, float direction, String message);
}
