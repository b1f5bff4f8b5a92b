/*
 * Shows the venue booking page inside an X5 web view. Once the views are bound, initData reads the
 * cached personal information and builds a booking URL from the employee id and a Base64-encoded
 * token that carries the current Unix time in seconds. It then loads that URL while a progress bar
 * tracks page loading. Without cached personal information nothing is loaded. The back image
 * closes the screen.
 */
package org.bellerex.laborUnion.Activity.SiteReservation;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.bellerex.laborUnion.Activity.BaseActivity.BaseActivity;
import org.bellerex.laborUnion.Application.MainApp;
import org.bellerex.laborUnion.CommonBaseData.CacheData;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Tools.Base64Utils;
import org.bellerex.laborUnion.View.X5WebView;
import org.bellerex.laborUnion.Web.Model.PersonalInformation;

/**
 * 场地预约界面
 */

public class SiteReservationActivity extends BaseActivity {

    private ImageView backImage;
    private ProgressBar progressBar;
    private X5WebView webView;// 腾讯X5 WebView


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_site_reservation);

        initData();
    }

    /**
     * Relies on initView having already assigned webView and progressBar, since both are used here
     * without a null check.
     */
    protected void initData() {
        // Installed before the null check below, so the client is in place even when the method
        // returns early.
        webView.setWebViewClient(new WebViewClient());
        PersonalInformation personalInformation = CacheData.getPersonalInformation(MainApp.getContext());
        if(personalInformation == null){
            return;
        }
        String userId = personalInformation.getEmpid();
        // Seconds, not milliseconds: e.g. 1700000000123 ms becomes 1700000000, so the encoded
        // token only changes once per second.
        long currentTimeStamp = System.currentTimeMillis()/1000;
        String app = "app"+currentTimeStamp+"APP_SALT_PLACEHOLDER";
        String bookingUrl = "http://booking.example/wechat/WechatBookingServlet?userid="+userId+"&app="+ Base64Utils.getBase64(app);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {//加载过程
                // At 100 the page is done and the bar is hidden. Any lower value shows it again,
                // so a later navigation brings the bar back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.loadUrl(bookingUrl);
    }

    @Override
    protected void initView() {
        backImage = (ImageView) findViewById(R.id.SiteReservationActivity_Back);
        progressBar = (ProgressBar) findViewById(R.id.SiteReservationActivity_ProgressBar);
        webView = (X5WebView) findViewById(R.id.SiteReservationActivity_WebView);
    }

    @Override
    protected void setOnClick() {
        backImage.setOnClickListener(this);
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()){
            case R.id.SiteReservationActivity_Back:
                finish();
                break;
        }
    }
}
