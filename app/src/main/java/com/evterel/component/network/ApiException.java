package com.evterel.component.network;

/**
 * A server answer whose code is not success.
 */
public class ApiException extends RuntimeException {

    public final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }
}
