/*
 * Screen that shows an order number taken from the launching intent. It has a back button in the
 * custom toolbar and swipe-back turned off.
 */
package com.garvoza.pinche.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.widget.CusToolbar;
import com.garvoza.pinche.R;

public class CreateInfoActivity extends RxBaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_pinche_create_info;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        TextView orderId = findViewById(R.id.order_id);
        // With no "orderId" extra the label shows 0, because 0 is the default passed to
        // getLongExtra.
        orderId.setText("订单号: " + getIntent().getLongExtra("orderId", 0));
    }

    @Override
    public void initToolBar() {
        super.initToolBar();
        CusToolbar toolbar = findViewById(R.id.cus_toolbar);
        toolbar.setLeftBack(view -> finish());
        toolbar.setTitle("订单信息");
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }
}
