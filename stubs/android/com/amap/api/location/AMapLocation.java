// Stand-in for AMap location SDK's com.amap.api.location.AMapLocation (the real SDK delivers nothing here).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public static final int LOCATION_TYPE_GPS = 1;
    public static final int LOCATION_TYPE_CELL = 6;
    /**
     * Set from the nearest fixed place, not by AMap's own lookup.
     */
    String cityCode;
    String adCode;
    int locationType;

    AMapLocation(Location location) {
        super(location);
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAdCode() {
        return adCode;
    }

    public int getLocationType() {
        return locationType;
    }
}
