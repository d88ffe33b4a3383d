/*
 * Converts between Gregorian dates and lunar dates for lunar years 1900 to 2100 using a packed
 * per-year table. Gregorian dates travel as day counts from 1970-01-01 through dayNumber and
 * fromDayNumber. Lunar conversion measures the distance from BASE_DAY, the first lunar day of
 * 1900, and walks whole years and then months using yearDays, monthDays and leapMonth. Every
 * lookup indexes the table by lunarYear - 1900, so callers must stay inside that range.
 */
package com.dravovo.mdroid.widget.calendar;

/**
 * 农历工具：1900-2100 年的农历表与公历、农历互转
 */
public class LunarUtils {
    public static final int MIN_YEAR = 1900;
    public static final int MAX_YEAR = 2100;

    /**
     * One entry a lunar year from 1900: bits 0-3 the leap month (0 = none), bits 4-15 months 1..12
     * (month 1 at bit 15; set = 30 days, clear = 29), bit 16 set when the leap month has 30 days.
     */
    private static final int[] LUNAR_INFO = {
            0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
            0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x18da3, 0x095b0, 0x14977,
            0x04970, 0x0a4b0, 0x1b0b6, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
            0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
            0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
            0x06ca0, 0x0b550, 0x15355, 0x04db0, 0x025b0, 0x18573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
            0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
            0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
            0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x1ad47, 0x0ab60, 0x09570,
            0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096e5, 0x092e0,
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
            0x0a950, 0x0b4a0, 0x0bca4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x05270, 0x0a930,
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4f0, 0x05260, 0x0ea65, 0x0d520,
            0x0daa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,
            0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0,
            0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4,
            0x092d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0,
            0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160,
            0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252,
            0x0d520
    };

    /** 农历 1900 年正月初一 = 公历 1900-01-31 */
    private static final int BASE_DAY = dayNumber(1900, 1, 31);

    /** 闰月月份，0 表示无闰月 */
    public static int leapMonth(int lunarYear) {
        return LUNAR_INFO[lunarYear - MIN_YEAR] & 0xf;
    }

    /** 农历某月天数，leap 为 true 时取闰月 */
    public static int monthDays(int lunarYear, int month, boolean leap) {
        int info = LUNAR_INFO[lunarYear - MIN_YEAR];
        if (leap) {
            return (info & 0x10000) != 0 ? 30 : 29;
        }
        // Month m tests bit 16 - m, so month 1 checks 0x8000 and month 12 checks 0x10.
        return (info & (0x10000 >> month)) != 0 ? 30 : 29;
    }

    /** 农历某年天数 */
    public static int yearDays(int lunarYear) {
        int sum = 0;
        for (int m = 1; m <= 12; m++) {
            sum += monthDays(lunarYear, m, false);
        }
        int leap = leapMonth(lunarYear);
        // Twelve ordinary months plus the leap month when there is one, so a year has 12 or 13
        // months.
        return leap > 0 ? sum + monthDays(lunarYear, leap, true) : sum;
    }

    /** 公历日期（月份从 1 开始）的序号天数，自 1970-01-01 起 */
    public static int dayNumber(int year, int month, int day) {
        // Years are counted from March so the leap day falls at the year's end, and January and
        // February belong to the previous year; an era is a 400-year cycle of 146097 days.
        int y = month <= 2 ? year - 1 : year;
        int era = (y >= 0 ? y : y - 399) / 400;
        int yoe = y - era * 400;
        // doy counts days from 1 March: month 3 maps to 0 and January maps to 10, giving (1532) /
        // 5 = 306.
        int doy = (153 * (month + (month > 2 ? -3 : 9)) + 2) / 5 + day - 1;
        int doe = yoe * 365 + yoe / 4 - yoe / 100 + doy;
        // For dayNumber(1970, 1, 1): era 4, yoe 369, doy 306, doe 135080, and 584388 + 135080 -
        // 719468 = 0.
        return era * 146097 + doe - 719468;
    }

