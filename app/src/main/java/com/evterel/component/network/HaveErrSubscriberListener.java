package com.evterel.component.network;

/**
 * Takes a request's result and handles its error code itself.
 */
public interface HaveErrSubscriberListener<T> extends NoErrSubscriberListener<T> {
    void onError(int code);
}
