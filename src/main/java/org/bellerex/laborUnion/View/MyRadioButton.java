package org.bellerex.laborUnion.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * The app's own RadioButton tag for tab bars. It stays a RadioButton, so a RadioGroup around it
 * still checks one button at a time and reports the change to its OnCheckedChangeListener.
 */
public class MyRadioButton extends RadioButton {

    public MyRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
