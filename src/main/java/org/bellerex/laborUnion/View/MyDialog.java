package org.bellerex.laborUnion.View;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * A Dialog with the given theme around a view the caller inflated. Callers keep it and call
 * show() and dismiss() on it as often as they need.
 */
public class MyDialog extends Dialog {

    /**
     * width and height are the window size in pixels; 0 (what every caller passes) keeps the
     * size the theme gives, which for a floating dialog theme wraps the content view.
     */
    public MyDialog(Context context, int width, int height, View layout, int style) {
        super(context, style);
        setContentView(layout);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        if (width > 0) {
            params.width = width;
        }
        if (height > 0) {
            params.height = height;
        }
        window.setAttributes(params);
    }
}
