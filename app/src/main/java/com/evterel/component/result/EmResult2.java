/*
 * Extends the base result with a typed data payload and an integer total count.
 */
package com.evterel.component.result;

public class EmResult2<T> extends EmResult {

    public T data;

    public int total;

    public T getData() {
        return data;
    }

    public int getTotal() {
        return total;
    }
}
