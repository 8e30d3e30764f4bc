/*
 * Callbacks the ride fragments call on their host to pick places, refresh location, fetch prices,
 * book, create, wait for, cancel and pay orders.
 */
package com.quanora.zhuanche.mvp;

import android.content.Context;

public interface ActFragmentBridge {

    void toChosePlace(int requestCode);

    void locRefresh();

    /**
     * CreateFragment passes its book time as bookingId, and passes 0 when no time is chosen.
     */
    void createOrder(long carTypeId, Double estimateFee, boolean prepayment, long companyId, long bookingId,
                     long estimateFeeId, String remark, String passengerPhone, int payChannel);

    void cancelOrder();

    void queryPrice(Long carTypeId, Long companyId, Long bookingId);

    void showDialog(Context context);

    void choseCoupon();

    void choseBookTime();

    void waitAcepte();
}
