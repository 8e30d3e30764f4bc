// Stand-in for AMap search SDK's com.amap.api.services.geocoder.RegeocodeAddress (see GeocodeSearch).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.Collections;
import java.util.List;

public class RegeocodeAddress {
    private final PoiItem place;

    RegeocodeAddress(PoiItem place) {
        this.place = place;
    }

    public String getFormatAddress() {
        return place.getSnippet();
    }

    /**
     * Only one place is given, whereas the SDK lists several nearby POIs.
     */
    public List<PoiItem> getPois() {
        return Collections.singletonList(place);
    }
}
