package org.bellerex.laborUnion.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's own TextView tag for the bottom action buttons. No layout or code gives it a compound
 * drawable, so it behaves as a plain TextView.
 */
public class DrawableCenterTextView extends TextView {

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
