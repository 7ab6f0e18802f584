/*
 * Turns the current time into a yyyyMMddHHmm number and decides whether more minutes than a limit
 * have passed since such a number.
 */
package com.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    //获取当前时间，以yyyyMMddHHmm格式的数字表示
    public static long getCurrentTimeMillis() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.CHINESE);
        format.applyLocalizedPattern("yyyyMMddHHmm");
        // The twelve digits are read as one number: year, month, day, hour, minute.
        return Long.parseLong(format.format(date));
    }

    /**
     * 超时判断
     */
    public static boolean isOvertime(int limitTime, long startTime) {
        boolean isOvertime = false;
        long currrentTime = TimeUtils.getCurrentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm", Locale.CHINESE);
        long usedTime;
        try {
            // Both numbers are parsed back to dates before subtracting, so day and month
            // boundaries count correctly. The millisecond difference divided by 60000 gives whole
            // minutes.
            usedTime = (format.parse(String.valueOf(currrentTime)).getTime() - format.parse(String.valueOf(startTime)).getTime()) / 60000;
        } catch (ParseException e) {
            //没有可用的开始时间
            return true;
        }
        // The test is strictly greater, so with a limitTime of 30 exactly 30 minutes is not
        // overtime but 31 is.
        if (usedTime > limitTime) {
            //超时
            isOvertime = true;
        }
        return isOvertime;
    }
}
