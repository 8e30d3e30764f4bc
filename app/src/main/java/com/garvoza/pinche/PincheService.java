/*
 * Retrofit definitions for the carpool endpoints. Each returns an Observable of EmResult2, so
 * callers map it through ResponseFunc before use.
 */
package com.garvoza.pinche;

import com.evterel.common.entity.QueryLineListBean;
import com.evterel.component.result.EmResult2;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

public interface PincheService {

    @GET("api/v1/pinche/maxTicket")
    Observable<EmResult2<Integer>> qureyMaxTicket(@Query("lineId") long lineId, @Query("timeSlotId") long timeSlotId);

    /**
     * Lists the shifts for one day between two station ids.
     */
    @GET("api/v1/pinche/shifts")
    Observable<EmResult2<List<QueryLineListBean>>> queryShifts(@Query("day") String day, @Query("startId") long startId, @Query("endId") long endId);
}
