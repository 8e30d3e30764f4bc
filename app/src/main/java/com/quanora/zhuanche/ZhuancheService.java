/*
 * Retrofit definitions for the ride-hailing endpoints: configuration, business types, nearby
 * drivers and price estimates, plus the order life cycle of creating, waiting, cancelling, paying
 * and rating. Reads use GET with query parameters, and writes use form-encoded POST. Most replies
 * are wrapped in EmResult2 with a payload, while the plain state changes return EmResult.
 */
package com.quanora.zhuanche;

import com.evterel.common.entity.HomeInfo;
import com.evterel.common.entity.NearDriver;
import com.evterel.component.entity.RecordResource;
import com.evterel.component.entity.ZhuancheOrder;
import com.evterel.component.result.EmResult;
import com.evterel.component.result.EmResult2;
import com.quanora.zhuanche.entity.BudgetBean;
import com.quanora.zhuanche.entity.ZcBusiness;
import com.quanora.zhuanche.entity.ZhuancheConfig;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

public interface ZhuancheService {

    @GET("api/v1/zhuanche/config")
    Observable<EmResult2<ZhuancheConfig>> queryConfig(@Query("companyId") long companyId);

    @GET("api/v1/zhuanche/business")
    Observable<EmResult2<List<ZcBusiness>>> queryZcBusiness(@Query("companyId") long companyId);

    /**
     * Returns the passenger's status as a string.
     */
    @GET("api/v1/passenger/status")
    Observable<EmResult2<String>> queryStatus(@Query("passengerId") long passengerId);

    @GET("api/v1/zhuanche/nearDrivers")
    Observable<EmResult2<List<NearDriver>>> queryNearDriver(@Query("lat") double lat, @Query("lng") double lng);

    /**
     * Fetches the order the server reports as running for this passenger.
     */
    @GET("api/v1/zhuanche/runningOrder")
    Observable<EmResult2<ZhuancheOrder>> queryRunningOrder(@Query("passengerId") long passengerId);

    @GET("api/v1/home/list")
    Observable<EmResult2<List<HomeInfo>>> queryHomeList();

    /**
     * Asks for a price estimate, with couponId choosing the coupon to apply. CreateFragment later
     * passes the reply's id on as estimateFeeId when it creates the order.
     */
    @GET("api/v1/zhuanche/budget")
    Observable<EmResult2<BudgetBean>> queryPrice(@Query("carTypeId") long carTypeId, @Query("companyId") long companyId,
                                                 @Query("distance") double distanceKm, @Query("minutes") long minutes,
                                                 @Query("bookTime") long bookTime, @Query("couponId") long couponId,
                                                 @Query("passengerId") long passengerId);

    /**
     * estimateFee is a boxed Double, so a caller can pass null when no estimate is known, and
     * Retrofit leaves null fields out of the form body. positions is sent as one string, and the
     * distanceKm value goes out under the field name distance.
     */
    @FormUrlEncoded
    @POST("api/v1/zhuanche/order/create")
    Observable<EmResult2<ZhuancheOrder>> createOrder(@Field("carTypeId") long carTypeId, @Field("estimateFee") Double estimateFee,
                                                     @Field("companyId") long companyId, @Field("bookTime") long bookTime,
                                                     @Field("couponId") long couponId, @Field("couponFee") double couponFee,
                                                     @Field("estimateFeeId") long estimateFeeId, @Field("passengerId") long passengerId,
                                                     @Field("remark") String remark, @Field("positions") String positions,
                                                     @Field("passengerPhone") String passengerPhone, @Field("prepayment") boolean prepayment,
                                                     @Field("minutes") int minutes, @Field("distance") double distanceKm,
                                                     @Field("payChannel") int payChannel);

    @FormUrlEncoded
    @POST("api/v1/zhuanche/order/wait")
    Observable<EmResult> waitAccept(@Field("orderId") long orderId);

    @GET("api/v1/zhuanche/order")
    Observable<EmResult2<ZhuancheOrder>> queryOrder(@Query("orderId") long orderId);

    @FormUrlEncoded
    @POST("api/v1/zhuanche/order/cancel")
    Observable<EmResult> cancelOrder(@Field("orderId") long orderId, @Field("reason") String reason);

    @FormUrlEncoded
    @POST("api/v1/zhuanche/order/evaluate")
    Observable<EmResult> evaluate(@Field("orderId") long orderId, @Field("score") int score, @Field("content") String content);

    @FormUrlEncoded
    @POST("api/v1/zhuanche/order/pay")
    Observable<EmResult> payOrder(@Field("orderId") long orderId, @Field("channel") String channel, @Field("isBook") boolean isBook);

    /**
     * The payload is itself an EmResult2, so reaching the integer takes two layers of unwrapping.
     */
    @GET("api/v1/zhuanche/order/payCheck")
    Observable<EmResult2<EmResult2<Integer>>> payCheck(@Query("orderId") long orderId);

    /**
     * Posts a reward record of the given type for a driver and returns a RecordResource.
     */
    @FormUrlEncoded
    @POST("api/v1/zhuanche/reward")
    Observable<EmResult2<RecordResource>> paySave(@Field("type") int type, @Field("phone") String phone,
                                                  @Field("driverId") long driverId, @Field("name") String name);
}
