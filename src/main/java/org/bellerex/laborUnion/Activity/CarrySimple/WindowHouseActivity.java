/*
 * Shows a fixed web page in the custom X5WebView, with a progress bar driven by the chrome
 * client's progress reports. init runs on every onResume, so the clients are set again and the
 * page is loaded afresh each time the screen comes to the front. The back image and the back key
 * both close the screen without walking the web history.
 */
package org.bellerex.laborUnion.Activity.CarrySimple;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.bellerex.laborUnion.Activity.BaseActivity.BaseActivity;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.View.X5WebView;

/**
 *  一纸一房
 */
public class WindowHouseActivity extends BaseActivity {

    private ImageView backImage;
    private String userId;
    private ProgressBar progressBar;
    private X5WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_window_house);
        initView();
    }

    @Override
    protected void initView() {
        backImage = (ImageView) findViewById(R.id.WindowHouse_Back);
        progressBar = (ProgressBar) findViewById(R.id.WindowHouse_ProgressBar);
        webView = (X5WebView) findViewById(R.id.WindowHouse_WebView);
    }

    @Override
    protected void setOnClick() {
        backImage.setOnClickListener(this);
    }

    private void init(){
        // 使用webView加载
        webView.setWebViewClient(new WebViewClient());
        // The address, including its query value, is passed to loadUrl as it stands.
        String url = "http://content.dzzgsw.com/website/weixin/visit.html?appid=YOUR_APP_ID";
        //设置进度条
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden, and any lower value shows it with that value. For
                // example, 40 shows the bar at 40.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.loadUrl(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first resume and on every later one, so returning to this screen reloads the
        // page.
        init();
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()){
            case R.id.WindowHouse_Back:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen at once, even when the page has history to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
