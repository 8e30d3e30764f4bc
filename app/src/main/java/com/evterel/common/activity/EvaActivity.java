/*
 * Lets the passenger rate the driver of one order. The driver name and photo path come from intent
 * extras, and the photo is loaded with Glide from IMAGE_BASE_URL. Submitting sends the star rating
 * and text. On success the order id is appended to a JSON string list stored under "eva_ids" in
 * XApp preferences, so the set of rated order ids survives restarts.
 */
package com.evterel.common.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evterel.common.R;
import com.evterel.component.ApiConfig;
import com.evterel.component.app.XApp;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.network.ApiClient;
import com.evterel.component.network.PassengerInfoApi;
import com.evterel.component.network.ProgressSubscriber;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanora.zhuanche.ZhuancheService;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EvaActivity extends RxBaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_eva;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Read once, so the click handler and the success handler use the same id; a missing extra
        // gives 0.
        long orderId = getIntent().getLongExtra("orderId", 0);
        findViewById(R.id.icon_iv).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.toolbar_tv)).setText("评价司机");
        ((TextView) findViewById(R.id.eva_driver)).setText(getIntent().getStringExtra("driverName"));
        // The full URL is the image base URL followed by the relative path from the "driverPhoto"
        // extra.
        Glide.with(this).load(ApiConfig.IMAGE_BASE_URL + getIntent().getStringExtra("driverPhoto")).into((ImageView) findViewById(R.id.eva_photo));
        // The float rating is cast to int, which truncates: 4.5 stars is sent as 4.
        findViewById(R.id.eva_submit).setOnClickListener(v -> rxManager.add(ApiClient.getInstance()
                .createApi(ApiConfig.HOST, ZhuancheService.class)
                .evaluate(orderId, (int) ((RatingBar) findViewById(R.id.eva_score)).getRating(),
                        ((EditText) findViewById(R.id.eva_content)).getText().toString())
                .map(new PassengerInfoApi()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<>(this, true, false, result -> {
                    // Read-modify-write: decode the stored JSON list, append this id, write the
                    // whole list back.
                    List<String> ids = new ArrayList<>();
                    String idsStr = XApp.getMyPreferences().getString("eva_ids", "");
                    // An absent key yields the empty default, so parsing is skipped and the list
                    // starts empty.
                    if (!idsStr.isEmpty()) {
                        ids.addAll(new Gson().fromJson(idsStr, new TypeToken<List<String>>() {
                        }.getType()));
                    }
                    // Ids are appended without a duplicate check, so rating the same order twice
                    // stores its id twice.
                    ids.add(String.valueOf(orderId));
                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background, so finishing right after does not lose the entry.
                    XApp.getEditor().putString("eva_ids", new Gson().toJson(ids)).apply();
                    finish();
                }))));
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }
}
