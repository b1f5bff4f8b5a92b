package org.bellerex.laborUnion.View;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The Tencent X5 (TBS) WebView as a layout tag. Callers give it TBS clients and a URL; it adds
 * nothing to the TBS WebView.
 */
public class X5WebView extends com.tencent.smtt.sdk.WebView {

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
