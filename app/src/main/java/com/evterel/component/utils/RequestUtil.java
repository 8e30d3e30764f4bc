/*
 * Fires a city-count query on the io scheduler and ignores both the result and any error. The
 * empty error handler still keeps RxJava from raising OnErrorNotImplementedException when the
 * request fails.
 */
package com.evterel.component.utils;

import com.evterel.common.CommonService;
import com.evterel.component.ApiConfig;
import com.evterel.component.network.ApiClient;

import rx.schedulers.Schedulers;

public class RequestUtil {

    public static void requestCityCount() {
        ApiClient.getInstance()
                .createApi(ApiConfig.HOST, CommonService.class)
                .queryCityCount()
                .subscribeOn(Schedulers.io())
                .subscribe(result -> {
                }, error -> {
                });
    }
}
