/*
 * Draws a driving route on an AMap as one blue polyline. The constructor collects the start point,
 * then every step's polyline points in order, then the end point into the polyline options.
 * addToMap creates the polyline from those points and removeFromMap takes it off again.
 */
package com.evterel.component.widget.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.List;

public class RouteOverlay {

    private final AMap aMap;
    private final PolylineOptions line = new PolylineOptions().width(18).color(Color.BLUE);
    private Polyline polyline;

    public RouteOverlay(Context context, AMap aMap, DrivePath path, LatLonPoint start, LatLonPoint end, List<LatLonPoint> throughPoints) {
        this.aMap = aMap;
        add(start);
        for (DriveStep step : path.getSteps()) {
            for (LatLonPoint point : step.getPolyline()) {
                add(point);
            }
        }
        add(end);
    }

    private void add(LatLonPoint point) {
        line.add(new LatLng(point.getLatitude(), point.getLongitude()));
    }

    public void setNodeIconVisibility(boolean visible) {
    }

    public void setThroughPointIconVisibility(boolean visible) {
    }

    public void addToMap() {
        // Keeps the returned polyline so removeFromMap can remove it, and each call adds a new
        // polyline built from the same points.
        polyline = aMap.addPolyline(line);
    }

    public void removeFromMap() {
        // Does nothing if addToMap was never called.
        if (polyline != null) {
            polyline.remove();
        }
    }
}
