/*
 * Static date helpers using Calendar for the device's current time and SimpleDateFormat for
 * parsing. They give the current time as epoch milliseconds or text, check and parse pattern
 * strings strictly, build month-day or year-month-day labels offset by days from today, and test
 * whether a date lies inside a range with both ends included. No state is kept; each call creates
 * its own Calendar or formatter.
 */
package com.ixderex.util;

import android.net.ParseException;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    // 获得当前日期与时间
    public static long getTime() {
        return System.currentTimeMillis();
    }

    // 获取当前系统时间
    public static String getNowTime() {
        Calendar ca = Calendar.getInstance();
        int year = ca.get(Calendar.YEAR);// 获取年份
        int month = ca.get(Calendar.MONTH) + 1;// 获取月份
        int day = ca.get(Calendar.DATE);// 获取日
        // Fields are not zero-padded, so month 3, day 5 gives year-3-5, unlike getYMD.
        return year + "-" + month + "-" + day;
    }

    // 将yyyy-MM-dd HH:mm:ss格式的时间转换为long
    public static long getTimes(String sDate) {
        // Validation runs first so impossible values such as month 13 are rejected by the strict
        // parser. Otherwise the default lenient formatter used below would roll them over.
        if (isDate(sDate, "yyyy-MM-dd HH:mm:ss")) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                return dateFormat.parse(sDate).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (java.text.ParseException e) {
                e.printStackTrace();
            }
        }
        // Returned when sDate is null, does not match the pattern or fails to parse, so 0 cannot
        // be told apart from the epoch itself.
        return 0;
    }

    public static boolean isDate(String content, String pattern) {
        if (!isNull(content)) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
            dateFormat.setLenient(false);// 严格解析日期
            try {
                // Only a successful parse matters and the formatted text is discarded. Trailing
                // text after a valid date still passes, because parse(String) reads from the start
                // and ignores what follows.
                dateFormat.format(dateFormat.parse(content));
                return true;
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /*
     * 1-12月 ---1.2.3.4---12 *
     */
    public static String getMD(int next) {
        // 1.获取Calendar实例
        Calendar calendar = Calendar.getInstance();
        // next may be negative to go back. Calendar rolls over month and year, so one day after a
        // month's last day gives the next month's 1st.
        calendar.add(Calendar.DAY_OF_MONTH, next);
        // 2.获取月份
        int month = calendar.get(Calendar.MONTH) + 1;
        // 3.获取天
        int day = calendar.get(Calendar.DATE);

        String monStr = "";
        String dayStr = "";
        // Both branches append the month unpadded while the day is padded to two digits, so month
        // 3, day 5 yields "3-05".
        if (month < 10) {
            monStr += month;
        } else {
            monStr += month;
        }
        if (day < 10) {
            dayStr += "0" + day;
        } else {
            dayStr += day;
        }
        return monStr + "-" + dayStr;

    }

    /**
     * 1-12月 ---1.2.3.4---12
     *
     * @param difference 当前日期与所需显示日期的差 eg当前1月1后 后推2天 为3号 这减的话就为-(2)
     * @return
     */
    public static String getYMD(int difference) {
        // 1.获取Calendar实例
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, difference);
        // 4.获取年份
        int year = calendar.get(Calendar.YEAR);
        // 2.获取月份
        int month = calendar.get(Calendar.MONTH) + 1;
        // 3.获取天
        int day = calendar.get(Calendar.DATE);

        String monStr = "";
        String dayStr = "";
        // Month and day are padded to two digits, so month 3, day 5 gives year-03-05.
        monStr += year;
        if (month < 10) {
            monStr += "-0" + month;
        } else {
            monStr += "-" + month;
        }
        if (day < 10) {
            dayStr += "-0" + day;
        } else {
            dayStr += "-" + day;
        }
        return monStr + dayStr;
    }

    /**
     * @param nowTime
     * @param startTime
     * @param endTime
     * @return
     */
    public static boolean isEffectiveDate(Date nowTime, Date startTime, Date endTime) {
        // Equality is checked first because Calendar.after and before are strict, so the bounds
        // themselves count as inside. A null date throws NullPointerException here.
        if (nowTime.getTime() == startTime.getTime()
                || nowTime.getTime() == endTime.getTime()) {
            return true;

        }
        Calendar date = Calendar.getInstance();
        date.setTime(nowTime);

        Calendar begin = Calendar.getInstance();
        begin.setTime(startTime);

        Calendar end = Calendar.getInstance();
        end.setTime(endTime);

        // If startTime is after endTime, no date passes both tests, so only an exact match with a
        // bound returns true.
        if (date.after(begin) && date.before(end)) {
            return true;
        } else {
            return false;
        }
    }


    // 判断str是否等null
    public static boolean isNull(String str) {
        return str == null;
    }

}
