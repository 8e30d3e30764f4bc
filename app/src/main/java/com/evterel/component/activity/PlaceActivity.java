/*
 * Place picker. Every edit of the keyword box starts an asynchronous AMap POI search for the last
 * known city code, and the results replace the list. Tapping an entry returns that PoiItem as the
 * "poiItem" extra with RESULT_OK. The "type" extra, defaulting to 1, selects between two toolbar
 * titles, and the "hint" extra sets the input hint.
 */
package com.evterel.component.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.evterel.component.R;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.entity.EmLoc;
import com.evterel.component.utils.EmUtil;

import java.util.ArrayList;

public class PlaceActivity extends RxBaseActivity implements PoiSearch.OnPoiSearchListener {

    private ArrayAdapter<PoiItem> adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_place;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.toolbar_tv)).setText(getIntent().getIntExtra("type", 1) == 1 ? "选择起点" : "选择终点");
        findViewById(R.id.icon_iv).setOnClickListener(v -> finish());
        EditText keyword = findViewById(R.id.place_keyword);
        keyword.setHint(getIntent().getStringExtra("hint"));
        keyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, so typing three characters starts three searches.
                search(s.toString());
            }
        });
        ListView list = findViewById(R.id.place_list);
        // Starts empty; ArrayAdapter displays each PoiItem through its toString.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // PoiItem is Parcelable in the AMap SDK, which is what lets it go into the Intent.
            setResult(RESULT_OK, new Intent().putExtra("poiItem", adapter.getItem(position)));
            finish();
        });
    }

    private void search(String keyword) {
        EmLoc loc = EmUtil.getLastLoc();
        // Query arguments are the keyword, an empty type filter and the city code. Without a saved
        // location the city is an empty string.
        PoiSearch poiSearch = new PoiSearch(this, new PoiSearch.Query(keyword, "", loc == null ? "" : loc.cityCode));
        poiSearch.setOnPoiSearchListener(this);
        // Asynchronous; the result comes back through onPoiSearched on this listener.
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // Clearing first leaves only the newest results shown. By default ArrayAdapter notifies
        // the ListView on clear and on addAll.
        adapter.clear();
        adapter.addAll(result.getPois());
    }

    @Override
    public void onPoiItemSearched(PoiItem item, int rCode) {
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }
}
