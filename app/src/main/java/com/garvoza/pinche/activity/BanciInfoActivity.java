/*
 * Shows the timetable for one route over seven days, starting today, as a tab strip linked to a
 * pager with one BanciInfoFragment per day. initViews reads the two stations and the day to open
 * on from the launching intent, then builds the fragments, tabs and labels. The previous/next
 * arrows move the selection one tab at a time. A tab listener keeps currentTab and the arrows'
 * enabled states in step with the tab shown. After layout, each tab is shrunk to its label width
 * by reading the tab's private text view through reflection.
 */
package com.garvoza.pinche.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evterel.common.adapter.VpAdapter;
import com.evterel.common.entity.Station;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.utils.Log;
import com.evterel.component.utils.TimeUtil;
import com.evterel.component.widget.CusToolbar;
import com.luck.picture.lib.tools.ScreenUtils;
import com.garvoza.pinche.R;
import com.garvoza.pinche.fragment.BanciInfoFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@Route(path = "/pinche/BanciInfoActivity")
public class BanciInfoActivity extends RxBaseActivity {
    public Station startStation;
    public Station endStation;
    public String day;
    TabLayout tabLayout;
    ViewPager viewPager;
    ImageView subButton;
    ImageView addButton;
    private VpAdapter adapter;
    private List<Fragment> fragments;
    /**
     * Index of the day shown, 0 for today up to 6; the tab listener overwrites it on every
     * selection, so the arrow handlers only nudge it.
     */
    private int currentTab = 0;

    @Override
    public void initToolBar() {
        super.initToolBar();
        CusToolbar toolbar = findViewById(R.id.cus_toolbar);
        toolbar.setLeftBack(this::onBackClick);
        // Reads startStation and endStation, so initViews must already have taken them from the
        // intent.
        toolbar.setTitle(startStation.stationName + "-" + endStation.stationName)
                .setTitleCenter(true);
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pinche_banci_info;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        startStation = (Station) getIntent().getSerializableExtra("startStation");
        endStation = (Station) getIntent().getSerializableExtra("endStation");
        day = getIntent().getStringExtra("day");

        subButton = findViewById(R.id.sub);
        addButton = findViewById(R.id.add);
        tabLayout = findViewById(R.id.tab_tl);
        viewPager = findViewById(R.id.view_pager);

        // Matches tab 0 being selected at start: there is no earlier day, and there is a later
        // one.
        subButton.setEnabled(false);
        addButton.setEnabled(true);
        setupTabs();

        subButton.setOnClickListener(this::onPreviousDay);
        addButton.setOnClickListener(this::onNextDay);
    }

    private void onPreviousDay(View view) {
        // No range check is needed here: this arrow is disabled on tab 0, and onTabSelected then
        // writes back the real position.
        currentTab--;
        tabLayout.getTabAt(currentTab).select();
    }

    private void onNextDay(View view) {
        currentTab++;
        tabLayout.getTabAt(currentTab).select();
    }

    private void setupTabs() {
        createFragments();
        // A limit of 7 covers all seven day pages, so every fragment is kept instead of being
        // recreated as the user swipes.
        viewPager.setOffscreenPageLimit(7);
        adapter = new VpAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        reflex(tabLayout);
        // Registered before the labels are set, so that selecting the requested day below also
        // updates currentTab and the arrows. If that day is today, tab 0 is only reselected and
        // this listener does not fire, but the arrow states set in initViews already fit.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentTab = tab.getPosition();
                Log.e("BanciInfoActivity", "onTabSelected" + currentTab);
                if (currentTab == 0) {
                    subButton.setEnabled(false);
                } else {
                    subButton.setEnabled(true);
                }
                if (currentTab == 6) {
                    addButton.setEnabled(false);
                } else {
                    addButton.setEnabled(true);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        for (int i = 0; i < 7; i++) {
            // The offset is computed as an int: for i = 6 it is 6 × 86,400,000 = 518,400,000 ms,
            // still below Integer.MAX_VALUE, and is then added to the long clock.
            String timeStr = TimeUtil.getTime("MM月dd日", System.currentTimeMillis() + i * 24 * 60 * 60 * 1000);
            if (i == 0) {
                timeStr += "今天";
            }
            tabLayout.getTabAt(i).setText(timeStr);
            // The requested day must appear inside the MM月dd日 label text; if no label matches, the
            // pager stays on tab 0.
            if (timeStr.contains(day)) {
                tabLayout.getTabAt(i).select();
            }
        }
    }

    private void createFragments() {
        fragments = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            BanciInfoFragment fragment = new BanciInfoFragment();
            Bundle bundle = new Bundle();
            // Each fragment gets its own date in yyyy-MM-dd form, a different format from the tab
            // labels, plus the same two stations.
            bundle.putString("day", TimeUtil.getTime("yyyy-MM-dd", System.currentTimeMillis() + i * 24 * 60 * 60 * 1000));
            bundle.putSerializable("startStation", startStation);
            bundle.putSerializable("endStation", endStation);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
    }

    public void reflex(TabLayout tabLayout) {
        //布局完成后把每个tab的宽度设为其文字宽度，并用外边距隔开
        tabLayout.post(() -> adjustTabWidths(tabLayout));
    }

    /**
     * Runs through post, after layout, when text widths are known; a text view that still reports
     * width 0 is measured without limits instead.
     */
    private void adjustTabWidths(TabLayout tabLayout) {

        try {
            // The TabLayout's first child is the strip that holds one view per tab.
            LinearLayout llTab = (LinearLayout) tabLayout.getChildAt(0);
            int tabMargin = ScreenUtils.dip2px(this, 16);
            for (int i = 0; i < llTab.getChildCount(); i++) {
                View child = llTab.getChildAt(i);
                //拿到tab中的文字控件
                Field textView = child.getClass().getDeclaredField("mTextView");
                textView.setAccessible(true);
                TextView mTextView = (TextView) textView.get(child);
                child.setPadding(0, 0, 0, 0);
                //获取文字宽度
                int width = mTextView.getWidth();
                if (width == 0) {
                    // A measure spec of 0 is UNSPECIFIED with size 0, so the text reports its
                    // natural width.
                    mTextView.measure(0, 0);
                    width = mTextView.getMeasuredWidth();
                }
                //设置tab宽度和间距
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
                params.width = width;
                // Every tab gets a 16 dp left margin and only the last also gets a right margin,
                // so the gap between tabs is 16 dp and both ends get the same space.
                params.leftMargin = tabMargin;
                if (i == llTab.getChildCount() - 1) {
                    params.rightMargin = tabMargin;
                }
                child.setLayoutParams(params);
                child.invalidate();
            }

        } catch (NoSuchFieldException e) {
            // A missing field or refused access ends the loop at that tab; tabs handled before it
            // keep their new sizes and the rest keep the default layout.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
