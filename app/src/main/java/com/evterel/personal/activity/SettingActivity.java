/*
 * Settings screen with version, customer-service phone, about and agreement pages, real-name
 * confirmation, account security and logout. The service phone comes from stored company info when
 * it has a telephone, otherwise from a getContactWay request whose result is kept in
 * popularizeBean for the call row. Each onResume asks SettingPresenter for passenger info, and
 * showPassengerInfo turns its real-name status into the realNameState string handed to the
 * confirmation screen. Logout goes through a confirmation dialog, a goLogOut request and then
 * EmUtil.employLogout.
 */
package com.evterel.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evterel.component.ApiConfig;
import com.evterel.component.activity.WebActivity;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.entity.PassengerInfoResult;
import com.evterel.component.network.ApiClient;
import com.evterel.component.network.HaveErrSubscriberListener;
import com.evterel.component.network.NoErrSubscriberListener;
import com.evterel.component.network.PassengerInfoApi;
import com.evterel.component.network.ProgressSubscriber;
import com.evterel.component.network.ResponseFunc;
import com.evterel.component.result.EmResult;
import com.evterel.component.rxmvp.RxManager;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.PhoneUtil;
import com.evterel.component.utils.ToastUtil;
import com.evterel.component.widget.MsgDialog;
import com.evterel.personal.PersenalService;
import com.evterel.personal.R;
import com.evterel.personal.presenter.SettingPresenter;
import com.evterel.personal.contract.IdentityConfirmYesOrNotContract;
import com.evterel.personal.entity.PopularizeBean;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 设置
 */

@Route(path = "/personal/SettingActivity")
public class SettingActivity extends RxBaseActivity implements IdentityConfirmYesOrNotContract.IdentityConfirmView {

    LinearLayout aboutUsLayout;
    LinearLayout serviceAgreementLayout;

    LinearLayout serviceCallLayout;
    LinearLayout confirmLayout;
    TextView loginOutView;

    private TextView versionView;//版本号
    private TextView serviceCallView;//客服电话


    /**
     * Holds the fetched contact way; stays null until loadContactWay succeeds, and
     * onServiceCallClick falls back to it only when company info has no telephone.
     */
    private PopularizeBean popularizeBean;

    @Override
    public int getLayoutId() {
        return R.layout.activity_p_setting;
    }

