/*
 * Formats and parses dates with the SimpleDateFormat patterns held as constants, and reads today's
 * weekday. formatByType maps a FORMAT_TYPE code to its PATTERN and formats the current time, and
 * getToday and getCurrentTime are shortcuts over it. formatDate and parseDate build a new
 * SimpleDateFormat on each call, in the default locale and time zone, and the other helpers go
 * through them. The millis helpers format and then parse to drop fields the pattern lacks, and the
 * seconds helpers scale unix seconds to milliseconds first.
 */
package com.dramevik.circle.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 封装了常用的时间操作.
 */
public class DateUtils {
    /**
     * Codes for formatByType; each selects the PATTERN constant with the same suffix, e.g.
     * FORMAT_TYPE_DAY (3) selects PATTERN_DAY.
     */
    public static final int FORMAT_TYPE_SECOND = 0x00;
    public static final int FORMAT_TYPE_MINUTE = 0x01;
    public static final int FORMAT_TYPE_HOUR = 0x02;
    public static final int FORMAT_TYPE_DAY = 0x03;
    public static final int FORMAT_TYPE_MONTH = 0x04;
    public static final int FORMAT_TYPE_YEAR = 0x05;
    public static final int FORMAT_TYPE_COMPACT_DAY = 0x06;
    public static final int FORMAT_TYPE_TIME = 0x07;
    public static final int FORMAT_TYPE_MONTH_DAY = 0x08;
    public static final int FORMAT_TYPE_SHORT_YEAR = 0x09;
    public static final int FORMAT_TYPE_SHORT_MONTH = 0x0A;
    public static final int FORMAT_TYPE_COMPACT_TIME = 0x0B;

    /**
     * Letters follow SimpleDateFormat rules: MM is month, mm is minute, HH is a 0-23 hour, yy is
     * the last two year digits.
     */
    public static final String PATTERN_SECOND = "yyyy-MM-dd HH:mm:ss";
    public static final String PATTERN_MINUTE = "yyyy-MM-dd HH:mm";
    public static final String PATTERN_HOUR = "yyyy-MM-dd HH";
    public static final String PATTERN_DAY = "yyyy-MM-dd";
    public static final String PATTERN_MONTH = "yyyy-MM";
    public static final String PATTERN_YEAR = "yyyy";
    public static final String PATTERN_COMPACT_DAY = "yyyyMMdd";
    public static final String PATTERN_TIME = "HH:mm";
    public static final String PATTERN_MONTH_DAY = "MMdd";
    public static final String PATTERN_SHORT_YEAR = "yy";
    public static final String PATTERN_SHORT_MONTH = "MM";
    public static final String PATTERN_COMPACT_TIME = "HHmm";

    public static String formatByType(int type) {
        Date mCurrentTime = new Date();
        SimpleDateFormat formatter = null;
        // A type outside 0x00 to 0x0B matches no case, so formatter stays null and the format call
        // below throws NullPointerException.
        switch (type) {
            case FORMAT_TYPE_SECOND:
                formatter = new SimpleDateFormat(PATTERN_SECOND);
                break;
            case FORMAT_TYPE_MINUTE:
                formatter = new SimpleDateFormat(PATTERN_MINUTE);
                break;
            case FORMAT_TYPE_HOUR:
                formatter = new SimpleDateFormat(PATTERN_HOUR);
                break;
            case FORMAT_TYPE_DAY:
                formatter = new SimpleDateFormat(PATTERN_DAY);
                break;
            case FORMAT_TYPE_MONTH:
                formatter = new SimpleDateFormat(PATTERN_MONTH);
                break;
            case FORMAT_TYPE_YEAR:
                formatter = new SimpleDateFormat(PATTERN_YEAR);
                break;
            case FORMAT_TYPE_COMPACT_DAY:
                formatter = new SimpleDateFormat(PATTERN_COMPACT_DAY);
                break;
            case FORMAT_TYPE_TIME:
                formatter = new SimpleDateFormat(PATTERN_TIME);
                break;
            case FORMAT_TYPE_MONTH_DAY:
                formatter = new SimpleDateFormat(PATTERN_MONTH_DAY);
                break;
            case FORMAT_TYPE_SHORT_YEAR:
                formatter = new SimpleDateFormat(PATTERN_SHORT_YEAR);
                break;
            case FORMAT_TYPE_SHORT_MONTH:
                formatter = new SimpleDateFormat(PATTERN_SHORT_MONTH);
                break;
            case FORMAT_TYPE_COMPACT_TIME:
                formatter = new SimpleDateFormat(PATTERN_COMPACT_TIME);
                break;
        }
        return formatter.format(mCurrentTime);
    }

