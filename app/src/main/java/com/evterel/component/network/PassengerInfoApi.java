/*
 * Rx map step for EmResult replies. It passes the result through when the code is 0; otherwise it
 * throws an ApiException with the server's code and message, which reaches the subscriber's
 * onError.
 */
package com.evterel.component.network;

import com.evterel.component.result.EmResult;

import rx.functions.Func1;

public class PassengerInfoApi implements Func1<EmResult, EmResult> {

    @Override
    public EmResult call(EmResult result) {
        if (result.getCode() != ErrorCode.SUCCESS.getCode()) {
            throw new ApiException(result.getCode(), result.getMessage());
        }
        return result;
    }
}
