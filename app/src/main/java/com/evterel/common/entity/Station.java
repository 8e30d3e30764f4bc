/*
 * Station id and name; Serializable so it can be passed between screens.
 */
package com.evterel.common.entity;

import java.io.Serializable;

public class Station implements Serializable {
    public long id;
    public String stationName;
}
