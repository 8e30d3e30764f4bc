/*
 * Holds the status code and message fields that every API response result shares.
 */
package com.evterel.component.result;

public class EmResult {

    public int code;

    public String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
