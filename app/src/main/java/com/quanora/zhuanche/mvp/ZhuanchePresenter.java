/*
 * Drives the ride-hailing screen. Each public method either sends one request through
 * ZhuancheService and passes the unwrapped answer to a view callback, or starts an AMap search
 * whose listener reports straight to the view. One-shot requests all go through call(), so their
 * subscriptions are handed to the view's RxManager and follow its lifetime. The one exception is
 * queryOrderInTime: its polling subscription lives in querySubscription, apart from the RxManager.
 * It keeps firing every three seconds until cancelQueryInTime or onDestory unsubscribes it.
 */
package com.quanora.zhuanche.mvp;

import android.content.Context;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.route.RouteSearch;
import com.evterel.component.ApiConfig;
import com.evterel.component.network.ApiClient;
import com.evterel.component.network.HaveErrSubscriberListener;
import com.evterel.component.network.NoErrSubscriberListener;
import com.evterel.component.network.PassengerInfoApi;
import com.evterel.component.network.ProgressSubscriber;
import com.evterel.component.network.ResponseFunc;
import com.evterel.component.result.EmResult;
import com.evterel.component.utils.EmUtil;
import com.quanora.zhuanche.ZhuancheService;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ZhuanchePresenter {

    private final Context context;
    private final ZhuancheContract.View view;
    /**
     * The only polling subscription. It is null until queryOrderInTime first runs, and after a
     * cancel it stays set but unsubscribed, so cancelQueryInTime only needs a null check.
     */
    private Subscription querySubscription;

    public ZhuanchePresenter(Context context, ZhuancheContract.View view) {
        this.context = context;
        this.view = view;
    }

    /**
     * A proxy is requested from ApiClient on every call, and ApiConfig.HOST is read each time
     * rather than kept in a field.
     */
    private ZhuancheService service() {
        return ApiClient.getInstance().createApi(ApiConfig.HOST, ZhuancheService.class);
    }

    /**
     * The shared path for one-shot requests: the work runs on Schedulers.io() and results come
     * back on the main thread, so listeners may touch views. progress is passed on to
     * ProgressSubscriber; only createOrder and payOrder pass true.
     */
    private <T> void call(Observable<T> answer, boolean progress, NoErrSubscriberListener<T> listener) {
        view.getRxManager().add(answer.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<>(context, progress, true, listener)));
    }

    public void queryStatus() {
        // The passenger id comes from EmUtil at call time, not from the caller.
        call(service().queryStatus(EmUtil.getPasId()).map(new ResponseFunc<>()), false, view::showStatus);
    }

    public void queryConfig() {
        call(service().queryConfig(EmUtil.getCompanyId()).map(new ResponseFunc<>()), false, view::showZcConfig);
    }

    public void queryZcBusiness(long companyId) {
        call(service().queryZcBusiness(companyId).map(new ResponseFunc<>()), false, view::showZcBusType);
    }

    public void queryNearDriver(double lat, double lng) {
        call(service().queryNearDriver(lat, lng).map(new ResponseFunc<>()), false, view::showNearDriver);
    }

    /**
     * Reverse geocoding: the listener passes the title of the first POI and the formatted address
     * to the view. The query below searches a 200 radius around the point in GeocodeSearch.AMAP
     * coordinates.
     */
    public void getAddressByLatlng(LatLng latLng) {
        GeocodeSearch search = new GeocodeSearch(context);
        search.setOnGeocodeSearchListener((result, code) -> {
            RegeocodeAddress address = result.getRegeocodeAddress();
            view.getGeoAddress(address.getPois().get(0).getTitle(), address.getFormatAddress());
        });
        search.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(latLng.latitude, latLng.longitude), 200, GeocodeSearch.AMAP));
    }

    public void routePlanByRouteSearch(LatLng start, LatLng end) {
        RouteSearch search = new RouteSearch(context);
        // The view receives the result whatever the result code is.
        search.setRouteSearchListener((result, code) -> view.showPath(result));
        // A driving route with the DrivingDefault strategy, no via points, no avoided areas and an
        // empty avoided road.
        search.calculateDriveRouteAsyn(new RouteSearch.DriveRouteQuery(new RouteSearch.FromAndTo(
                new LatLonPoint(start.latitude, start.longitude), new LatLonPoint(end.latitude, end.longitude)),
                RouteSearch.DrivingDefault, null, null, ""));
    }

    /**
     * The service takes minutes before bookingId, which differs from this method's parameter
     * order. Callers must follow the order declared here, not the service's.
     */
    public void queryPrice(long carTypeId, long companyId, double distanceKm, long bookingId, long minutes, long couponId) {
        call(service().queryPrice(carTypeId, companyId, distanceKm, minutes, bookingId, couponId, EmUtil.getPasId())
                .map(new ResponseFunc<>()), false, view::showBudgetFee);
    }

    public void createOrder(long carTypeId, Double estimateFee, long companyId, long bookingId, long couponId, double couponFee,
                            long estimateFeeId, long passengerId, String remark, String jsonStr, String passengerPhone,
                            boolean prepayment, int durationMinutes, double distanceKm, int payChannel) {
        // The progress flag is true here. An order with isBookOrder == 1 goes to bookOrderCreatSuc
        // with only its id; any other value passes the whole order to createOrderSuc.
        call(service().createOrder(carTypeId, estimateFee, companyId, bookingId, couponId, couponFee, estimateFeeId, passengerId,
                remark, jsonStr, passengerPhone, prepayment, durationMinutes, distanceKm, payChannel).map(new ResponseFunc<>()), true, order -> {
            if (order.isBookOrder == 1) {
                view.bookOrderCreatSuc(order.orderId);
            } else {
                view.createOrderSuc(order);
            }
        });
    }

    public void waitAccept(long orderId) {
        // The answer goes through PassengerInfoApi instead of ResponseFunc, and its value is
        // ignored; only success reaches the view.
        call(service().waitAccept(orderId).map(new PassengerInfoApi()), false, result -> view.waitScuccsed());
    }

    /**
     * Any earlier poll is cancelled first, so at most one runs at a time.
     */
    public void queryOrderInTime(long orderId) {
        cancelQueryInTime();
        // The service is captured once, so every poll of this order uses the same proxy.
        ZhuancheService service = service();
        // interval(0, 3 s) fires at once and then every three seconds. concatMap waits for each
        // queryOrder to finish before it starts the next, and the drop operators discard ticks
        // that cannot be taken while a request is pending. A failed request becomes empty, so one
        // network error skips that tick instead of ending the poll.
        querySubscription = Observable.interval(0, 3, TimeUnit.SECONDS).onBackpressureDrop()
                .concatMap(tick -> service.queryOrder(orderId).subscribeOn(Schedulers.io()).onErrorResumeNext(Observable.empty()))
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Null data means the order no longer exists, so polling stops before the view
                    // is told.
                    if (result.getData() != null) {
                        view.showOrder(result.getData());
                    } else {
                        cancelQueryInTime();
                        view.orderNotExist();
                    }
                }, error -> {
                });
    }

    /**
     * The field is not cleared, and a second call only unsubscribes an already unsubscribed
     * subscription again.
     */
    public void cancelQueryInTime() {
        if (querySubscription != null) {
            querySubscription.unsubscribe();
        }
    }

    public void getRunningOrder() {
        call(service().queryRunningOrder(EmUtil.getPasId()).map(new ResponseFunc<>()), false, order -> {
            // When no order is running, the answer is null and the view is left unchanged.
            if (order != null) {
                view.showOrder(order);
            }
        });
    }

    public void payOrder(long orderId, String channel, boolean isBook) {
        // HaveErrSubscriberListener also reports failures. The error code is dropped, and any
        // failure shows as payFail.
        call(service().payOrder(orderId, channel, isBook).map(new PassengerInfoApi()), true, new HaveErrSubscriberListener<EmResult>() {
            @Override
            public void onNext(EmResult result) {
                view.paySuc();
            }

            @Override
            public void onError(int code) {
                view.payFail();
            }
        });
    }

    /**
     * Only the poll is stopped here; one-shot requests are left to the view's RxManager.
     */
    public void onDestory() {
        cancelQueryInTime();
    }
}
