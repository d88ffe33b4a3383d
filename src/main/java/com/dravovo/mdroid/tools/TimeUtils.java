/*
 * Formats today's date and parses date or date-time strings in the default locale, returning null
 * instead of throwing on bad input. Each call builds its own SimpleDateFormat, so no formatter
 * instance is shared. Parsing is strict and trims surrounding whitespace. getWeekOfDate maps a
 * Date to its weekday name.
 */
package com.dravovo.mdroid.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具，日期格式 yyyy-MM-dd，时间格式 yyyy-MM-dd HH:mm:ss
 */
public class TimeUtils {
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    /**
     * The patterns are tried in order. With strict parsing, "2024-03-05 10:20" fails the seconds
     * pattern and then matches the second one.
     */
    private static final String[] DATE_TIME_FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"};
    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * 今天，如 2024-03-05
     */
    public static String getDate() {
        return new SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).format(new Date());
    }

    /**
     * 解析 yyyy-MM-dd，失败时为 null
     */
    public static Date getDate(String date) {
        return parse(date, DATE_FORMAT);
    }

    /**
     * 解析 yyyy-MM-dd HH:mm:ss 或 yyyy-MM-dd HH:mm，失败时为 null
     */
    public static Date getDateTime(String dateTime) {
        for (String format : DATE_TIME_FORMATS) {
            Date d = parse(dateTime, format);
            if (d != null) {
                return d;
            }
        }
        return null;
    }

    /**
     * 星期几，如 星期二
     */
    public static String getWeekOfDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so subtracting one indexes WEEK_DAYS
        // starting at Sunday.
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    private static Date parse(String text, String format) {
        if (text == null) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling them
        // into the next year.
        sdf.setLenient(false);
        try {
            return sdf.parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
