/*
 * Generic screen that shows a title and loads a web page in a WebView. Both come from intent
 * extras: TitleName sets the header text, and URL is a path appended to Net.COMMON_URL.
 * progressBar is handed to WebViewLoadUtils together with that address, and the back image
 * finishes the activity.
 */
package org.bellerex.laborUnion.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.bellerex.laborUnion.Activity.BaseActivity.BaseActivity;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Tools.WebViewLoadUtils;
import org.bellerex.laborUnion.Web.Net.Net;

/**
 * 加载网页底座
 */

public class CommonWebViewActivity extends BaseActivity {

    private ImageView backImage;
    private TextView titleTV;
    private ProgressBar progressBar;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_web_view);
        initData();
    }

    /**
     * Must run after setContentView, because titleTV, webView and progressBar are found in
     * initView.
     */
    protected void initData() {
        Intent intent = getIntent();
        String titleName = intent.getStringExtra("TitleName");
        String url = intent.getStringExtra("URL");
        titleTV.setText(titleName);
        // A plain WebViewClient keeps followed links inside this WebView rather than opening them
        // elsewhere.
        webView.setWebViewClient(new WebViewClient());
        WebViewLoadUtils.loadURL(webView, Net.COMMON_URL + url, progressBar);
    }

    @Override
    protected void initView() {
        backImage = (ImageView) findViewById(R.id.CommonWebView_Back);
        titleTV = (TextView) findViewById(R.id.CommonWebView_Title);
        progressBar = (ProgressBar) findViewById(R.id.CommonWebView_ProgressBar);
        webView = (WebView) findViewById(R.id.CommonWebView_WebView);
    }

    @Override
    protected void setOnClick() {
        this.backImage.setOnClickListener(this);
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            // The back image is the only registered click target, so any other id falls through
            // and does nothing.
            case R.id.CommonWebView_Back:
                finish();
                break;
        }
    }
}
