/*
 * Screen that cancels one order. The order id comes from the launching intent's "orderId" extra,
 * and the reason is the text of the checked radio button. After the server accepts, it reports
 * RESULT_OK to the caller and closes. The request is held in rxManager, so
 * RxBaseActivity.onDestroy drops it if the screen goes away first.
 */
package com.evterel.common.activity;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evterel.common.R;
import com.evterel.component.ApiConfig;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.network.ApiClient;
import com.evterel.component.network.PassengerInfoApi;
import com.evterel.component.network.ProgressSubscriber;
import com.quanora.zhuanche.ZhuancheService;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CancelActivity extends RxBaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_cancel;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        findViewById(R.id.icon_iv).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.toolbar_tv)).setText("取消订单");
        findViewById(R.id.cancel_confirm).setOnClickListener(v -> {
            // getCheckedRadioButtonId returns -1 when nothing is checked, so findViewById yields
            // null and the reason falls back to an empty string.
            RadioButton checked = findViewById(((RadioGroup) findViewById(R.id.cancel_reasons)).getCheckedRadioButtonId());
            // PassengerInfoApi turns any non-zero code into an ApiException, so ProgressSubscriber
            // shows a toast and the success lambda runs only for code 0. A missing orderId extra
            // sends 0.
            rxManager.add(ApiClient.getInstance().createApi(ApiConfig.HOST, ZhuancheService.class)
                    .cancelOrder(getIntent().getLongExtra("orderId", 0), checked == null ? "" : checked.getText().toString())
                    .map(new PassengerInfoApi()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ProgressSubscriber<>(this, true, false, result -> {
                        // The caller sees RESULT_OK only when the server accepted the cancel; a
                        // back press leaves the default cancelled result.
                        setResult(RESULT_OK);
                        finish();
                    })));
        });
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }
}
