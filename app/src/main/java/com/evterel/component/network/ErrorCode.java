package com.evterel.component.network;

/**
 * Codes of the server's answers, and the one this app gives a failed connection.
 */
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
