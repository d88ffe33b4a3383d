/*
 * Three NumberPickerView wheels for year, month and day, all rebuilt from one stored date, mDay,
 * held as a LunarUtils.dayNumber count. Every change of range, mode or date goes through select,
 * which clamps mDay between mMinDay and mMaxDay and calls refresh to rebuild the wheels for
 * Gregorian or lunar display. When a wheel settles, onValueChange reads the three picked indices,
 * turns them back into a Gregorian date through mFirstYear and mMonths, selects it and then
 * notifies the listener with a ChineseCalendar built from mDay.
 */
package com.dravovo.mdroid.widget.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dravovo.mdroid.widget.numberpickerview.NumberPickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 公历/农历日期选择器：年、月、日三个滚轮，可在公历和农历显示之间切换
 */
public class GregorianLunarCalendarView extends LinearLayout implements NumberPickerView.OnValueChangeListener {
    private static final String[] MONTH_NAMES = {"正月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "冬月", "腊月"};
    private static final String[] DAY_TENS = {"初", "十", "廿"};
    private static final String[] DAY_UNITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    private final NumberPickerView mYearView, mMonthView, mDayView;
    private boolean mLunarMode = false;
    /** 可选范围与当前选中的公历日期，以 LunarUtils.dayNumber 的天数表示 */
    private int mMinDay = LunarUtils.dayNumber(1901, 1, 1);
    private int mMaxDay = LunarUtils.dayNumber(2100, 12, 31);
    private int mDay;
    /** 当前显示的年份与月份（农历月为 {月, 是否闰月}） */
    private int mFirstYear;
    /**
     * Maps each month wheel index to {month, leap flag}; in a lunar year with a leap month the
     * list has 13 entries and the leap entry follows its same-numbered month, so leap month 4 puts
     * {4, 1} at index 4.
     */
    private List<int[]> mMonths = new ArrayList<>();
    private OnDateChangedListener mListener;

    public interface OnDateChangedListener {
        void onDateChanged(CalendarData calendarData);
    }

    public static class CalendarData {
        private final Calendar mCalendar;

        public CalendarData(Calendar calendar) {
            mCalendar = calendar;
        }

        /** 公历日期；get(ChineseCalendar.LUNAR_YEAR / LUNAR_MONTH / LUNAR_DAY) 为农历年、月、日 */
        public Calendar getCalendar() {
            return mCalendar;
        }
    }

    public GregorianLunarCalendarView(Context context) {
        this(context, null);
    }

    public GregorianLunarCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mYearView = addPicker(context);
        mMonthView = addPicker(context);
        mDayView = addPicker(context);
        // init runs last because select and refresh write to the three pickers, which must already
        // exist.
        init();
    }

    private NumberPickerView addPicker(Context context) {
        NumberPickerView picker = new NumberPickerView(context);
        picker.setOnValueChangedListener(this);
        addView(picker, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return picker;
    }

    public void setOnDateChangedListener(OnDateChangedListener listener) {
        mListener = listener;
    }

    /** 最大日期，月份从 1 开始 */
    public void setMaxDate(int year, int month, int day) {
        mMaxDay = LunarUtils.dayNumber(year, month, day);
        // Reselecting the current day clamps it to the new bound and rebuilds the wheels.
        select(mDay);
    }

    /** 最小日期，月份从 1 开始 */
    public void setMinDate(int year, int month, int day) {
        mMinDay = LunarUtils.dayNumber(year, month, day);
        select(mDay);
    }

    /** 选中今天 */
    public void init() {
        init(Calendar.getInstance());
    }

    public void init(Calendar calendar) {
        select(LunarUtils.dayNumber(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)));
    }

    public void setHideDay(boolean hideDay) {
        mDayView.setVisibility(hideDay ? GONE : VISIBLE);
    }

    public void toLunarMode() {
        mLunarMode = true;
        refresh();
    }

    public void toGregorianMode() {
        mLunarMode = false;
        refresh();
    }

    public CalendarData getCalendarData() {
        int[] solar = LunarUtils.fromDayNumber(mDay);
        // ChineseCalendar takes a 0-based month, so the 1-based month from fromDayNumber is
        // reduced by one.
        return new CalendarData(new ChineseCalendar(solar[0], solar[1] - 1, solar[2]));
    }

    private void select(int day) {
        mDay = Math.max(mMinDay, Math.min(mMaxDay, day));
        refresh();
    }

