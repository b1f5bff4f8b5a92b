package org.bellerex.laborUnion.View;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * A Dialog with the given theme around a view the caller inflated. Callers keep it and call
 * show() and dismiss() on it as often as they need.
 */
public class MyDialog extends Dialog {

    /**
     * width and height are not read: every caller passes 0, and the dialog keeps the size the
     * theme gives, which for a floating dialog theme wraps the content view.
     */
    public MyDialog(Context context, int width, int height, View layout, int style) {
        super(context, style);
        setContentView(layout);
    }
}
