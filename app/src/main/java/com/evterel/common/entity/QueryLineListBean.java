/*
 * One bookable line offer: line, time slot and station ids, station names, coordinates, addresses,
 * price and time slot label. It implements Serializable so it can travel in an Intent or Bundle.
 * Its timeSlotId, startId and endId correspond to the createCarpoolOrder parameters of the same
 * names.
 */
package com.evterel.common.entity;

import java.io.Serializable;

public class QueryLineListBean implements Serializable {
    public long lineId;
    public long timeSlotId;
    public long startId;
    public long endId;
    public String startStationName;
    public String endStationName;
    public double startLat;
    public double startLng;
    public double endLat;
    public double endLng;
    public String startAddress;
    public String endAddress;
    public double price;
    public String timeSlot;
}
