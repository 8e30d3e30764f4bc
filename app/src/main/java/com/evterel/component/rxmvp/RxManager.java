/*
 * Collects Rx subscriptions in one composite so a screen can cancel them all with a single clear
 * call.
 */
package com.evterel.component.rxmvp;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class RxManager {

    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public void add(Subscription subscription) {
        subscriptions.add(subscription);
    }

    /**
     * Unsubscribes every held subscription, and the composite stays usable for later add calls.
     */
    public void clear() {
        subscriptions.clear();
    }
}
