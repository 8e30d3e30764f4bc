/*
 * Static location hub. start creates an AMap client that sends every fix to onLocation. onLocation
 * turns the fix into an EmLoc, caches it through EmUtil, asks the server which company covers that
 * point, and passes the EmLoc to every registered LocObserver. When the returned company id
 * differs from the saved one, a RegionChangeEvent is posted on EventBus after saving. The observer
 * list is static, so screens must remove themselves, as HomeMapActivity does in onDestroy.
 */
package com.evterel.component.loc;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.evterel.common.entity.RegionChangeEvent;
import com.evterel.component.ApiConfig;
import com.evterel.component.entity.CompanyInfo;
import com.evterel.component.entity.EmLoc;
import com.evterel.component.network.ApiClient;
import com.evterel.component.network.ResponseFunc;
import com.evterel.component.result.EmResult2;
import com.evterel.component.utils.EmUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LocService {

    /**
     * The relative path resolves against ApiConfig.HOST.
     */
    interface Api {
        @GET("api/v1/company/byLocation")
        Observable<EmResult2<CompanyInfo>> queryCompany(@Query("lat") double lat, @Query("lng") double lng);
    }

    /**
     * Copy-on-write lets observers add or remove themselves during a notification loop; the loop
     * keeps iterating the snapshot it started with.
     */
    private static final List<LocObserver> observers = new CopyOnWriteArrayList<>();
    private static AMapLocationClient client;

    public static void start(Context context) {
        // A restart stops the previous client first. It also clears observers, so anything
        // registered earlier must register again.
        if (client != null) {
            client.stopLocation();
        }
        observers.clear();
        client = new AMapLocationClient(context);
        client.setLocationListener(LocService::onLocation);
        client.startLocation();
    }

    public static void addObserver(LocObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public static void removeObserver(LocObserver observer) {
        observers.remove(observer);
    }

    private static void onLocation(AMapLocation location) {
        EmLoc loc = new EmLoc();
        loc.latitude = location.getLatitude();
        loc.longitude = location.getLongitude();
        loc.cityCode = location.getCityCode();
        loc.adCode = location.getAdCode();
        loc.accuracy = location.getAccuracy();
        loc.locationType = location.getLocationType();
        EmUtil.saveLastLoc(loc);
        // The subscription is not stored, so it cannot be cancelled. Errors, including non-zero
        // codes raised by ResponseFunc, end in the empty error handler.
        ApiClient.getInstance().createApi(ApiConfig.HOST, Api.class).queryCompany(loc.latitude, loc.longitude)
                .map(new ResponseFunc<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(company -> {
                    // Compared before saveCompanyInfo runs, so the check sees the previously saved
                    // id.
                    boolean changed = company.id != EmUtil.getCompanyId();
                    EmUtil.saveCompanyInfo(company);
                    if (changed) {
                        EventBus.getDefault().post(new RegionChangeEvent(company));
                    }
                }, error -> {
                });
        // Observers receive the location at once, without waiting for the company lookup.
        for (LocObserver observer : observers) {
            observer.receiveLoc(loc);
        }
    }
}
