/*
 * Tests the shift list screen. It shows seven day tabs starting today, preselects the day passed
 * in the intent, and lets the sub and add buttons step between tabs. Each day's page lists shifts
 * from the stub server, and tapping one opens CreateActivity with that shift.
 */
package com.garvoza.pinche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evterel.ServerTest;
import com.evterel.common.entity.QueryLineListBean;
import com.evterel.common.entity.Station;
import com.evterel.component.utils.TimeUtil;
import com.garvoza.pinche.activity.BanciInfoActivity;
import com.garvoza.pinche.activity.CreateActivity;
import com.luck.picture.lib.tools.ScreenUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class BanciInfoTest extends ServerTest {

    /**
     * Formats a date the given number of days from now, at 86400000 ms per day. The L suffix keeps
     * the product in long arithmetic.
     */
    private static String day(String pattern, int offset) {
        return TimeUtil.getTime(pattern, System.currentTimeMillis() + offset * 86400000L);
    }

    private static Station station(long id, String name) {
        Station station = new Station();
        station.id = id;
        station.stationName = name;
        return station;
    }

    @Test
    public void daysStepAndEachListsItsShifts() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BanciInfoActivity.class)
                .putExtra("startStation", station(1, "东站")).putExtra("endStation", station(2, "西站"))
                .putExtra("day", day("MM月dd日", 2));
        BanciInfoActivity activity = Robolectric.buildActivity(BanciInfoActivity.class, intent).setup().get();
        assertEquals("东站-西站", ((TextView) activity.findViewById(R.id.cus_toolbar_title)).getText());
        TabLayout tabs = activity.findViewById(R.id.tab_tl);
        assertEquals(7, tabs.getTabCount());
        for (int i = 0; i < 7; i++) {
            // Only the first tab's label carries the today suffix.
            assertEquals(day("MM月dd日", i) + (i == 0 ? "今天" : ""), tabs.getTabAt(i).getText());
        }
        // The TabLayout's first child is its tab strip. Each tab is exactly as wide as its text,
        // has a 16 dp left margin, and only the last tab also has a right margin.
        LinearLayout strip = (LinearLayout) tabs.getChildAt(0);
        int margin = ScreenUtils.dip2px(activity, 16);
        for (int i = 0; i < 7; i++) {
            ViewGroup tab = (ViewGroup) strip.getChildAt(i);
            TextView text = null;
            for (int j = 0; j < tab.getChildCount(); j++) {
                if (tab.getChildAt(j) instanceof TextView) text = (TextView) tab.getChildAt(j);
            }
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tab.getLayoutParams();
            assertEquals(text.getWidth(), params.width);
            assertEquals(margin, params.leftMargin);
            assertEquals(i == 6 ? margin : 0, params.rightMargin);
        }
        View sub = activity.findViewById(R.id.sub);
        View add = activity.findViewById(R.id.add);
        assertEquals(2, tabs.getSelectedTabPosition());
        assertTrue(sub.isEnabled() && add.isEnabled());
        // add steps from tab 2 up to 6 and is disabled at the last tab. sub then steps back down
        // to 0 and is disabled there, while add is enabled again.
        for (int i = 3; i <= 6; i++) {
            add.performClick();
            assertEquals(i, tabs.getSelectedTabPosition());
        }
        assertFalse(add.isEnabled());
        for (int i = 5; i >= 0; i--) {
            sub.performClick();
            assertEquals(i, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
        }
        assertFalse(sub.isEnabled());
        assertTrue(add.isEnabled());

        ViewPager pager = activity.findViewById(R.id.view_pager);
        // The page for five days ahead, taken from the pager adapter's fragment.
        RecyclerView list = ((com.evterel.common.adapter.VpAdapter) pager.getAdapter()).getItem(5).getView()
                .findViewById(R.id.recycler_view);
        // The stub server gives that day two shifts; the second is at 15:30.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("15:30", ((TextView) list.getChildAt(1).findViewById(R.id.banci_time)).getText());
        list.getChildAt(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateActivity.class.getName(), next.getComponent().getClassName());
        // The shift passed on has the timeSlotId the server generates for the same date with the
        // ids 1 and 2 used for the two stations.
        assertEquals(server.pinche.shifts(day("yyyy-MM-dd", 5), 1, 2).get(1).get("timeSlotId"),
                ((QueryLineListBean) next.getSerializableExtra("banciInfo")).timeSlotId);
    }
}
