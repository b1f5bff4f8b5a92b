package org.bellerex.laborUnion.Tools;

import android.util.Log;

/**
 * 日志工具
 */
public class ALogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * The throwable's stack trace is logged after the message.
     */
    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
