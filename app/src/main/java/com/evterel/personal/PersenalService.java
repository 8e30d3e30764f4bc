/*
 * Declares Retrofit endpoints for the passenger's personal area as RxJava Observables: contact
 * info, logout, a paged coupon list and the passenger profile. Each response is wrapped in
 * EmResult or EmResult2, whose code callers compare with a success code, and query arguments are
 * sent as named URL parameters.
 */
package com.evterel.personal;

import com.evterel.common.entity.CouonListBean;
import com.evterel.component.entity.PassengerInfoResult;
import com.evterel.component.result.EmResult;
import com.evterel.component.result.EmResult2;
import com.evterel.personal.entity.PopularizeBean;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

public interface PersenalService {

    @GET("api/v1/passenger/contact_way")
    Observable<EmResult2<PopularizeBean>> getContactWay();

    @POST("api/v1/passenger/logout")
    Observable<EmResult> goLogOut();

    @GET("api/v1/passenger/coupons")
    Observable<EmResult2<List<CouonListBean>>> couponList(@Query("passengerId") long pasId,
                                                          @Query("serviceType") String serviceType,
                                                          @Query("page") int page,
                                                          @Query("size") int size);

    @GET("api/v1/passenger/info")
    Observable<EmResult2<PassengerInfoResult>> getPassengerInfo(@Query("passengerId") long pasId);
}
