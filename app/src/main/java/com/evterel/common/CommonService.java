/*
 * Declares the Retrofit endpoints for shared carpool and city requests. Each call returns an rx
 * Observable of an EmResult2 wrapper, which ResponseFunc can unwrap so that a non-zero code
 * becomes an ApiException. Instances come from ApiClient.createApi, and the relative paths resolve
 * against the base URL given there.
 */
package com.evterel.common;

import com.evterel.component.result.EmResult2;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import rx.Observable;

public interface CommonService {

    @FormUrlEncoded
    @POST("api/v1/common/carpool/create")
    Observable<EmResult2<Long>> createCarpoolOrder(@Field("timeSlotId") long timeSlotId,
                                                   @Field("startId") long startId,
                                                   @Field("endId") long endId,
                                                   @Field("ticketNumber") int ticketNumber,
                                                   @Field("passengerPhone") String passengerPhone,
                                                   @Field("companyId") long companyId,
                                                   @Field("positions") String positions,
                                                   @Field("remark") String remark,
                                                   @Field("createdBy") String createdBy,
                                                   @Field("couponId") String couponId,
                                                   @Field("channel") String channel);

    /**
     * Takes no parameters; the reply wraps an Integer count.
     */
    @GET("api/v1/common/cityCount")
    Observable<EmResult2<Integer>> queryCityCount();
}
