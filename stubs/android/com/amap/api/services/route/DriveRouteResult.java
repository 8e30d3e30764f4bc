// Stand-in for AMap search SDK's com.amap.api.services.route.DriveRouteResult (see RouteSearch).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.Collections;
import java.util.List;

public class DriveRouteResult {
    private final DrivePath path;
    private final LatLonPoint start;
    private final LatLonPoint target;

    DriveRouteResult(DrivePath path, LatLonPoint start, LatLonPoint target) {
        this.path = path;
        this.start = start;
        this.target = target;
    }

    public List<DrivePath> getPaths() {
        // There is always exactly one path, whereas the SDK may return several.
        return Collections.singletonList(path);
    }

    public LatLonPoint getStartPos() {
        return start;
    }

    public LatLonPoint getTargetPos() {
        return target;
    }
}
