/*
 * Loads a passenger's profile from the server and hands it to the identity confirm view. The
 * request is built through ApiClient and unwrapped by ResponseFunc. It runs on the io scheduler
 * and its result arrives on the Android main thread.
 */
package com.evterel.personal.presenter;

import android.content.Context;

import com.evterel.component.ApiConfig;
import com.evterel.component.network.ApiClient;
import com.evterel.component.network.ProgressSubscriber;
import com.evterel.component.network.ResponseFunc;
import com.evterel.component.utils.EmUtil;
import com.evterel.personal.PersenalService;
import com.evterel.personal.contract.IdentityConfirmYesOrNotContract;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SettingPresenter {

    private final Context context;
    private final IdentityConfirmYesOrNotContract.IdentityConfirmView view;

    public SettingPresenter(Context context, IdentityConfirmYesOrNotContract.IdentityConfirmView view) {
        this.context = context;
        this.view = view;
    }

    public void getPassengerInfo(long pasId) {
        // The subscription goes into the view's manager, so it is tracked with the view's other
        // requests. On success the info is first stored through EmUtil and only then shown, so
        // anything reading the saved copy during showPassengerInfo already sees the new values.
        view.getManager().add(ApiClient.getInstance()
                .createApi(ApiConfig.HOST, PersenalService.class)
                .getPassengerInfo(pasId)
                .map(new ResponseFunc<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<>(context, false, false,
                        info -> {
                            EmUtil.savePassengerInfo(info);
                            view.showPassengerInfo(info);
                        })));
    }
}
