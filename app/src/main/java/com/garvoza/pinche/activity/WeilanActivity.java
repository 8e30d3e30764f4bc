/*
 * Shows the name and address of one station on a line, chosen by the "flag" extra: 0 picks the
 * start station and any other value picks the end station. The same flag also picks the toolbar
 * title.
 */
package com.garvoza.pinche.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.evterel.common.entity.QueryLineListBean;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.widget.CusToolbar;
import com.garvoza.pinche.R;

public class WeilanActivity extends RxBaseActivity {

    private int flag;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pinche_weilan;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        flag = getIntent().getIntExtra("flag", 0);
        // The "data" extra must hold a QueryLineListBean, because the lines below read its fields
        // directly.
        QueryLineListBean data = (QueryLineListBean) getIntent().getSerializableExtra("data");
        TextView name = findViewById(R.id.station_name);
        TextView address = findViewById(R.id.station_address);
        name.setText(flag == 0 ? data.startStationName : data.endStationName);
        address.setText(flag == 0 ? data.startAddress : data.endAddress);
    }

    @Override
    public void initToolBar() {
        super.initToolBar();
        CusToolbar toolbar = findViewById(R.id.cus_toolbar);
        toolbar.setLeftBack(view -> finish());
        // Reads flag, which initViews fills from the intent.
        toolbar.setTitle(flag == 0 ? "上车站点" : "下车站点");
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }
}
