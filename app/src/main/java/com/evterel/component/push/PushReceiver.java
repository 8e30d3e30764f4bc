/*
 * Polls the server every second for this passenger's messages and hands each one to the registered
 * OrderPushObservers on the main thread. No request is made while no observer is registered or the
 * user is not logged in. A failed request becomes an empty stream, so the interval keeps running.
 * deliver also saves each non-zero driver id to preferences.
 */
package com.evterel.component.push;

import com.evterel.component.ApiConfig;
import com.evterel.component.app.XApp;
import com.evterel.component.network.ApiClient;
import com.evterel.component.result.EmResult2;
import com.evterel.component.utils.EmUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PushReceiver {

    interface Api {
        @GET("api/v1/passenger/messages")
        Observable<EmResult2<List<PushMessage>>> queryMessages(@Query("passengerId") long passengerId);
    }

    private static final List<OrderPushObserver> observers = new CopyOnWriteArrayList<>();
    private static Subscription subscription;

    public static void start() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // A restart also clears observers, so earlier registrations must be made again.
        observers.clear();
        // concatMap waits for each request to finish before starting the next. onBackpressureDrop
        // discards ticks that arrive meanwhile, so slow responses do not queue up requests.
        subscription = Observable.interval(1, TimeUnit.SECONDS).onBackpressureDrop()
                .filter(tick -> !observers.isEmpty() && EmUtil.getIsLogin())
                .concatMap(tick -> ApiClient.getInstance().createApi(ApiConfig.HOST, Api.class)
                        .queryMessages(EmUtil.getPasId()).subscribeOn(Schedulers.io())
                        .onErrorResumeNext(Observable.empty()))
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // A reply with no data list delivers nothing.
                    if (result.getData() != null) {
                        for (PushMessage message : result.getData()) {
                            deliver(message);
                        }
                    }
                }, error -> {
                });
    }

    public static void register(OrderPushObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public static void unregister(OrderPushObserver observer) {
        observers.remove(observer);
    }

    private static void deliver(PushMessage message) {
        // A driver id of 0 leaves the saved id unchanged.
        if (message.driverId != 0) {
            XApp.getEditor().putLong("driverId", message.driverId).apply();
        }
        for (OrderPushObserver observer : observers) {
            // Example: type 1 calls onOrderStatusChange with the order id, status and text; type 2
            // calls showDriverLoc with the coordinates and direction.
            if (message.type == 1) {
                observer.onOrderStatusChange(message.orderId, message.status, message.msg);
            } else {
                observer.showDriverLoc(message.orderId, message.lat, message.lng, message.direction, message.msg);
            }
        }
    }
}
