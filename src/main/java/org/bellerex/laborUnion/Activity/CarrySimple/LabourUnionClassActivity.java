/*
 * Shows a fixed course catalogue page in a WebView with a progress bar, loaded through
 * WebViewLoadUtils the first time the screen resumes. The back key walks the web history before
 * closing the screen, and the back image closes it at once.
 */
package org.bellerex.laborUnion.Activity.CarrySimple;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import org.bellerex.laborUnion.Activity.BaseActivity.BaseActivity;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Tools.WebViewLoadUtils;

/**
 * 工会教育
 */
public class LabourUnionClassActivity extends BaseActivity {

    private ImageView backImage;
    private ProgressBar progressBar;
    private WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.labour_union_class);
    }

    @Override
    protected void initView() {
        backImage = (ImageView) findViewById(R.id.LabourUnionClass_Back);
        progressBar = (ProgressBar) findViewById(R.id.LabourUnionClass_ProgressBar);
        webView = (WebView) findViewById(R.id.LabourUnionClass_WebView);
    }

    private void init(){
        // 使用webView加载
        webView.setWebViewClient(new WebViewClient());
        WebViewLoadUtils.loadURL(webView,"http://www.zhigongjiaoyu.com/index.php?s=course&c=category&iframe=1",progressBar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // init runs on the first resume only, so coming back to this screen keeps the page the
        // user navigated to.
        if (webView.getUrl() == null) {
            init();
        }
    }

    @Override
    protected void setOnClick() {
        backImage.setOnClickListener(this);
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()){
            case R.id.LabourUnionClass_Back:
                finish();
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns to the previous web page while there is history and closes the screen once
        // there is none. Other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();// 返回前一个页面
            return false;
        }else if(keyCode == KeyEvent.KEYCODE_BACK && !webView.canGoBack()) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