    /** 按当前模式重建三个滚轮的内容 */
    private void refresh() {
        int[] minDate, maxDate, date;
        mMonths.clear();
        String[] months, days;
        // In lunar mode the bounds and the date are {year, month, day, leap} arrays and the year
        // wheel lists lunar years; in Gregorian mode they are {year, month, day}.
        if (mLunarMode) {
            minDate = lunarOf(mMinDay);
            maxDate = lunarOf(mMaxDay);
            date = lunarOf(mDay);
            int leap = LunarUtils.leapMonth(date[0]);
            for (int m = 1; m <= 12; m++) {
                mMonths.add(new int[]{m, 0});
                if (m == leap) {
                    mMonths.add(new int[]{m, 1});
                }
            }
            months = new String[mMonths.size()];
            for (int i = 0; i < months.length; i++) {
                months[i] = (mMonths.get(i)[1] == 1 ? "闰" : "") + MONTH_NAMES[mMonths.get(i)[0] - 1];
            }
            // The day count comes from the current lunar month and uses the leap month's length
            // when the current date falls in a leap month.
            days = new String[LunarUtils.monthDays(date[0], date[1], date[3] == 1)];
            for (int i = 0; i < days.length; i++) {
                int d = i + 1;
                // Days 10, 20 and 30 get fixed names because d % 10 - 1 would be -1 for them;
                // other days join a tens prefix and a unit, so 15 gives "十五" and 23 gives "廿三".
                days[i] = d == 10 ? "初十" : d == 20 ? "二十" : d == 30 ? "三十" : DAY_TENS[d / 10] + DAY_UNITS[d % 10 - 1];
            }
        } else {
            minDate = LunarUtils.fromDayNumber(mMinDay);
            maxDate = LunarUtils.fromDayNumber(mMaxDay);
            date = LunarUtils.fromDayNumber(mDay);
            months = new String[12];
            for (int m = 1; m <= 12; m++) {
                mMonths.add(new int[]{m, 0});
                months[m - 1] = String.valueOf(m);
            }
            days = new String[new GregorianCalendar(date[0], date[1] - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH)];
            for (int i = 0; i < days.length; i++) {
                days[i] = String.valueOf(i + 1);
            }
        }
        mFirstYear = minDate[0];
        String[] years = new String[maxDate[0] - minDate[0] + 1];
        for (int i = 0; i < years.length; i++) {
            years[i] = String.valueOf(mFirstYear + i);
        }
        int monthIndex = 0;
        for (int i = 0; i < mMonths.size(); i++) {
            // The leap check runs only in lunar mode, which also keeps date[3] from being read
            // when date has three elements.
            if (mMonths.get(i)[0] == date[1] && (!mLunarMode || mMonths.get(i)[1] == date[3])) {
                monthIndex = i;
            }
        }
        mYearView.setHintText("年");
        mMonthView.setHintText(mLunarMode ? "" : "月");
        mDayView.setHintText(mLunarMode ? "" : "日");
        mYearView.setDisplayedValuesAndPickedIndex(years, date[0] - mFirstYear, true);
        mMonthView.setDisplayedValuesAndPickedIndex(months, monthIndex, true);
        // All indices are zero-based: the year wheel starts at mFirstYear, and day d sits at index
        // d - 1.
        mDayView.setDisplayedValuesAndPickedIndex(days, date[2] - 1, true);
    }

    private static int[] lunarOf(int day) {
        int[] solar = LunarUtils.fromDayNumber(day);
        return LunarUtils.solarToLunar(solar[0], solar[1], solar[2]);
    }

    /** 任一滚轮停下后换算出新的公历日期 */
    @Override
    public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
        int year = mFirstYear + mYearView.getValue();
        int[] month = mMonths.get(mMonthView.getValue());
        int day = mDayView.getValue() + 1;
        int[] solar;
        if (mLunarMode) {
            // 换年后原闰月不一定存在，此时取同号的平月
            boolean leap = month[1] == 1 && LunarUtils.leapMonth(year) == month[0];
            // lunarToSolar also caps a day past the month's length, so day 30 in a 29-day month
            // becomes day 29.
            solar = LunarUtils.lunarToSolar(year, month[0], day, leap);
        } else {
            int length = new GregorianCalendar(year, month[0] - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
            // The Gregorian day is capped to the new month's length, so day 31 with month 2 in
            // 2023 gives 28 February.
            solar = new int[]{year, month[0], Math.min(day, length)};
        }
        // select rebuilds the wheels, so a new month length or leap entry is already shown before
        // the listener sees the date.
        select(LunarUtils.dayNumber(solar[0], solar[1], solar[2]));
        if (mListener != null) {
            mListener.onDateChanged(getCalendarData());
        }
    }
}
