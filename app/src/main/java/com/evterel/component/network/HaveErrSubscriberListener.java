/*
 * Listener variant whose onError receives the code instead of a toast being shown.
 */
package com.evterel.component.network;

public interface HaveErrSubscriberListener<T> extends NoErrSubscriberListener<T> {
    void onError(int code);
}
