// Stand-in for Tencent TBS/X5 (com.tencent.smtt.sdk.WebViewClient), which no registry here serves.
// Written from how the app calls it.
package com.tencent.smtt.sdk;

/**
 * Handing one to WebView.setWebViewClient keeps link navigation inside that WebView.
 */
public class WebViewClient {
}
