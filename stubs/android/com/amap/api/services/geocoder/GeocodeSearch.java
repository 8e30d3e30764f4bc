// Stand-in for AMap search SDK's com.amap.api.services.geocoder.GeocodeSearch (Gaode's services cannot
// be reached): answered locally over StubPlaces.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.StubPlaces;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        // Always succeeds (1000, AMap's success code) with the nearest fixed place instead of
        // asking AMap's service.
        RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(
                StubPlaces.nearest(query.point.getLatitude(), query.point.getLongitude())));
        new Handler(Looper.getMainLooper()).post(() -> listener.onRegeocodeSearched(result, 1000));
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);
    }
}
