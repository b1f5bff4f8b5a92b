package org.bellerex.laborUnion.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A TextView whose left or top compound drawable is centred together with the text, as one
 * block, instead of the drawable sitting at the edge while only the text is centred. It works on
 * the drawables given in the layout.
 */
public class DrawableCenterTextView extends TextView {

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // TextView puts a left drawable at the left edge and a top drawable at the top edge.
        // The text is moved up against it here, and onDraw then shifts both into the middle.
        Drawable[] drawables = getCompoundDrawables();
        if (drawables[0] != null) {
            setGravity(Gravity.LEFT | (getGravity() & Gravity.VERTICAL_GRAVITY_MASK));
        } else if (drawables[1] != null) {
            setGravity(Gravity.TOP | (getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        Layout layout = getLayout();
        // Only the drawable and the text are shifted, not what View draws after onDraw.
        int saveCount = canvas.save();
        if (layout != null && drawables[0] != null) {
            float textWidth = 0;
            for (int i = 0; i < layout.getLineCount(); i++) {
                textWidth = Math.max(textWidth, layout.getLineWidth(i));
            }
            float bodyWidth = drawables[0].getBounds().width() + getCompoundDrawablePadding() + textWidth;
            float space = getWidth() - getPaddingLeft() - getPaddingRight();
            // A block wider than the view stays at the left edge.
            canvas.translate(Math.max(0, (space - bodyWidth) / 2), 0);
        } else if (layout != null && drawables[1] != null) {
            float bodyHeight = drawables[1].getBounds().height() + getCompoundDrawablePadding() + layout.getHeight();
            float space = getHeight() - getPaddingTop() - getPaddingBottom();
            canvas.translate(0, Math.max(0, (space - bodyHeight) / 2));
        }
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
