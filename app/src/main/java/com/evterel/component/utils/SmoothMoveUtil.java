/*
 * Manages AMap MovingPointOverlay markers that glide between positions. A weak-keyed set remembers
 * overlays that were already destroyed, so a caller holding a stale reference can ask
 * isMarkerNeedCreate whether to build a new one. Weak keys let discarded overlays still be
 * garbage-collected.
 */
package com.evterel.component.utils;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.utils.overlay.MovingPointOverlay;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class SmoothMoveUtil {

    private static final Set<MovingPointOverlay> destroyed = Collections.newSetFromMap(new WeakHashMap<>());

    public static boolean isMarkerNeedCreate(MovingPointOverlay overlay) {
        return overlay == null || destroyed.contains(overlay);
    }

    public static MovingPointOverlay createOverlay(AMap aMap, MarkerOptions options) {
        return new MovingPointOverlay(aMap, aMap.addMarker(options));
    }

    public static void moveTo(MovingPointOverlay overlay, LatLng latLng) {
        // Stopping first keeps a running animation from competing with the new path.
        overlay.stopMove();
        // The overlay must be live: getMarker returns null for a null or destroyed overlay. The
        // path starts at the marker's current position, so calls made in quick succession chain
        // smoothly.
        overlay.setPoints(Arrays.asList(getMarker(overlay).getPosition(), latLng));
        overlay.setTotalDuration(2);
        overlay.startSmoothMove();
    }

    public static Marker getMarker(MovingPointOverlay overlay) {
        return isMarkerNeedCreate(overlay) ? null : (Marker) overlay.getObject();
    }

    public static void destroy(MovingPointOverlay overlay) {
        if (!isMarkerNeedCreate(overlay)) {
            overlay.removeMarker();
            overlay.destroy();
            // Recording the overlay makes later isMarkerNeedCreate, getMarker and destroy calls
            // treat it as gone, so a second destroy does nothing.
            destroyed.add(overlay);
        }
    }
}
