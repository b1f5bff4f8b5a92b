/*
 * Helpers shared by screens. Intent builders start a screen with a "TitleName" extra plus an
 * optional "URL" or "type" extra. Other helpers convert dp to px, look up the status bar height,
 * animate a view's height and set a left compound drawable. The date helpers all go through parse,
 * which accepts epoch milliseconds or the server's "yyyy-MM-dd HH:mm:ss", and then through format.
 * Text they cannot parse comes back unchanged.
 */
package org.bellerex.laborUnion.Tools;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 通用工具: 页面跳转、尺寸换算、时间格式化、动画
 */
public class ToolUtils {

    /**
     * 服务器时间字符串格式 (createTime、beginTime、endTime、通知 showTime)
     */
    private static final String SERVER_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static final String DATE_PATTERN = "yyyy-MM-dd";

    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm";

    /**
     * 图书预约后的借阅期限: 三天
     */
    private static final long BORROW_DEADLINE_MILLIS = 3L * 24 * 60 * 60 * 1000;

    /**
     * Thresholds for getTimeDifference: a minute is 60000 ms, an hour 3600000 and a day 86400000.
     */
    private static final long MINUTE_MILLIS = 60 * 1000L;
    private static final long HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final long DAY_MILLIS = 24 * HOUR_MILLIS;

    /**
     * 跳转页面 (敬请期待), 传标题 "TitleName"
     */
    public static void startActivityIntent(Context context, Class<?> target, String titleName) {
        Intent intent = new Intent(context, target);
        intent.putExtra("TitleName", titleName);
        context.startActivity(intent);
    }

    /**
     * 跳转网页页面, 传标题 "TitleName" 和地址 "URL" (拼在 Net.COMMON_URL 之后的路径)
     */
    public static void startActivityWebIntent(Context context, Class<?> target, String titleName,
                                              String url) {
        Intent intent = new Intent(context, target);
        intent.putExtra("TitleName", titleName);
        intent.putExtra("URL", url);
        context.startActivity(intent);
    }

    /**
     * 跳转首页栏目列表, 传标题 "TitleName" 和栏目类型 "type" (WEIXUN、YAOWEN、DJT)
     */
    public static void startHomeActivityIntent(Context context, Class<?> target, String titleName,
                                               String type) {
        Intent intent = new Intent(context, target);
        intent.putExtra("TitleName", titleName);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * dp 转 px (四舍五入)
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel. 10dp at density 1.5 gives 15.5,
        // which is cast to 15. 3dp at 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 获取状态栏高度 (px), 取不到时为 0
     */
    public static int getStatusBarHeightInAcvitity(Context context) {
        // getIdentifier returns 0 when the platform has no status_bar_height dimension, which
        // leads to the 0 result.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * View 高度动画, 用于轮播图的收起 (h -> 0) 和展开 (0 -> h)
     */
    public static void animLinearLayout(final View view, int fromHeight, int toHeight, int duration) {
        // ofInt steps between the two heights over duration ms. Each frame writes the value into
        // the view's LayoutParams and reapplies them, which requests a new layout.
        ValueAnimator animator = ValueAnimator.ofInt(fromHeight, toHeight);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // The view must already have LayoutParams, meaning it sits in a layout, because
                // they are edited in place.
                params.height = (Integer) animation.getAnimatedValue();
                view.setLayoutParams(params);
            }
        });
        animator.start();
    }

    /**
     * TextView 左侧图标
     */
    public static void setDrawableLeft(Context context, TextView textView, int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        // setCompoundDrawables draws nothing without bounds; use the image's own size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * 当前日期, 如 2024-03-05 (申请时间)
     */
    public static String getCurrent() {
        return format(new Date(), DATE_PATTERN);
    }

    /**
     * 借阅截止时间: 当前时间加三天, 如 2024-03-08 14:30
     */
    public static String getCurrentComplete() {
        // BORROW_DEADLINE_MILLIS is 3*24*60*60*1000 = 259200000 ms. It is added to the current
        // time, and the result is shown to the minute.
        return format(new Date(System.currentTimeMillis() + BORROW_DEADLINE_MILLIS), DATE_TIME_PATTERN);
    }

    /**
     * 列表时间: 毫秒时间戳或 "yyyy-MM-dd HH:mm:ss" 转为 yyyy-MM-dd
     * 无法解析时原样返回
     */
    public static String setTimeFormat(String time) {
        Date date = parse(time);
        // Both "1709600000000" and a server string become yyyy-MM-dd. "abc" is returned as it is,
        // and null stays null.
        return date == null ? time : format(date, DATE_PATTERN);
    }

    /**
     * 详情时间: "yyyy-MM-dd HH:mm:ss" (或毫秒时间戳) 转为 yyyy-MM-dd HH:mm
     * 无法解析时原样返回
     */
    public static String setDate(String time) {
        Date date = parse(time);
        return date == null ? time : format(date, DATE_TIME_PATTERN);
    }

    /**
     * 距今时间: 刚刚、N分钟前、N小时前、N天前, 一周及以上或将来的时间显示 yyyy-MM-dd
     * 无法解析时原样返回
     */
    public static String getTimeDifference(String showTime) {
        Date date = parse(showTime);
        if (date == null) {
            return showTime;
        }
        long diff = System.currentTimeMillis() - date.getTime();
        // A negative diff means the time is in the future. Future times, and times a week or more
        // ago, show as a date rather than a relative phrase.
        if (diff < 0 || diff >= 7 * DAY_MILLIS) {
            return format(date, DATE_PATTERN);
        }
        if (diff < MINUTE_MILLIS) {
            return "刚刚";
        }
        if (diff < HOUR_MILLIS) {
            // Integer division rounds down: 150000 ms (2.5 minutes) shows "2分钟前", and 5400000 ms
            // shows "1小时前".
            return diff / MINUTE_MILLIS + "分钟前";
        }
        if (diff < DAY_MILLIS) {
            return diff / HOUR_MILLIS + "小时前";
        }
        // Reached for one to six days. 200000000 / 86400000 = 2, so it shows "2天前".
        return diff / DAY_MILLIS + "天前";
    }

    /**
     * Reads epoch milliseconds ("1709600000000", as list showTime values arrive) or the server's
     * "yyyy-MM-dd HH:mm:ss" string. Null when the value is neither.
     */
    private static Date parse(String time) {
        if (time == null) {
            return null;
        }
        // trim lets a padded value such as " 1709600000000 " still match the digits-only test.
        String value = time.trim();
        if (value.matches("\\d+")) {
            try {
                // The catch handles digit strings too long for a long, such as twenty digits.
                return new Date(Long.parseLong(value));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        // A new SimpleDateFormat is made for each call, because the class keeps mutable state and
        // must not be shared between threads.
        SimpleDateFormat serverFormat = new SimpleDateFormat(SERVER_TIME_PATTERN, Locale.CHINA);
        // Non-lenient parsing rejects fields such as month 13 instead of rolling them into the
        // next year. parse(String) still ignores any text after the seconds.
        serverFormat.setLenient(false);
        try {
            return serverFormat.parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String format(Date date, String pattern) {
        // Locale.CHINA fixes the formatting locale, so the output does not follow the device
        // language.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
