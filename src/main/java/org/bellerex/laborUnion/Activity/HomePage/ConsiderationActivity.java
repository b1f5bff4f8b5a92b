/*
 * Displays a fixed web page in an embedded WebView with a progress bar, and lets the back key walk
 * back through the page's history before it closes the screen.
 */
package org.bellerex.laborUnion.Activity.HomePage;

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

public class ConsiderationActivity extends BaseActivity {
    private ImageView backImage;
    private ProgressBar progressBar;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consideration);
        init();
    }

    @Override
    protected void initView() {
        backImage=(ImageView)findViewById(R.id.Consideration_Back);
        progressBar=(ProgressBar)findViewById(R.id.Consideration_ProgressBar);
        webView=(WebView)findViewById(R.id.Consideration_WebView);
    }

    private void init(){
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
        // to an external browser, which also builds the history that onKeyDown steps back through.
        webView.setWebViewClient(new WebViewClient());
        WebViewLoadUtils.loadURL(webView,"http://union-site.example/webex/ghzd/index.jsp",progressBar);
    }

    @Override
    protected void setOnClick() {
        backImage.setOnClickListener(this);
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()){
            case R.id.Consideration_Back:
                finish();
                break;
        }
    }

    /**
     * Back first pops one WebView history entry; with no history left it finishes the activity,
     * and both back cases return false. Any other key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
            if(keyCode==KeyEvent.KEYCODE_BACK&&webView.canGoBack()){
                webView.goBack();
            }else if(keyCode==KeyEvent.KEYCODE_BACK&&!webView.canGoBack()){
                finish();
            } else{
                result=super.onKeyDown(keyCode,event);
            }
        return result;
    }
}
