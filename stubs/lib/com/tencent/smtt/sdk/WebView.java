// Stand-in for Tencent TBS/X5 (com.tencent.smtt.sdk.WebView), which no registry here serves.
// Written from how the app calls it: the X5 engine is replaced by the platform WebView.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout holding one android.webkit.WebView (its only child) that does the rendering.
 * JavaScript is on, as the pages opened in it are scripted.
 */
public class WebView extends FrameLayout {

    private final android.webkit.WebView webView;

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new android.webkit.WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * Links then open in this view (the platform client's default).
     */
    public void setWebViewClient(WebViewClient client) {
        webView.setWebViewClient(new android.webkit.WebViewClient());
    }

    /**
     * The platform WebView's progress reaches client.onProgressChanged with this view.
     */
    public void setWebChromeClient(final WebChromeClient client) {
        webView.setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                client.onProgressChanged(WebView.this, newProgress);
            }
        });
    }
}
