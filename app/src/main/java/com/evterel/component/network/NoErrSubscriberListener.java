/*
 * Success-only callback; with it, ProgressSubscriber reports errors as a toast.
 */
package com.evterel.component.network;

public interface NoErrSubscriberListener<T> {
    void onNext(T t);
}