    /**
     * Fetches the service contact on the io scheduler and delivers it on the main thread; errors
     * are ignored, leaving popularizeBean null so a tap on the call row shows the empty-number
     * toast.
     */
    private void loadContactWay() {
        ApiClient.getInstance()
                .createApi(ApiConfig.HOST, PersenalService.class)
                .getContactWay()
                .map(new ResponseFunc())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(this, true, false, new HaveErrSubscriberListener() {
                    @Override
                    public void onNext(Object o) {
                        showContactWay((PopularizeBean) o);
                    }

                    @Override
                    public void onError(int stateCode) {
                    }
                }));
    }

    public void showContactWay(PopularizeBean popularizeBean) {
        // Stored before display so a later tap on the call row dials the same number that is
        // shown.
        this.popularizeBean = popularizeBean;
        serviceCallView.setText(popularizeBean.cantactWay);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView textView = findViewById(R.id.toolbar_tv);
        textView.setText("更多");

        ImageView iconIv = toolbar.findViewById(R.id.icon_iv);
        aboutUsLayout = findViewById(R.id.about_us_ly);
        serviceAgreementLayout = findViewById(R.id.service_aggrement_ly);
        serviceCallLayout = findViewById(R.id.service_call_ly);
        confirmLayout = findViewById(R.id.confirm_ly);
        versionView = findViewById(R.id.version);
        versionView.setText("当前版本: " + ApiConfig.VERSION_NAME);
        serviceCallView = findViewById(R.id.service_call_tv);
        // Company info with a non-empty telephone takes priority, and then no request is made.
        if (EmUtil.getCompanyInfo() != null && !TextUtils.isEmpty(EmUtil.getCompanyInfo().telephone)) {
            serviceCallView.setText(EmUtil.getCompanyInfo().telephone);
        } else {
            loadContactWay(); //加载客服电话
        }
        loginOutView = findViewById(R.id.login_out);
        // Created here because onResume, which runs after initViews, uses it to fetch passenger
        // info.
        presenter = new SettingPresenter(this, this);

        iconIv.setOnClickListener(this::onBackClick);
        aboutUsLayout.setOnClickListener(this::onAboutUsClick);
        serviceAgreementLayout.setOnClickListener(this::onAgreementClick);
        serviceCallLayout.setOnClickListener(this::onServiceCallClick);

        confirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, TrueNameConfirmActivity.class);
                // realNameState is null until showPassengerInfo has run, so a tap before the first
                // response passes a null extra.
                intent.putExtra("confirmYorN", realNameState);
                startActivity(intent);
            }
        });

        loginOutView.setOnClickListener(this::onLoginOutClick);

        findViewById(R.id.account_sec).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, AccountAndSafeActivity.class));
            }
        });
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * 关于我们
     */
    private void onAboutUsClick(View view) {
        WebActivity.goWebActivity(this, R.string.passengetAboutUs, "passengerAboutUs");
    }

    /**
     * 服务协议
     */
    private void onAgreementClick(View view) {
        WebActivity.goWebActivity(this, R.string.passengerService, "passengerService");
    }

    /**
     * 服务热线
     */
    private void onServiceCallClick(View view) {
        // Same priority as in initViews: company telephone first, then the fetched contact way;
        // with neither, a toast reports the number is empty.
        if (EmUtil.getCompanyInfo() != null && !TextUtils.isEmpty(EmUtil.getCompanyInfo().telephone)) {
            PhoneUtil.call(this, EmUtil.getCompanyInfo().telephone);
        } else if (popularizeBean != null) {
            // A failure while dialing the fetched number is caught and reported with the same
            // toast.
            try {
                PhoneUtil.call(this, popularizeBean.cantactWay);
            } catch (Exception es) {
                es.fillInStackTrace();
                ToastUtil.showMessage(this, "电话号码为空");
            }
        } else {
            ToastUtil.showMessage(this, "电话号码为空");
        }
    }

    /**
     * 点击 退出登录
     */
    private void onLoginOutClick(View view) {
        // Logout runs only from the positive button; the negative button calls the empty
        // cancelLogout.
        new MsgDialog.Builder(this)
                .setMessage("确定退出登录吗？")
                .setPositiveButton("确定", this::logOut)
                .setNegativeButton("取消", SettingActivity::cancelLogout)
                .create().show();
    }

    private static void cancelLogout() {

    }

    private void logOut() {
        // Sends the logout request, maps it with PassengerInfoApi and calls logOutSuccess on the
        // main thread; this listener has no error callback.
        ApiClient.getInstance()
                .createApi(ApiConfig.HOST, PersenalService.class)
                .goLogOut()
                .map(new PassengerInfoApi())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(this, true, false, new NoErrSubscriberListener() {
                    @Override
                    public void onNext(Object o) {
                        logOutSuccess((EmResult) o);
                    }
                }));
    }

    public void logOutSuccess(EmResult result) {
        // Local logout runs only after the server call succeeded; the result content is not read.
        EmUtil.employLogout(this);
    }

    private SettingPresenter presenter;
    private String realNameState;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including returns from other screens, so realNameState is
        // refreshed each time.
        presenter.getPassengerInfo(EmUtil.getPasId());
    }

    @Override
    public void showPassengerInfo(PassengerInfoResult infoResult) {
        // Status 1 maps to noConfirm; every other value, including unexpected ones, maps to
        // isConfirm.
        if (infoResult.realNameStatus == 1) {
            realNameState = "noConfirm";
        } else {
            realNameState = "isConfirm";
        }
    }

    @Override
    public RxManager getManager() {
        return rxManager;
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }
}
