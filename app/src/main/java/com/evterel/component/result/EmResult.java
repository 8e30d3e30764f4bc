package com.evterel.component.result;

/**
 * A server answer: code 0 is success, any other code an error with its message.
 */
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
