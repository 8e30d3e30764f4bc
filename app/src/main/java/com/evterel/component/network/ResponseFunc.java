/*
 * Rx map step that unwraps EmResult2. It returns the data when the code is 0; otherwise it throws
 * an ApiException with the code and message. Success with null data passes null downstream.
 */
package com.evterel.component.network;

import com.evterel.component.result.EmResult2;

import rx.functions.Func1;

public class ResponseFunc<T> implements Func1<EmResult2<T>, T> {

    @Override
    public T call(EmResult2<T> result) {
        if (result.getCode() != ErrorCode.SUCCESS.getCode()) {
            throw new ApiException(result.getCode(), result.getMessage());
        }
        return result.getData();
    }
}
