/*
 * Tests the booking time picker by pinning the local clock to a chosen time of day. openAt shifts
 * the default time zone so that now reads hh:mm:30 locally, then opens a CustomTimePickerDialog on
 * a bare activity. The date, hour and minute wheels are read back as label lists through their
 * adapters. Tests move wheels with setCurrentItem to check that later lists are rebuilt and that
 * the chosen text reaches the select listener and toMillis. The original zone is restored after
 * every test because TimeZone.setDefault changes it for the whole process.
 */
package com.quanora.zhuanche.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.evterel.component.widget.wheelview.WheelView;
import com.quanora.zhuanche.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class CustomTimePickerDialogTest {

    private static final long DAY = 86400000L;
    /**
     * Captured when the test instance is created, before any openAt call changes the default.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private CustomTimePickerDialog dialog;

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Moves the local clock to hh:mm:30 by choosing the default time zone, then opens the picker. */
    private void openAt(int hour, int minute) {
        // Target local time since midnight in ms, such as 14:23:30; the :30 leaves half a minute
        // before the minute turns over during the test.
        long local = ((hour * 60 + minute) * 60 + 30) * 1000L;
        // Offset that moves the UTC time of day onto the target, folded into 0..DAY-1 by the
        // double modulo because the first difference can be negative. With target 14:23:30 and UTC
        // time of day 06:00:00, the offset is 8h23m30s.
        long offset = ((local - System.currentTimeMillis() % DAY) % DAY + DAY) % DAY;
        // Offsets of half a day or more are taken one day lower, so the zone's raw offset stays
        // within ±12 hours.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset >= DAY / 2 ? offset - DAY : offset), "test"));
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // With 3 here, the tests expect three dates while today still has slots and two once today
        // is gone.
        dialog = new CustomTimePickerDialog(activity, 3);
        dialog.setTitleText("选择预约时间");
        dialog.show();
    }

    private WheelView wheel(int id) {
        return dialog.findViewById(id);
    }

    private List<String> labels(int id) {
        WheelView wheel = wheel(id);
        List<String> labels = new ArrayList<>();
        // Labels come from the adapter's item views, so they carry the 点 and 分 suffixes as drawn.
        for (int i = 0; i < wheel.getViewAdapter().getItemsCount(); i++) {
            labels.add(((TextView) wheel.getViewAdapter().getItem(i, wheel)).getText().toString());
        }
        return labels;
    }

    @Test
    public void todayStartsAfterTheLeadAndSureReportsTheChoice() {
        // At 14:23 the first hour offers only 40分 and 50分, so the earliest slot lies some minutes
        // ahead of now.
        openAt(14, 23);
        List<String> dates = labels(R.id.date);
        assertEquals(3, dates.size());
        assertTrue(dates.get(0).endsWith(" (今天)") && dates.get(1).endsWith(" (明天)"));
        assertEquals("14点", labels(R.id.hour).get(0));
        assertEquals(Arrays.asList("40分", "50分"), labels(R.id.minute));

        String[] chosen = new String[1];
        dialog.setOnSelectListener((date, hour, minute) -> chosen[0] = date + "|" + hour + "|" + minute);
        // Index 2 is 16点, and index 1 is 10分 because later hours have all six ten-minute steps.
        wheel(R.id.hour).setCurrentItem(2);
        wheel(R.id.minute).setCurrentItem(1);
        dialog.findViewById(R.id.tv_sure).performClick();
        assertEquals(dates.get(0) + "|16点|10分", chosen[0]);
        assertFalse(dialog.isShowing());

        Calendar expected = Calendar.getInstance();
        expected.set(Calendar.HOUR_OF_DAY, 16);
        expected.set(Calendar.MINUTE, 10);
        expected.set(Calendar.SECOND, 0);
        expected.set(Calendar.MILLISECOND, 0);
        // toMillis must give today at 16:10:00.000 in the shifted zone for today's label.
        assertEquals(expected.getTimeInMillis(), CustomTimePickerDialog.toMillis(dates.get(0), "16点", "10分"));
    }

    @Test
    public void dateAndFirstHourChangesRebuildTheLists() {
        // At 14:45 no slot is left in hour 14, so the hour list starts at 15点 with all six
        // minutes.
        openAt(14, 45);
        assertEquals("15点", labels(R.id.hour).get(0));
        assertEquals(6, labels(R.id.minute).size());
        openAt(14, 23);
        // Tomorrow offers 24 hours and six minutes; going back to today, or back to the first
        // hour, must restore the shortened lists.
        wheel(R.id.date).setCurrentItem(1);
        assertEquals(24, labels(R.id.hour).size());
        assertEquals(6, labels(R.id.minute).size());
        wheel(R.id.date).setCurrentItem(0);
        assertEquals("14点", labels(R.id.hour).get(0));
        assertEquals(2, labels(R.id.minute).size());
        wheel(R.id.hour).setCurrentItem(1);
        assertEquals(6, labels(R.id.minute).size());
        wheel(R.id.hour).setCurrentItem(0);
        assertEquals(2, labels(R.id.minute).size());

        openAt(14, 23);
        String[] chosen = new String[1];
        dialog.setOnSelectListener((date, hour, minute) -> chosen[0] = hour + minute);
        // The chosen 16点10分 must survive a switch to tomorrow and back, even though the lists are
        // rebuilt on each change.
        wheel(R.id.hour).setCurrentItem(2);
        wheel(R.id.minute).setCurrentItem(1);
        wheel(R.id.date).setCurrentItem(1);
        assertEquals("16点10分", labels(R.id.hour).get(wheel(R.id.hour).getCurrentItem())
                + labels(R.id.minute).get(wheel(R.id.minute).getCurrentItem()));
        wheel(R.id.date).setCurrentItem(0);
        assertEquals(6, labels(R.id.minute).size());
        dialog.findViewById(R.id.tv_sure).performClick();
        assertEquals("16点10分", chosen[0]);
    }

    @Test
    public void from2340TodayIsGone() {
        // At 23:40 no slot remains today, so the date list drops today and starts with tomorrow's
        // full day.
        openAt(23, 40);
        List<String> dates = labels(R.id.date);
        assertEquals(2, dates.size());
        assertTrue(dates.get(0).endsWith(" (明天)"));
        assertEquals(24, labels(R.id.hour).size());
        assertEquals(6, labels(R.id.minute).size());
    }
}
