/*
 * Shows one society-style article in a WebView and lets the user mark it as collected or share it.
 * The page URL comes from an intent extra, while a separate confraternity/articleDetail request
 * fills in the title, the thumbnail and the collected flag. Those fields are then shared with the
 * click handling. A tap on the collect icon posts the article id to collect or cancelCollect,
 * depending on isCollected. Only a successful response flips the flag and the icon. Sharing uses
 * OnekeyShare with the loaded URL and whatever title and thumbnail have arrived so far.
 */
package org.bellerex.laborUnion.Activity.SocietyManagerActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;

import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.bellerex.laborUnion.Activity.BaseActivity.BaseActivity;
import org.bellerex.laborUnion.Activity.Login.LoginActivity;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Tools.MatchTool;
import org.bellerex.laborUnion.Tools.ToastUtils;
import org.bellerex.laborUnion.Tools.WebViewLoadUtils;
import org.bellerex.laborUnion.Web.Model.ApplyResponseModel;
import org.bellerex.laborUnion.Web.Model.SocietyExercise;
import org.bellerex.laborUnion.Web.Model.SocietyExerciseDetailsModel;
import org.bellerex.laborUnion.Web.Net.Net;
import org.bellerex.laborUnion.Web.WebClient;

/**
 * 社团风采详情页面
 */

public class SocietyStyleDetailsActivity extends BaseActivity {

    private ImageView backImage;
    private ImageView collectImage;
    private ImageView shareImage;
    private ProgressBar progressBar;

    private WebView webView;

    private Gson gson;

    /**
     * Set from the intent extra and reused as the form field for the detail, collect and cancel
     * requests.
     */
    private String id;
    /**
     * False until the detail response says otherwise; it picks which endpoint the collect icon
     * calls.
     */
    private boolean isCollected;
    /**
     * Empty until the detail response arrives, so a share tapped before then carries an empty
     * title and thumbnail.
     */
    private String title = "";
    private String thumbnail = "";

