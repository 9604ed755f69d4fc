/*
 * Date formatting helpers built on two patterns, day-only and full timestamp, plus a relative
 * "time ago" label. Each call builds a fresh SimpleDateFormat, because that class holds mutable
 * state and isn't thread-safe.
 */
package cn.telmelin.health.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    private static final String YMD = "yyyy-MM-dd";
    private static final String FULL = "yyyy-MM-dd HH:mm:ss";

    private static SimpleDateFormat sdf(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA);
    }

    // 日期 "yyyy-MM-dd"，与服务端的生日、日志日期同格式
    public static String getTime(Date date) {
        return sdf(YMD).format(date);
    }

    // 今天 "yyyy-MM-dd"
    public static String getDaysfen() {
        return getTime(new Date());
    }

    // 当前时间，format 为空时用 "yyyy-MM-dd HH:mm:ss"
    public static String getCurrentTime(String format) {
        return sdf(format == null || format.isEmpty() ? FULL : format).format(new Date());
    }

    // 毫秒时间戳转 "yyyy-MM-dd HH:mm:ss"
    public static String getDateToString(long time) {
        return sdf(FULL).format(new Date(time));
    }

    // 取日期部分 "yyyy-MM-dd"
    public static String getsdfymd(String time) throws ParseException {
        // parse reads only as far as the pattern needs, so a trailing time part is dropped and
        // single-digit month or day come back padded to two digits.
        return sdf(YMD).format(sdf(YMD).parse(time));
    }

    public static boolean IsToday(String day) throws ParseException {
        // Parsing and then reformatting normalises the input before the string comparison with
        // today.
        return getTime(sdf(YMD).parse(day)).equals(getDaysfen());
    }

    public static boolean IsYesterday(String day) throws ParseException {
        Calendar c = Calendar.getInstance();
        // Calendar handles month and year rollover when stepping back one day.
        c.add(Calendar.DAY_OF_MONTH, -1);
        return getTime(sdf(YMD).parse(day)).equals(getTime(c.getTime()));
    }

    // "yyyy-MM-dd HH:mm:ss" 距今：刚刚、N分钟前、N小时前、N天前，30 天以上显示日期
    public static String getTimeDifference(String time) {
        if (time == null) {
            return "";
        }
        Date date;
        try {
            date = sdf(FULL).parse(time);
        } catch (ParseException e) {
            return time;
        }
        // Whole minutes elapsed, truncated. A future time gives a negative count and falls into
        // "刚刚".
        long minutes = (System.currentTimeMillis() - date.getTime()) / 60000L;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            // Integer division truncates: 150 minutes gives "2小时前", and 1500 minutes reaches the
            // next branch as "1天前".
            return minutes / 60 + "小时前";
        } else if (minutes < 30 * 24 * 60) {
            return minutes / (24 * 60) + "天前";
        }
        // From 30 days (43200 minutes) on, the date is shown instead.
        return getTime(date);
    }
}
