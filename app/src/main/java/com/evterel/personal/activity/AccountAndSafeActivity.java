/*
 * Shows the account and security screen from its layout, sets the toolbar title, lets the toolbar
 * icon close the screen, and turns swipe off through isEnableSwipe.
 */
package com.evterel.personal.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.evterel.component.base.RxBaseActivity;
import com.evterel.personal.R;

public class AccountAndSafeActivity extends RxBaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_p_account_safe;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.toolbar_tv)).setText("账号与安全");
        findViewById(R.id.icon_iv).setOnClickListener(v -> finish());
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }
}
