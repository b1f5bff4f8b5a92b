package org.bellerex.laborUnion.View;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that starts folded, showing FOLDED_LINES lines ending in "...", and shows the whole
 * text once expanded. The adapters toggle it with setExpandable(!getExpandableStatus()).
 */
public class PhilExpandableTextView extends TextView {
    private static final int FOLDED_LINES = 2;
    private boolean expanded;

    public PhilExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Folded from the start, whatever maxLines or ellipsize the layout gives.
        setExpandable(false);
    }

    /**
     * Returns true while the whole text is shown.
     */
    public boolean getExpandableStatus() {
        return expanded;
    }

    /**
     * true shows every line; false folds back to FOLDED_LINES lines with an ellipsis. The state
     * belongs to the view, so a RecyclerView row that is reused keeps it for the next text.
     */
    public void setExpandable(boolean expandable) {
        expanded = expandable;
        if (expandable) {
            setEllipsize(null);
            setMaxLines(Integer.MAX_VALUE);
        } else {
            setEllipsize(TextUtils.TruncateAt.END);
            setMaxLines(FOLDED_LINES);
        }
    }
}
