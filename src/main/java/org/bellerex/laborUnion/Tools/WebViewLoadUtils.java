/*
 * Loads a URL into a WebView with JavaScript enabled, keeps followed links inside the same
 * WebView, and drives a ProgressBar from the page's load progress.
 */
package org.bellerex.laborUnion.Tools;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * WebView 加载网页, 进度条显示加载进度
 */
public class WebViewLoadUtils {

    public static void loadURL(WebView webView, String url, final ProgressBar progressBar) {
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this WebView instead of an outside browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                // Returning true tells the WebView the app handled the link; the loadUrl call
                // above does the loading.
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // 加载完成隐藏进度条
                if (newProgress == 100) {
                    // At 100 the bar is hidden. Any lower value shows it again, so following a
                    // link brings the bar back.
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.loadUrl(url);
    }
}