    /**
     * Formats the truncated date from roundTripMillis in the same pattern, so only the pattern's
     * fields show.
     */
    public static String formatMillis(long millis, String pattern) {
        Date date = roundTripMillis(millis, pattern);
        return formatDate(date, pattern);
    }

    /**
     * Drops every field the pattern does not hold by printing and reading back. With PATTERN_DAY,
     * a time of 15:42:07 comes back as 00:00:00 of the same day in the default time zone. Returns
     * null when parseDate fails.
     */
    public static Date roundTripMillis(long millis, String pattern) {
        String dateStr = formatDate(new Date(millis), pattern);
        return parseDate(dateStr, pattern);
    }


    public static String formatDate(Date date, String pattern) {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        return formatter.format(date);
    }

    /**
     * Returns null instead of throwing when the text does not fit the pattern. parse(String) reads
     * from the start and may leave trailing text unread without error.
     */
    public static Date parseDate(String strdate, String pattern) {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        Date date = null;
        try {
            date = formatter.parse(strdate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 获取今天是周几
     */
    public static int getDayOfWeek() {
        // The default time zone and locale apply, so the weekday is the local one.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        //获取周几
        int weekDay = cal.get(Calendar.DAY_OF_WEEK);
        //Calendar 中星期天为 1，减 1 后星期天为 0
        weekDay = weekDay - 1;
        // Logged at error level on every call.
        Logger2.error("appTag", "今天是星期    " + weekDay);
        // The range is 0 to 6: Saturday, which Calendar gives as 7, returns 6.
        return weekDay;
    }

    /** Today as "yyyy-MM-dd". */
    public static String getToday() {
        return formatByType(FORMAT_TYPE_DAY);
    }

    /** The time now as "HH:mm". */
    public static String getCurrentTime() {
        return formatByType(FORMAT_TYPE_TIME);
    }

    /** A unix time in seconds, given as text, in the pattern; "" when the text is no number. */
    public static String formatSeconds(String seconds, String pattern) {
        try {
            // Date takes milliseconds, hence the factor of 1000: " 90 " trims to 90 and gives
            // 90000 ms.
            return formatDate(new Date(Long.parseLong(seconds.trim()) * 1000), pattern);
        } catch (NumberFormatException e) {
            return "";
        } catch (NullPointerException e) {
            // Null text fails at trim and lands here, giving the same "" as non-numeric text.
            return "";
        }
    }

    /**
     * Unix seconds as yyyy-MM-dd, or "" as formatSeconds gives.
     */
    public static String formatSecondsDate(String seconds) {
        return formatSeconds(seconds, PATTERN_DAY);
    }

    /**
     * Unix seconds as HH:mm, or "" on bad text.
     */
    public static String formatSecondsTime(String seconds) {
        return formatSeconds(seconds, PATTERN_TIME);
    }

    /** As "MM-dd HH:mm". */
    public static String formatSecondsShort(String seconds) {
        return formatSeconds(seconds, "MM-dd HH:mm");
    }

    /** A "yyyy-MM-dd HH:mm:ss" date as unix seconds in text; "0" when it can't be read. */
    public static String toTimestamp(String date) {
        // Null is filtered here first. Text that does not fit PATTERN_SECOND comes back from
        // parseDate as null.
        Date parsed = date == null ? null : parseDate(date, PATTERN_SECOND);
        // Integer division drops the milliseconds, which PATTERN_SECOND never carries, so the
        // result is whole seconds.
        return parsed == null ? "0" : String.valueOf(parsed.getTime() / 1000);
    }
}
