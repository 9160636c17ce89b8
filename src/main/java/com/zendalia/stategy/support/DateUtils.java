/*
 * Parses and formats date strings with SimpleDateFormat patterns, and compares dates either by
 * calendar day or to the millisecond. Every parse goes through parseCalendar, so a string that
 * does not fit its pattern raises IllegalArgumentException from any public method.
 */
package com.zendalia.stategy.support;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

  public static final String dateTimePattern = "yyyy-MM-dd HH:mm:ss";
  
  public static final String datePattern = "yyyy-MM-dd";

  public static final String dotDatePattern = "yyyy.MM.dd";

  public static Long parseToMillis(String dateStr, String pattern) {
    return parseCalendar(dateStr, pattern).getTimeInMillis();
  }

  /**
   * Builds a new SimpleDateFormat on each call, since that class is not thread-safe, and uses the
   * default time zone and locale; a null millis throws NullPointerException on unboxing.
   */
  public static String formatMillis(Long millis, String pattern) {
    SimpleDateFormat sdf = new SimpleDateFormat(pattern);
    Date date = new Date(millis);

    return sdf.format(date);
  }

  /**
   * 比较指定的日期与当前日期的大小关系
   * 
   * @param dateStr
   * @param pattern
   * @return 1=date比今天更加迟 0=date和今天同一天 -1=今天始终迟过date
   */
  public static int compareWithToday(String dateStr, String pattern) {
    Calendar date = parseCalendar(dateStr, pattern);
    Calendar today = Calendar.getInstance();
    return compareDate(date, today);
  }

  /**
   * Compares year, then month, then day, and the first field that differs decides; e.g. month 2
   * against month 3 gives -1 without looking at the day. Hours and minutes are never compared.
   */
  private static int compareDate(Calendar date, Calendar today) {
    int state = 0;
    int[] fields = { Calendar.YEAR, Calendar.MONTH, Calendar.DATE };
    for (int field : fields) {
      int dv = date.get(field);
      int tv = today.get(field);
      if (dv > tv) {
        state = 1;
        break;
      } else if (dv < tv) {
        state = -1;
        break;
      }
    }
    return state;
  }

  public static int compareDates(String d1, String pattern1, String d2, String pattern2) {
    Calendar date1 = parseCalendar(d1, pattern1);
    Calendar date2 = parseCalendar(d2, pattern2);
    return compareDate(date1, date2);
  }

  /**
   * 比较两个时间的大小
   * 
   * @param date1
   * @param format1
   * @param date2
   * @param format2
   * @return 1=date1较迟 0=相同 -1=date1较早
   */
  public static int compareTimeMillis(String date1, String format1, String date2, String format2) {
    // Unlike compareDates, this compares to the millisecond, so a datePattern value, which parses
    // to midnight, counts as earlier than any later time on the same day written with
    // dateTimePattern.
    long time1 = parseToMillis(date1, format1);
    long time2 = parseToMillis(date2, format2);
    if (time1 > time2) {
      return 1;
    } else if (time1 == time2) {
      return 0;
    } else {
      return -1;
    }
  }

  private static Calendar parseCalendar(String dateStr, String pattern) {
    Calendar calendar = Calendar.getInstance();
    try {
      SimpleDateFormat sdf = new SimpleDateFormat(pattern);
      // The parser is lenient by default and may stop before the end of the text, so an
      // out-of-range month rolls into the next year and trailing text is ignored.
      Date date = sdf.parse(dateStr);
      calendar.setTime(date);
    } catch (ParseException e) {
      // A date that doesn't match the pattern is the caller's error, not the current time.
      throw new IllegalArgumentException(dateStr, e);
    }

    return calendar;
  }

}
