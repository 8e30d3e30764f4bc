/*
 * Shows whether the passenger's identity is verified, based on the "confirmYorN" string extra from
 * the Intent that started the screen, with the toolbar icon closing it and swipe turned off.
 */
package com.evterel.personal.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.evterel.component.base.RxBaseActivity;
import com.evterel.personal.R;

public class TrueNameConfirmActivity extends RxBaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_p_true_name;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.toolbar_tv)).setText("实名认证");
        findViewById(R.id.icon_iv).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.confirm_state)).setText(
                "isConfirm".equals(getIntent().getStringExtra("confirmYorN")) ? "已实名认证" : "未实名认证");
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }
}
