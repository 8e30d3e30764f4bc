package com.evterel.component.network;

/**
 * Takes a request's result; its errors are shown to the user as a toast.
 */
public interface NoErrSubscriberListener<T> {
    void onNext(T t);
}
