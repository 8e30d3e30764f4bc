/*
 * Immutable event that carries whether a payment succeeded.
 */
package com.evterel.component.entity;

public class WxPayEvent {
    private final boolean suc;

    public WxPayEvent(boolean suc) {
        this.suc = suc;
    }

    public boolean isSuc() {
        return suc;
    }
}
