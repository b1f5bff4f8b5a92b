/*
 * Full-screen page that loads the address passed in the "URL" intent extra, with a progress bar,
 * and lets the back key walk the web history before closing. It extends AppCompatActivity
 * directly, so onCreate calls initView and init itself. It also registers with ActivityContainer
 * on create and removes itself on destroy.
 */
package org.bellerex.laborUnion.Activity.CarrySimple;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Tools.ActivityContainer;
import org.bellerex.laborUnion.Tools.WebViewLoadUtils;

/**
 * 加载URL界面
 */
public class WebViewActivity extends AppCompatActivity {
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view);
        // Added here and removed in onDestroy, so the container holds this activity only while it
        // is alive.
        ActivityContainer.getInstance().addActivity(this);
        // 全屏显示，隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initView();
        init();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityContainer.getInstance().removeActivity(this);
    }
    private void initView(){
        progressBar = (ProgressBar) findViewById(R.id.WebView_ProgressBar);
        webView = (WebView) findViewById(R.id.WebView_WebView);
    }
    private void init(){
        // The address comes from the "URL" extra set by whichever screen started this one.
        String path = getIntent().getStringExtra("URL");
        // 使用webView加载
        webView.setWebViewClient(new WebViewClient());
        WebViewLoadUtils.loadURL(webView,path,progressBar);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns to the previous web page while there is history and closes the screen once
        // there is none. Other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();// 返回前一个页面
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && !webView.canGoBack()) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
