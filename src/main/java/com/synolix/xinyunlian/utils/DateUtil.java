/*
 * Formats and compares dates, building a new SimpleDateFormat in every call so that no formatter
 * is shared between callers. It turns a Date, or a millisecond string, into a pattern's text and
 * renders a relative label such as minutes or hours ago. It also gives today's date and orders two
 * minute-precision date strings.
 */
package com.synolix.xinyunlian.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * @ClassName: DateUtil
 * @Description: 日期工具类
 */
public class DateUtil {

    public final static String FORMAT_DATETIME = "yyyy-MM-dd HH:mm:ss";
    public final static String FORMAT_DATETIME_NOSECOND = "yyyy-MM-dd HH:mm";
    public final static String FORMAT_DATETIME_SEP = "yyyy/MM/dd HH:mm:ss";
    public final static String FORMAT_DATE = "yyyy-MM-dd";
    public final static String FORMAT_TIME_NOSECOND = "HH:mm";

    /**
     * 将日期转换成指定格式字符串
     *
     * @param d       需要处理的日期，为空时返回空字符串
     * @param pattern 日期格式化的模式，不能为空
     */
    public static String parse(Date d, String pattern) {
        // A null date gives this empty string rather than an exception.
        String reStr = "";
        if (d != null) {
            DateFormat sdfDateTime = new SimpleDateFormat(pattern, Locale.CHINA);
            reStr = sdfDateTime.format(d);
        }
        return reStr;
    }

    /**
     * 将日期转换成指定格式字符串，日期格式化的模式默认格式为"yyyy-MM-dd HH:mm:ss"
     */
    public static String parse(Date d) {
        return parse(d, FORMAT_DATETIME);
    }

    /**
     * 时间字符串时间格式变化
     *
     * @param str     时间字符串 , 可能是 yyyy-MM-dd HH:mm:ss, also be like 133463903355
     * @param pattern 需要转换成的形式。不能为空!
     * @return 格式化后的时间字符串
     */
    public static String parse(String str, String pattern) {
        // Only all-digit text is taken as epoch milliseconds and formatted. Anything else,
        // including an empty string or 2012-04-17 10:00:00, comes back unchanged whatever the
        // pattern.
        if (str.matches("[0-9]+")) {
            // 判断是否是纯数字(也就是毫秒时间)
            Date date = new Date(Long.parseLong(str));
            DateFormat sdfDateTime = new SimpleDateFormat(pattern, Locale.CHINA);
            return sdfDateTime.format(date);
        }
        return str;
    }

    /**
     * 依据目标时间，现在时间，根据规则进行相应的变换。
     * <p/>
     * 当离现在时间为0-1分钟时，输出刚刚;
     * <p/>
     * 当离现在时间为1-60分钟时，输出多少min前;
     * <p/>
     * 当离现在时间为60分钟－24小时时，输出多少小时前;
     * <p/>
     * 当离现在时间为1－2天时，输出昨天 x点:x分。
     * <p/>
     * 当离现在时间为2天以上，输出yyyy-MM-dd HH:mm样式
     *
     * @param targetDate 目标时间
     * @return 变换后的时间
     */
    public static String process(Date targetDate) {
        String returnStr = "";/*Initialize*/
        if (targetDate != null) {
            long targetTime = targetDate.getTime();
            Calendar c = Calendar.getInstance(Locale.US);
            long nowTime = c.getTimeInMillis();
            // Elapsed seconds; 172800 is two days and 86400 is one day. A target in the future
            // gives a negative value and falls through to 刚刚.
            long Diff = (nowTime - targetTime) / 1000;
            // 秒单位

            if (Diff >= 172800) {
                // 当离现在时间为2天以上，输出yyyy-MM-dd HH:mm样式
                returnStr = parse(targetDate, FORMAT_DATETIME_NOSECOND);
            } else if (Diff >= 86400) {
                returnStr = "昨天 " + parse(targetDate, FORMAT_TIME_NOSECOND);
            } else if (Diff >= 3600) {// 当离现在时间为60分钟－24小时时，输出多少小时前;
                // Integer division floors the result, so 5400 seconds gives 1小时前.
                int hour = (int) (Diff / 3600);
                returnStr = hour + "小时前";
            } else if (Diff >= 60) {// 当离现在时间为1-60分钟时，输出多少min前;
                int min = (int) (Diff / 60);
                returnStr = min + "分钟前";
            } else {// 当离现在时间为0-1分钟时，输出刚刚;
                returnStr = "刚刚";
            }
        }
        return returnStr;
    }


    /**
     * 获取系统当前日期
     */
    public static String getNowDate() {
        DateFormat sdf = new SimpleDateFormat(FORMAT_DATE, Locale.CHINA);
        return sdf.format(new Date());
    }

    /**
     * 比较两个时间的大小
     */
    public static int compareDate(String DATE1, String DATE2) {
        int data = 0 ;
        // Uses the default locale. parse reads from the start and ignores trailing text, so a
        // string with seconds still parses, with the seconds dropped.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
            Date dt1 = df.parse(DATE1);
            Date dt2 = df.parse(DATE2);
    		// Gives 1 when DATE1 is later, -1 when it is earlier, and 0 when they are equal or
    		// when either string fails to parse.
    		if (dt1.getTime() > dt2.getTime())
			{
                System.out.println("dt1 在dt2前");
                data = 1;
            }
            else if (dt1.getTime() < dt2.getTime()) {
                System.out.println("dt1在dt2后");
                data = -1;
            }
		} catch (Exception exception) {
			exception.printStackTrace();
		}
        
        return data;
    }


}
