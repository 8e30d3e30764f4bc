// Stand-in for AMap search SDK's com.amap.api.services.poisearch.PoiSearch (Gaode's services cannot be
// reached): answered locally over StubPlaces.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.StubPlaces;

import java.util.ArrayList;

public class PoiSearch {
    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        ArrayList<PoiItem> pois = new ArrayList<>();
        String key = query.keyword;
        String city = query.city == null ? "" : query.city;
        for (PoiItem p : StubPlaces.all()) {
            if (!key.isEmpty() && (p.getTitle().contains(key) || p.getSnippet().contains(key))
                    && (city.isEmpty() || p.getCityName().startsWith(city) || city.equals(p.getCityCode()) || city.equals(p.getAdCode()))) {
                pois.add(p);
            }
        }
        // Every match comes back in one result, whereas the SDK pages them.
        new Handler(Looper.getMainLooper()).post(() -> listener.onPoiSearched(new PoiResult(pois), 1000));
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        final String keyword;
        final String city;

        /**
         * The type argument is ignored, whereas the SDK filters by POI type.
         */
        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.city = city;
        }
    }
}
