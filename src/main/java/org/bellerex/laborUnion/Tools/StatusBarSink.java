package org.bellerex.laborUnion.Tools;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * 沉浸式状态栏
 */
public class StatusBarSink {

    private static final int STATUS_BAR_RED = Color.parseColor("#D7000F");

    /**
     * 状态栏设为红色 (API 21 起)
     */
    public static void setRedTranslucentStatus(Window window, Activity activity) {
        // Below API 21 the status bar colour cannot be set, so it keeps the theme's colour.
        // The content is not drawn under the bar, so screens need no extra top padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(STATUS_BAR_RED);
        }
    }
}
