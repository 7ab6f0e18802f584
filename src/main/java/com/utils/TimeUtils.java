package com.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    //获取当前时间，以yyyyMMddHHmm格式的数字表示
    public static long getCurrentTimeMillis() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.CHINESE);
        format.applyLocalizedPattern("yyyyMMddHHmm");
        return Long.parseLong(format.format(date));
    }

    /**
     * 超时判断
     */
    public static boolean isOvertime(int limitTime, long startTime) {
        boolean isOvertime = false;
        long currrentTime = TimeUtils.getCurrentTimeMillis();
        long usedTime = currrentTime - startTime;
        if (usedTime > limitTime) {
            //超时
            isOvertime = true;
        }
        return isOvertime;
    }
}
