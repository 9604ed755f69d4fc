/*
 * Computes whole years of age from a birth date string. A year counts only once this year's month
 * and day have reached the birth month and day.
 */
package cn.telmelin.health.tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AgeUtils {
    // birth 形如 "yyyy-M-d"（可带时间），无法解析时返回 0
    public static int getAgeFromBirthTime(String birth) {
        Date date;
        try {
            // Slashes become dashes, so "yyyy/M/d" also parses. A null birth throws inside the try
            // and also ends up returning 0.
            date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(birth.replace('/', '-'));
        } catch (Exception e) {
            return 0;
        }
        Calendar birthday = Calendar.getInstance();
        birthday.setTime(date);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birthday.get(Calendar.YEAR);
        // Month*100+day gives a sortable month-day key. For example, today at month index 4 day 19
        // gives 419, and a birth at month index 4 day 20 gives 420; since 419 < 420, one year is
        // taken off. Months are 0-based on both sides, so the comparison still holds.
        if (now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH) < birthday.get(Calendar.MONTH) * 100 + birthday.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        // A birth date in the future would give a negative count; this clamps it to 0.
        return Math.max(age, 0);
    }
}
