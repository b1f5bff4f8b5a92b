/*
 * Shows a short Toast with the given text through the given Context.
 */
package org.bellerex.laborUnion.Tools;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 提示
 */
public class ToastUtils {

    /**
     * 短时间显示提示, 须在主线程调用
     */
    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
