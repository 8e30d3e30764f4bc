/*
 * Wraps the AMap straight-line distance calculation between two map coordinates behind a static
 * helper.
 */
package com.evterel.component.utils;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

public class MapUtil {

    public static float getLineDistance(LatLng from, LatLng to) {
        return AMapUtils.calculateLineDistance(from, to);
    }
}
