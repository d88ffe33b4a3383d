/*
 * Gregorian calendar whose get also answers three lunar field ids, converting its date again on
 * each call.
 */
package com.dravovo.mdroid.widget.calendar;

import java.util.GregorianCalendar;

/**
 * 公历日历，另外按农历回答 get(LUNAR_YEAR / LUNAR_MONTH / LUNAR_DAY)
 */
public class ChineseCalendar extends GregorianCalendar {
    /** 农历年 */
    public static final int LUNAR_YEAR = 801;
    /** 农历月（1-12，闰月与其所闰之月同号） */
    public static final int LUNAR_MONTH = 802;
    /** 农历日 */
    public static final int LUNAR_DAY = 803;

    public ChineseCalendar(int year, int month, int dayOfMonth) {
        super(year, month, dayOfMonth);
    }

    @Override
    public int get(int field) {
        if (field >= LUNAR_YEAR && field <= LUNAR_DAY) {
            // Months here start at 0 but LunarUtils expects 1 to 12, hence the +1; fields 801 to
            // 803 map to indices 0 to 2, so the leap flag is never returned.
            int[] lunar = LunarUtils.solarToLunar(super.get(YEAR), super.get(MONTH) + 1, super.get(DAY_OF_MONTH));
            return lunar[field - LUNAR_YEAR];
        }
        return super.get(field);
    }
}
