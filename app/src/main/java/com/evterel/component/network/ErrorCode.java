/*
 * Result codes: 0 means success, and ProgressSubscriber reports -1 for any failure that is not an
 * ApiException.
 */
package com.evterel.component.network;

public enum ErrorCode {
    SUCCESS(0),
    NETWORK_ERROR(-1),
    BOOKORDER_TIMEOUT(2001);

    private final int code;

    ErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
