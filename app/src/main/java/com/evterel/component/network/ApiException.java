/*
 * Unchecked error carrying the server's result code, which ProgressSubscriber reads.
 */
package com.evterel.component.network;

public class ApiException extends RuntimeException {

    public final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }
}
