/*
 * Defines the view side for showing passenger info, plus the RxManager that holds its
 * subscriptions.
 */
package com.evterel.personal.contract;

import com.evterel.component.entity.PassengerInfoResult;
import com.evterel.component.rxmvp.RxManager;

public interface IdentityConfirmYesOrNotContract {

    interface IdentityConfirmView {
        void showPassengerInfo(PassengerInfoResult infoResult);

        RxManager getManager();
    }
}