    /** 序号天数转公历 {年, 月, 日} */
    public static int[] fromDayNumber(int dayNumber) {
        int z = dayNumber + 719468;
        int era = (z >= 0 ? z : z - 146096) / 146097;
        int doe = z - era * 146097;
        int yoe = (doe - doe / 1460 + doe / 36524 - doe / 146096) / 365;
        int doy = doe - (365 * yoe + yoe / 4 - yoe / 100);
        int mp = (5 * doy + 2) / 153;
        int d = doy - (153 * mp + 2) / 5 + 1;
        int m = mp < 10 ? mp + 3 : mp - 9;
        // mp counts months from March, so mp 10 and 11 are January and February of the next year,
        // hence the +1; day 0 gives doy 306, mp 10, month 1, day 1, year 1970.
        return new int[]{yoe + era * 400 + (m <= 2 ? 1 : 0), m, d};
    }

    /**
     * 公历转农历
     * @return {农历年, 农历月, 农历日, 是否闰月(1/0)}
     */
    public static int[] solarToLunar(int year, int month, int day) {
        // offset is the day count since BASE_DAY; the date must not lie before it.
        int offset = dayNumber(year, month, day) - BASE_DAY;
        int lunarYear = MIN_YEAR;
        // Whole years are stripped until the remainder fits inside one year, never going past
        // MAX_YEAR.
        while (lunarYear < MAX_YEAR && offset >= yearDays(lunarYear)) {
            offset -= yearDays(lunarYear);
            lunarYear++;
        }
        int leap = leapMonth(lunarYear);
        for (int m = 1; m <= 12; m++) {
            int days = monthDays(lunarYear, m, false);
            if (offset < days) {
                return new int[]{lunarYear, m, offset + 1, 0};
            }
            offset -= days;
            // The leap month follows its same-numbered ordinary month, so it is tested right after
            // that month's days are subtracted.
            if (m == leap) {
                days = monthDays(lunarYear, m, true);
                if (offset < days) {
                    return new int[]{lunarYear, m, offset + 1, 1};
                }
                offset -= days;
            }
        }
        return new int[]{lunarYear, 12, offset + 1, 0};
    }

    /**
     * 农历转公历；日子超过当月天数时取当月最后一天
     * @return {年, 月, 日}
     */
    public static int[] lunarToSolar(int lunarYear, int month, int day, boolean leap) {
        int offset = 0;
        for (int y = MIN_YEAR; y < lunarYear; y++) {
            offset += yearDays(y);
        }
        int leapMonth = leapMonth(lunarYear);
        // Months before the target are summed, each followed by the leap month when that comes
        // earlier; target month 3 with leap month 2 adds month 1, month 2 and leap 2.
        for (int m = 1; m < month; m++) {
            offset += monthDays(lunarYear, m, false);
            if (m == leapMonth) {
                offset += monthDays(lunarYear, m, true);
            }
        }
        // A leap request is honored only when the year's leap month is the requested month; the
        // ordinary month of the same number is then skipped first.
        boolean isLeap = leap && month == leapMonth;
        if (isLeap) {
            offset += monthDays(lunarYear, month, false);
        }
        offset += Math.min(day, monthDays(lunarYear, month, isLeap)) - 1;
        return fromDayNumber(BASE_DAY + offset);
    }

    /**
     * 农历日期转公历日期
     * @param lunarDate 农历日期 yyyy-MM-dd（非闰月）
     * @return 公历日期 yyyy-MM-dd
     */
    public static String getGregorianDay(String lunarDate) {
        // Expects three dash-separated integers; a missing part or a non-number makes the array
        // access or Integer.parseInt throw.
        String[] parts = lunarDate.trim().split("-");
        int[] solar = lunarToSolar(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
                Integer.parseInt(parts[2]), false);
        return solar[0] + "-" + pad(solar[1]) + "-" + pad(solar[2]);
    }

    private static String pad(int i) {
        return i < 10 ? "0" + i : String.valueOf(i);
    }
}
