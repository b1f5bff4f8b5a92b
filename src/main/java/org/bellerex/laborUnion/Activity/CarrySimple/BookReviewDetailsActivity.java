/*
 * Loads a single book review page in a WebView. The webUrl extra set by BookReviewActivity is
 * appended to Net.COMMON_URL, and progressBar is handed to WebViewLoadUtils along with that
 * address. The back image closes the screen.
 */
package org.bellerex.laborUnion.Activity.CarrySimple;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import org.bellerex.laborUnion.Activity.BaseActivity.BaseActivity;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Tools.WebViewLoadUtils;
import org.bellerex.laborUnion.Web.Net.Net;

/**
 * 书评详情页
 */

public class BookReviewDetailsActivity extends BaseActivity {

    private ImageView backImage;
    private ProgressBar progressBar;
    private WebView webView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_review_details);
        initData();
    }

    /**
     * Runs after setContentView, so initView has already found webView and progressBar.
     */
    private void initData() {
        Intent intent = getIntent();
        intent.getStringExtra("id");
        String webUrl = intent.getStringExtra("webUrl");
        // A plain WebViewClient makes followed links load inside this WebView instead of being
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());
        WebViewLoadUtils.loadURL(webView, Net.COMMON_URL + webUrl, progressBar);
    }

    @Override
    protected void initView() {
        backImage = (ImageView) findViewById(R.id.BookReviewDetails_Back);
        progressBar = (ProgressBar) findViewById(R.id.BookReviewDetails_ProgressBar);
        webView = (WebView) findViewById(R.id.BookReviewDetails_WebView);
    }

    @Override
    protected void setOnClick() {
        backImage.setOnClickListener(this);
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.BookReviewDetails_Back:
                finish();
                break;
        }
    }
}
