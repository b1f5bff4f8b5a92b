// Stand-in for Tencent TBS/X5 (com.tencent.smtt.sdk.WebChromeClient), which no registry here
// serves. Written from how the app calls it.
package com.tencent.smtt.sdk;

/**
 * Page events of a WebView; override what you need.
 */
public class WebChromeClient {

    /**
     * @param newProgress 0 to 100, as the platform WebView reports it
     */
    public void onProgressChanged(WebView view, int newProgress) {
    }
}
