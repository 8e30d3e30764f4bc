package com.evterel.component.result;

/**
 * A server answer that carries data, and for a page of a list the total count.
 */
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
