/*
 * Bottom-sheet picker that offers a date, an hour and a minute on three wheels, all computed from
 * the moment the dialog was constructed. buildDateItems runs first because it sets todayAvailable,
 * and that flag decides whether the hour and minute lists start from the current time or cover the
 * whole day. When the date or hour wheel moves into or out of index 0, the dependent lists are
 * rebuilt and swapped into the existing adapters by refreshWheel, which keeps the selected label
 * where it still exists. Confirming reads the labels from the item list fields and hands them to
 * the listener, and toMillis turns those labels back into epoch milliseconds.
 */
package com.quanora.zhuanche.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evterel.component.utils.Log;
import com.evterel.component.utils.TimeUtil;
import com.evterel.component.widget.wheelview.OnWheelChangedListener;
import com.evterel.component.widget.wheelview.WheelView;
import com.evterel.component.widget.wheelview.adapter.BaseWheelTextAdapter;
import com.quanora.zhuanche.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CustomTimePickerDialog extends BottomSheetDialog {

    private View contentView;
    String titleText;
    TextView titleView;
    private WheelView dateWheel, hourWheel, minuteWheel;

    /**
     * 当前选择时间
     */
    private String selectedDate, selectedHour, selectedMinute;

    /**
     * 选择器时间，间隔分钟
     */
    private int intervalMinutes = 10;

    /**
     * The hour and minute build methods put a new list here and return it, so refreshWheel still
     * reads the old labels from the adapter, and then the adapter and confirmSelection share it.
     */
    List<String> minuteItems = new ArrayList<>();
    List<String> hourItems = new ArrayList<>();
    /**
     * Unlike the hour and minute lists, this one is cleared and refilled in place, so the date
     * adapter and confirmSelection keep sharing one instance.
     */
    List<String> dateItems = new ArrayList<>();

    /**
     * Scratch calendar reused by every build method; each one resets it to startMillis before
     * reading fields, so no call depends on where an earlier one left it.
     */
    private Calendar calendar;

    /**
     * 选择器当前时间
     */
    private long startMillis;

    /**
     * When false (current time 23:40 or later with the 10-minute interval), today has been dropped
     * and date index 0 is tomorrow; when true, date index 0 is today and gets restricted hour and
     * minute lists.
     */
    private boolean todayAvailable;

    /**
     * Number of consecutive days listed, counting today. It must be at least 1, because late in
     * the evening buildDateItems removes index 0, and removing from an empty ArrayList throws
     * IndexOutOfBoundsException.
     */
    private int dayCount;


    public CustomTimePickerDialog(@NonNull Context context, int dayCount) {
        super(context);
        this.dayCount = dayCount;
        initViews(context);
    }

    @Override
    public void show() {
        // The parent is the sheet container that BottomSheetDialog wraps around the view given to
        // setContentView in initViews. Making it non-hideable stops a downward swipe from hiding
        // the sheet.
        BottomSheetBehavior.from((View) contentView.getParent()).setHideable(false);
        super.show();
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
        // titleView is looked up in initViews, which the constructor runs, so this can be called
        // before show.
        titleView.setText(this.titleText);
    }

    private void initViews(Context context) {

        // Captured once: every list is relative to this instant, so a dialog built earlier and
        // shown later still offers times counted from construction.
        startMillis = System.currentTimeMillis();

        calendar = Calendar.getInstance();

        //setContentView
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_custom_time_picker, null);

        contentView.findViewById(R.id.iv_cancel).setOnClickListener(this::onCancelClick);

        contentView.findViewById(R.id.tv_sure).setOnClickListener(this::onSureClick);

        titleView = contentView.findViewById(R.id.tv_title);

        dateWheel = contentView.findViewById(R.id.date);

        hourWheel = contentView.findViewById(R.id.hour);

        minuteWheel = contentView.findViewById(R.id.minute);

        dateWheel.addChangingListener((view, oldValue, newValue) -> onDateChanged(view, oldValue, newValue));

        // This only acts while today is offered and the date wheel is on it. Moving onto the first
        // hour (the current hour or the next one) restricts the minutes, and moving off it
        // restores all six marks.
        hourWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (todayAvailable) {
                    if (oldValue != 0 && newValue == 0 && dateWheel.getCurrentItem() == 0) {
                        refreshWheel(buildMinuteItems(true), minuteWheel);
                    } else if (oldValue == 0 && newValue != 0 && dateWheel.getCurrentItem() == 0) {
                        refreshWheel(buildMinuteItems(false), minuteWheel);
                    }
                }
            }
        });
        // Order matters: buildDateItems sets todayAvailable, which the next two calls pass on.
        // Building hours or minutes first would use the field's default false.
        setupWheel(buildDateItems(), dateWheel);

        setupWheel(buildHourItems(todayAvailable), hourWheel);

        setupWheel(buildMinuteItems(todayAvailable), minuteWheel);


        //设置Dialog实例默认属性
        setCancelable(true);
        // After this, contentView has a parent, which show relies on.
        setContentView(contentView);
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void onSureClick(View view) {
        confirmSelection();
    }

    /**
     * Only moves into or out of index 0 (today) change the hour and minute lists. Moving between
     * later days keeps the full lists. Back on today the minutes are restricted only when the
     * kept hour is today's first.
     */
    private void onDateChanged(WheelView wheel, int oldValue, int newValue) {
        if (todayAvailable) {
            if (oldValue != 0 && newValue == 0) {
                refreshWheel(buildHourItems(true), hourWheel);
                // Hours are refreshed first so that getCurrentItem already refers to the new hour
                // list. For example, at 14:45 with 9点 chosen on another day, returning to today
                // cannot find 9点 in 15点..23点, so the hour drops to index 0 and the minutes are
                // restricted too.
                refreshWheel(buildMinuteItems(hourWheel.getCurrentItem() == 0), minuteWheel);
            } else if (oldValue == 0 && newValue != 0) {
                refreshWheel(buildHourItems(false), hourWheel);
                refreshWheel(buildMinuteItems(false), minuteWheel);
            }
        }
    }

    private void refreshWheel(List<String> newItems, WheelView view) {
        // The currently shown label is looked up in the new list before the adapter's list is
        // replaced. For example, going from today's 15点..23点 with 18点 at index 3 to the full day
        // keeps 18点, now at index 18. A missing label falls back to index 0.
        int currentPosition = newItems.indexOf(((StringWheelAdapter) view.getViewAdapter()).items.get(view.getCurrentItem())); //在原来的adapter中找到这个date,所在的位置

        if (currentPosition < 0) {
            currentPosition = 0;
        }
        ((StringWheelAdapter) view.getViewAdapter()).items = newItems;
        ((StringWheelAdapter) view.getViewAdapter()).notifyDataChanged();
        // The index was computed against newItems, so it is applied only after the adapter holds
        // them.
        view.setCurrentItem(currentPosition);
    }

    private List<String> buildMinuteItems(boolean todayAvailable) {
        minuteItems = new ArrayList<>();
        calendar.setTimeInMillis(startMillis);//当前日期
        int currentSelectMinute = calendar.get(Calendar.MINUTE);//当前时间开始分钟
        for (int i = 0; i < 60; i++) {//一个小时
            // Keeps multiples of intervalMinutes; with 10 that gives at most six marks, 0 to 50.
            if (i % intervalMinutes == 0) {//按照间隔，一般是10
                if (todayAvailable) {
                    // With interval 10, minute 23 takes this branch and keeps only marks above 33,
                    // so 40 and 50. At minute 45 the hour wheel already starts at the next hour,
                    // and marks above -5 keep all six, so the earliest pick is 15 minutes ahead.
                    // At minute 55 only 10 to 50 remain.
                    if ((currentSelectMinute + intervalMinutes * 2) < 60) {
                        if ((currentSelectMinute + intervalMinutes) < i) {
                            minuteItems.add(i + "分");
                        }
                    } else {
                        if ((currentSelectMinute + intervalMinutes - 60) < i) {
                            minuteItems.add(i + "分");
                        }
                    }
                } else {
                    minuteItems.add(i + "分");
                }
            }
        }
        return minuteItems;
    }

    private List<String> buildHourItems(boolean todayAvailable) {
        hourItems = new ArrayList<>();
        calendar.setTimeInMillis(startMillis);//当前日期
        int currentSelectHour = calendar.get(Calendar.HOUR_OF_DAY);//当前时间开始小时
        int currentSelectMinute = calendar.get(Calendar.MINUTE);//当前时间开始分钟
        for (int i = 0; i < 24; i++) {
            if (todayAvailable && currentSelectHour < 24) {//今日还有可用时间段
                // At 14:23 the hours are 14点..23点. At 14:45 the lead time crosses into the next
                // hour, so they are 15点..23点. At 23:40 or later this list would be empty, which is
                // why buildDateItems drops today in that case.
                if ((currentSelectMinute + intervalMinutes * 2) < 60) {//时间往后顺延间隔时间
                    if (currentSelectHour <= i) {//顺延后的时间是当前小时，添加顺延后的小时
                        hourItems.add(i + "点");
                    }
                } else {
                    if ((currentSelectHour + 1) <= i) {//今日即将结束，所以小时往后顺延一个小时,把时间刷新到明日
                        hourItems.add(i + "点");
                    }
                }
            } else {//今日不可用，或是明日可预约，应该以0点算起
                hourItems.add(i + "点");
            }
        }
        return hourItems;
    }

    private List<String> buildDateItems() {

        todayAvailable = true;
        dateItems.clear();
        StringBuilder sb = new StringBuilder();

        // Each date is startMillis plus i days, so Calendar rolls months and years over. Each
        // label is "yyyy-MM-dd" plus a five-character suffix, which toMillis cuts off by length.
        for (int i = 0; i < dayCount; i++) {
            calendar.setTimeInMillis(startMillis);//日期回到当前时间
            calendar.add(Calendar.DAY_OF_YEAR, i);//i代表距离传值日期的天数
            sb.delete(0, sb.length());

            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DATE);
            sb.append(calendar.get(Calendar.YEAR)).append("-")
                    .append(month > 9 ? month : "0" + month).append("-")
                    .append(day > 9 ? day : "0" + day);

            if (i == 0) {
                sb.append(" (今天)");
            } else if (i == 1) {
                sb.append(" (明天)");
            } else {
                sb.append(" (" + getWeekdayName(calendar) + ")");
            }
            dateItems.add(sb.toString());

        }

        calendar.setTimeInMillis(startMillis);//重置计时器到传入日期

        // This uses the same threshold as the hour list: from 23:40 (60 minus twice the interval),
        // today's hours would start at 24 and be empty, so the dates begin with tomorrow and
        // todayAvailable becomes false.
        if (calendar.get(Calendar.HOUR_OF_DAY) == 23 && calendar.get(Calendar.MINUTE) >= 60 - intervalMinutes * 2) {
            //说明当前时间已过23点且时间是顺延一个选择器时间间隔后的时间
            todayAvailable = false;
            dateItems.remove(0);
        }

        return dateItems;
    }

    /**
     * Maps Calendar's seven day-of-week constants to short labels; any other value returns null.
     */
    public static String getWeekdayName(Calendar cal) {
        String weekName = null;
        switch (cal.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                weekName = "周日";
                break;
            case Calendar.MONDAY:
                weekName = "周一";
                break;
            case Calendar.TUESDAY:
                weekName = "周二";
                break;
            case Calendar.WEDNESDAY:
                weekName = "周三";
                break;
            case Calendar.THURSDAY:
                weekName = "周四";
                break;
            case Calendar.FRIDAY:
                weekName = "周五";
                break;
            case Calendar.SATURDAY:
                weekName = "周六";
                break;
        }
        return weekName;
    }

    /**
     * Each wheel gets its own adapter holding the given list by reference, which refreshWheel
     * later replaces on that same adapter.
     */
    private void setupWheel(List<String> items, WheelView view) {
        StringWheelAdapter adapter = new StringWheelAdapter(items, getContext());
        adapter.setItemResource(R.layout.item_custom_time_picker);
        adapter.setItemTextResource(R.id.tvContent);
        view.setCyclic(false);//禁止首尾滚动
        view.setCurrentItem(0);//设置默认选项
        view.setViewAdapter(adapter);

        view.setShadowColor(255, 255, 255);
    }

    /**
     * 确认选择
     */
    private void confirmSelection() {
        // Dismisses first, then reads labels by wheel index. This relies on each field being the
        // list its adapter currently shows, which holds because the build methods store their
        // result there.
        dismiss();
        selectedDate = dateItems.get(dateWheel.getCurrentItem());
        selectedHour = hourItems.get(hourWheel.getCurrentItem());
        selectedMinute = minuteItems.get(minuteWheel.getCurrentItem());
        if (selectListener != null) {
            selectListener.onSelect(selectedDate, selectedHour, selectedMinute);
        }
    }

    private OnSelectListener selectListener;

    /**
     * Returns this for chaining; with no listener, confirming only dismisses.
     */
    public CustomTimePickerDialog setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
        return this;
    }

    public interface OnSelectListener {
        void onSelect(String date, String hour, String minute);
    }

    /**
     * 字符串转日期
     */
    public static long toMillis(String date, String hour, String minute) {
        // Expects this dialog's label formats: the date loses its five-character suffix, and the
        // hour and minute lose their one-character unit. For example, "9点" and "0分" become "09:00"
        // after the date, parsed with "yyyy-MM-dd HH:mm".
        String dateStr = date.substring(0, date.length() - 5);
        int hourValue = Integer.parseInt(hour.substring(0, hour.length() - 1));
        int minuteValue = Integer.parseInt(minute.substring(0, minute.length() - 1));
        dateStr = dateStr + " " + (hourValue < 10 ? ("0" + hourValue) : String.valueOf(hourValue)) + ":" +
                (minuteValue < 10 ? ("0" + minuteValue) : String.valueOf(minuteValue));
        Log.e("timeStr:", dateStr);
        return TimeUtil.parseTime("yyyy-MM-dd HH:mm", dateStr);
    }

    /**
     * refreshWheel replaces items directly on this adapter; getItemsCount treats a null list as
     * empty.
     */
    private class StringWheelAdapter extends BaseWheelTextAdapter {
        private List<String> items;

        /**
         * Constructor
         *
         * @param items   the items
         * @param context the current context
         */
        StringWheelAdapter(List<String> items, Context context) {
            super(context);
            this.items = items;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return items.get(index);
        }

        @Override
        public int getItemsCount() {
            return items != null ? items.size() : 0;
        }
    }
}
