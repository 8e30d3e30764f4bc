/*
 * Loads one page of coupons for the coupon view. The request runs on the io scheduler and results
 * arrive on the main thread. The subscription is added to the view's RxManager, so clearing it
 * cancels a pending call. The view gets the result only when its code matches the success code,
 * and null for any other code or an error.
 */
package com.evterel.personal.presenter;

import android.content.Context;

import com.evterel.common.entity.CouonListBean;
import com.evterel.component.ApiConfig;
import com.evterel.component.network.ApiClient;
import com.evterel.component.network.ErrorCode;
import com.evterel.component.network.HaveErrSubscriberListener;
import com.evterel.component.network.ProgressSubscriber;
import com.evterel.component.result.EmResult2;
import com.evterel.personal.PersenalService;
import com.evterel.personal.contract.CouponContract;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CouponPresenter {

    private final Context context;
    private final CouponContract.View view;

    public CouponPresenter(Context context, CouponContract.View view) {
        this.context = context;
        this.view = view;
    }

    public void couponList(long pasId, String serviceType, int page, int size) {
        view.getRxManager().add(ApiClient.getInstance()
                .createApi(ApiConfig.HOST, PersenalService.class)
                .couponList(pasId, serviceType, page, size)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<>(context, false, false,
                        new HaveErrSubscriberListener<EmResult2<List<CouonListBean>>>() {
                            @Override
                            public void onNext(EmResult2<List<CouonListBean>> result) {
                                // A response with a non-success code is passed on as null, the
                                // same as an error, so the view handles a single failure case.
                                view.showCouponList(result.getCode() == ErrorCode.SUCCESS.getCode() ? result : null);
                            }

                            @Override
                            public void onError(int code) {
                                view.showCouponList(null);
                            }
                        })));
    }
}
