/*
 * Defines what a coupon screen offers its presenter: showing a coupon result, where null means
 * failure, and its RxManager.
 */
package com.evterel.personal.contract;

import com.evterel.common.entity.CouonListBean;
import com.evterel.component.result.EmResult2;
import com.evterel.component.rxmvp.RxManager;

import java.util.List;

public interface CouponContract {

    interface View {
        void showCouponList(EmResult2<List<CouonListBean>> result);

        RxManager getRxManager();
    }
}