    /**
     * Full address of the loaded page, reused as every link field of the share.
     */
    private String webURL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_society_style_details);

        initData();
    }

    /**
     * Relies on initView having bound webView and progressBar before this runs, since both are
     * used immediately.
     */
    private void initData() {
        gson = new Gson();
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        String webUrl = intent.getStringExtra("webUrl");

        // Installing a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webURL = Net.COMMON_URL + webUrl;
        WebViewLoadUtils.loadURL(webView, webURL, progressBar);

        // Runs alongside the page load; the WebView does not wait for the detail response.
        getArticleDetails(id);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Null checks cover lifecycle calls that may arrive when the view was never bound.
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
    }

    /**
     * 获取文章详情
     */
    private void getArticleDetails(String id) {
        RequestBody requestBody = new FormBody.Builder()
                .add("id", id)
                .build();
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String message = (String) msg.obj;
                // Only what 0 is handled, so a failed detail request leaves the default title,
                // thumbnail and uncollected icon with no message.
                switch (msg.what) {
                    case 0:
                        if (MatchTool.isJsonRight(SocietyStyleDetailsActivity.this, message, true)) {
                            try {
                                SocietyExerciseDetailsModel societyExerciseDetailsModel =
                                        gson.fromJson(message, SocietyExerciseDetailsModel.class);

                                String code = societyExerciseDetailsModel.getCode();
                                // Code "0" copies the title, thumbnail and collected flag and sets
                                // the icon to match; any other code except "4001" is ignored
                                // silently.
                                if (code.equals("0")) {
                                    SocietyExercise data = societyExerciseDetailsModel.getData();
                                    title = data.getTitle();
                                    thumbnail = data.getThumbnail();
                                    isCollected = data.getCollected();
                                    if (isCollected) {
                                        collectImage.setImageResource(R.mipmap.article_collect);
                                    } else {
                                        collectImage.setImageResource(R.mipmap.article_not_collect);
                                    }
                                } else if (code.equals("4001")) {
                                    ToastUtils.show(SocietyStyleDetailsActivity.this, societyExerciseDetailsModel.getMsg());
                                    startActivity(LoginActivity.class);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
                return false;
            }
        });
        WebClient.postAuthorization(Net.APP + "confraternity/articleDetail", requestBody, handler);
    }

    @Override
    protected void initView() {
        backImage = (ImageView) findViewById(R.id.SocietyStyleDetailsActivity_Back);
        collectImage = (ImageView) findViewById(R.id.SocietyStyleDetailsActivity_CollectImageView);
        shareImage = (ImageView) findViewById(R.id.SocietyStyleDetailsActivity_ShareImageView);
        progressBar = (ProgressBar) findViewById(R.id.SocietyStyleDetailsActivity_ProgressBar);
        webView = (WebView) findViewById(R.id.SocietyStyleDetailsActivity_WebView);
    }

    @Override
    protected void setOnClick() {
        backImage.setOnClickListener(this);
        collectImage.setOnClickListener(this);
        shareImage.setOnClickListener(this);
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.SocietyStyleDetailsActivity_Back:
                finish();
                break;
            case R.id.SocietyStyleDetailsActivity_CollectImageView:
                // Both collect and cancel send the same single id field; only the endpoint
                // differs.
                RequestBody requestBody = new FormBody.Builder()
                        .add("id", id)
                        .build();
                // The flag changes only in the response handlers. A second tap before the first
                // reply arrives therefore sends the same request again.
                if (isCollected) {
                    cancelArticle(requestBody);
                } else {
                    collectArticle(requestBody);
                }
                break;
            case R.id.SocietyStyleDetailsActivity_ShareImageView:
                OnekeyShare oks = new OnekeyShare();
                oks.disableSSOWhenAuthorize();
                oks.setTitle(title);
                oks.setText(title);
                // The thumbnail path is passed through MatchTool.getPictureRightFormat before
                // being used as the share image.
                oks.setImageUrl(MatchTool.getPictureRightFormat(thumbnail));
                oks.setTitleUrl(webURL);
                oks.setUrl(webURL);
                oks.setSite(webURL);
                oks.setSiteUrl(webURL);
                oks.setCallback(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        ToastUtils.show(SocietyStyleDetailsActivity.this, "分享成功");
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        ToastUtils.show(SocietyStyleDetailsActivity.this, "分享失败");
                    }

                    // A cancelled share shows the same failure toast as an error.
                    @Override
                    public void onCancel(Platform platform, int i) {
                        ToastUtils.show(SocietyStyleDetailsActivity.this, "分享失败");
                    }
                });
                oks.show(this);
                break;
        }
    }

    /**
     * 取消收藏
     */
    private void cancelArticle(RequestBody requestBody) {
        // Mirrors collectArticle but clears the flag; on what 1 or a non-"0" code the flag and
        // icon stay as they were.
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String message = (String) msg.obj;
                switch (msg.what) {
                    case 0:
                        if (MatchTool.isJsonRight(SocietyStyleDetailsActivity.this, message, true)) {
                            try {
                                ApplyResponseModel applyResponseModel = gson.fromJson(message, ApplyResponseModel.class);

                                String code = applyResponseModel.getCode();
                                // Success sets the flag to false and switches the icon, so the
                                // next tap calls collectArticle.
                                if (code.equals("0")) {
                                    ToastUtils.show(SocietyStyleDetailsActivity.this, "取消收藏成功");
                                    isCollected = false;
                                    collectImage.setImageResource(R.mipmap.article_not_collect);
                                } else if (code.equals("4001")) {
                                    ToastUtils.show(SocietyStyleDetailsActivity.this, applyResponseModel.getMsg());
                                    startActivity(LoginActivity.class);
                                } else {
                                    ToastUtils.show(SocietyStyleDetailsActivity.this, "取消收藏失败");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 1:
                        ToastUtils.show(SocietyStyleDetailsActivity.this, "取消收藏失败");
                        break;
                }
                return false;
            }
        });
        WebClient.postAuthorization(Net.APP + "confraternity/cancelCollect", requestBody, handler);
    }

    /**
     * 收藏功能
     */
    private void collectArticle(RequestBody requestBody) {
        // On what 0 the body is checked and parsed, and code "0" marks the article collected. Code
        // "4001" opens LoginActivity, and what 1 or any other code shows a failure toast.
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String message = (String) msg.obj;
                switch (msg.what) {
                    case 0:
                        if (MatchTool.isJsonRight(SocietyStyleDetailsActivity.this, message, true)) {
                            try {
                                ApplyResponseModel applyResponseModel = gson.fromJson(message,
                                        ApplyResponseModel.class);

                                String code = applyResponseModel.getCode();
                                if (code.equals("0")) {
                                    ToastUtils.show(SocietyStyleDetailsActivity.this, "收藏成功");
                                    // Success sets the flag to true, so the next tap calls
                                    // cancelArticle.
                                    isCollected = true;
                                    collectImage.setImageResource(R.mipmap.article_collect);
                                } else if (code.equals("4001")) {
                                    ToastUtils.show(SocietyStyleDetailsActivity.this, applyResponseModel.getMsg());
                                    startActivity(LoginActivity.class);
                                } else {
                                    ToastUtils.show(SocietyStyleDetailsActivity.this, "收藏失败");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 1:
                        ToastUtils.show(SocietyStyleDetailsActivity.this, "收藏失败");
                        break;
                }

                return false;
            }
        });
        WebClient.postAuthorization(Net.APP + "confraternity/collect", requestBody, handler);
    }

}
