/*
 * Host screen for the ride flow. It places a ZhuancheFragment in zc_content and passes on the
 * "zhuancheOrder" string extra. It also gives the fragment a toolbar title and a share button. The
 * share action reads the current order back from that fragment.
 */
package com.quanora.zhuanche.mvp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evterel.common.activity.HomeMapActivity;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.entity.ZhuancheOrder;
import com.quanora.zhuanche.R;

public class ZhuancheActivity extends RxBaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_zhuanche;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        findViewById(R.id.icon_iv).setOnClickListener(v -> finish());
        HomeMapActivity.observeFragments(this);
        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the existing fragment, and adding another would stack a second one.
        if (savedInstanceState == null) {
            ZhuancheFragment fragment = new ZhuancheFragment();
            Bundle args = new Bundle();
            args.putString("zhuancheOrder", getIntent().getStringExtra("zhuancheOrder"));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.zc_content, fragment).commit();
        }
    }

    public void setToolbarText(String text) {
        ((TextView) findViewById(R.id.toolbar_tv)).setText(text);
    }

    public void setShareOnClickListener(boolean enable) {
        View share = findViewById(R.id.zc_share);
        share.setVisibility(enable ? View.VISIBLE : View.GONE);
        share.setOnClickListener(v -> {
            // Expects the fragment in zc_content to be a ZhuancheFragment that holds an order when
            // share is tapped.
            ZhuancheOrder order = ((ZhuancheFragment) getSupportFragmentManager().findFragmentById(R.id.zc_content)).getOrder();
            startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, "我正在乘坐专车：" + order.startAddress + " → " + order.endAddress), "分享行程"));
        });
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }
}
