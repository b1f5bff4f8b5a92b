package org.bellerex.laborUnion.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's own Button tag for layouts; it behaves as a plain Button.
 */
public class MyButton extends Button {

    public MyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
