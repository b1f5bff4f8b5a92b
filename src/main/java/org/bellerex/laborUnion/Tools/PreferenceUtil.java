/*
 * Reads and writes long values in the app's default SharedPreferences, under a key the caller
 * chooses.
 */
package org.bellerex.laborUnion.Tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 应用默认 SharedPreferences 读写
 */
public class PreferenceUtil {

    public static long getlongValue(String key, long defValue, Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, defValue);
    }

    public static void setLongValue(String key, long value, Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putLong(key, value);
        // commit writes synchronously and blocks the caller, so the value is stored before this
        // method returns.
        editor.commit();
    }
}
