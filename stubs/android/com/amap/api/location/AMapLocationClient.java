// Stand-in for AMap location SDK's com.amap.api.location.AMapLocationClient (the real SDK delivers
// nothing here): fixes come from Android's LocationManager.
package com.amap.api.location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.StubPlaces;

public class AMapLocationClient {
    private final LocationManager manager;
    private AMapLocationListener listener;

    private final LocationListener androidListener = location -> {
        AMapLocation loc = new AMapLocation(location);
        // These codes belong to the nearest of ten fixed places, whereas the SDK gives the fix's
        // real city.
        PoiItem place = StubPlaces.nearest(location.getLatitude(), location.getLongitude());
        loc.cityCode = place.getCityCode();
        loc.adCode = place.getAdCode();
        // Any network fix reads as cell, though the SDK also reports Wi-Fi fixes.
        loc.locationType = LocationManager.NETWORK_PROVIDER.equals(location.getProvider())
                ? AMapLocation.LOCATION_TYPE_CELL : AMapLocation.LOCATION_TYPE_GPS;
        listener.onLocationChanged(loc);
    };

    public AMapLocationClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                manager.requestLocationUpdates(provider, 0, 0, androidListener, Looper.getMainLooper());
            } catch (IllegalArgumentException | SecurityException noProviderOrPermission) {
                // As the real client does, no fix comes without a provider or the location permission.
            }
        }
    }

    public void stopLocation() {
        manager.removeUpdates(androidListener);
    }
}
