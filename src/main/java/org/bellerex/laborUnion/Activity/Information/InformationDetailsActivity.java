/*
 * Shows one article in a WebView and lets the user collect it, uncollect it or share it. onCreate
 * sets the layout and runs initData, which reads the id and relative URL from the intent, loads
 * the full URL into the WebView and requests the article details. The details response fills in
 * the title, thumbnail and collected flag that the collect and share buttons use later. A collect
 * tap calls collectArticle or cancelArticle depending on isCollected, and each success flips both
 * the flag and the icon, so the next tap sends the opposite request.
 */
package org.bellerex.laborUnion.Activity.Information;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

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
import org.bellerex.laborUnion.Web.Model.ArticleDetails;
import org.bellerex.laborUnion.Web.Model.ArticleDetailsModel;
import org.bellerex.laborUnion.Web.Net.Net;
import org.bellerex.laborUnion.Web.WebClient;

public class InformationDetailsActivity extends BaseActivity {

    private ImageView backImage;
    /** 收藏 */
    private ImageView collectImage;
    /** 分享 */
    private ImageView shareImage;
    /** webView */
    private WebView webView;
    /** webURL */
    private String webURL;
    /** 进度条 */
    private ProgressBar progressBar;
    /** id */
    private String id;
    /** Gson */
    private Gson gson;
    /** title */
    private String title = "";
    /** thumbnail */
    private String thumbnail = "";
    /** 是否收藏了 */
    private boolean isCollected;

    private EditText inputCommentET;

    private RelativeLayout praiseRL;
    private RelativeLayout commentRL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.information_details);

        // initData uses webView and progressBar, so initView must have bound them before this
        // call.
        initData();
    }

    private void initData() {
        gson = new Gson();

        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        String webUrl = intent.getStringExtra("webUrl");
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing the
        // URL to another app.
        webView.setWebViewClient(new WebViewClient());
        // String concatenation turns a missing webUrl extra into the text null after the base.
        webURL = Net.COMMON_URL + webUrl;
        Log.i("kobe", webURL);
        WebViewLoadUtils.loadURL(webView, webURL, progressBar); // 加载webView

        getArticleDetails(id); // 请求详情
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passing the activity lifecycle on lets the WebView pause and resume its page work along
        // with the activity; the null checks cover a view that was never bound.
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
        // Releases the WebView's resources once the activity is destroyed, after the base class
        // has run its own teardown.
        if (webView != null) {
            webView.destroy();
        }
    }

    // 通过id获取文章详情
    private void getArticleDetails(String id) {
        RequestBody body = new FormBody.Builder()
                .add("id", id)
                .build();

        WebClient.postAuthorization(Net.APP + "article/detail", body, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String tip = (String) msg.obj;
                switch (msg.what) {
                    case 0:
                        // Only msg.what 0 is handled; a failure message is ignored, so title,
                        // thumbnail and the not-collected state keep their defaults.
                        if (MatchTool.isJsonRight(InformationDetailsActivity.this, tip, true)) {
                            try {
                                ArticleDetailsModel articleDetailsModel = gson.fromJson(tip, ArticleDetailsModel.class);
                                String code = articleDetailsModel.getCode();
                                // Code "0" copies the title, thumbnail and collected flag and sets
                                // the icon to match, so the page opens showing the server's state.
                                // "4001" shows the message and opens LoginActivity, and other
                                // codes are ignored. A null code or data throws and is caught
                                // below.
                                if (code.equals("0")) {
                                    ArticleDetails articleDetails = articleDetailsModel.getData();
                                    title = articleDetails.getTitle();
                                    thumbnail = articleDetails.getThumbnail();
                                    isCollected = articleDetails.getCollected();
                                    if (isCollected) {
                                        collectImage.setImageResource(R.mipmap.article_collect);
                                    } else {
                                        collectImage.setImageResource(R.mipmap.article_not_collect);
                                    }
                                } else if (code.equals("4001")) {
                                    ToastUtils.show(InformationDetailsActivity.this, articleDetailsModel.getMsg());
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
        }));
    }


    @Override
    protected void initView() {
        backImage = (ImageView) findViewById(R.id.InformationDetails_Back);
        collectImage = (ImageView) findViewById(R.id.InformationDetails_CollectImageView);
        shareImage = (ImageView) findViewById(R.id.InformationDetails_ShareImageView);
        progressBar = (ProgressBar) findViewById(R.id.InformationDetails_ProgressBar);
        webView = (WebView) findViewById(R.id.InformationDetails_WebView);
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
            case R.id.InformationDetails_Back: // 返回
                finish();
                break;

            case R.id.InformationDetails_CollectImageView: // 收藏
                // Collect and cancel send the same body, holding only the article id; isCollected
                // decides which endpoint gets it.
                RequestBody body = new FormBody.Builder()
                        .add("id", id)
                        .build();
                if (isCollected) { // 已经收藏了，请求取消
                    cancelArticle(body);
                } else {
                    collectArticle(body);
                }
                break;

            case R.id.InformationDetails_ShareImageView: // 分享
                // The share dialog uses the title as both title and text, the formatted thumbnail
                // as the image and webURL for every link field. The callback shows a success toast
                // on completion and the same failure toast on error or cancel.
                OnekeyShare oks = new OnekeyShare();
                oks.disableSSOWhenAuthorize();
                oks.setTitle(title);
                oks.setText(title);
                oks.setImageUrl(MatchTool.getPictureRightFormat(thumbnail));
                oks.setTitleUrl(webURL);
                oks.setUrl(webURL);
                oks.setSite(webURL);
                oks.setSiteUrl(webURL);
                oks.setCallback(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        ToastUtils.show(InformationDetailsActivity.this, "分享成功");
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        ToastUtils.show(InformationDetailsActivity.this, "分享失败");
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        ToastUtils.show(InformationDetailsActivity.this, "分享失败");
                    }
                });
                oks.show(this);
                break;
        }
    }

    // 取消收藏
    private void cancelArticle(RequestBody body) {
        // On code "0" the flag is cleared and the empty icon is set, so the next tap sends a
        // collect request. "4001" shows the message and opens LoginActivity; any other code or a
        // failure message shows a failure toast and leaves the state unchanged.
        WebClient.postAuthorization(Net.APP + "article/cancelCollect", body, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String tip = (String) msg.obj;
                switch (msg.what) {
                    case 0:
                        if (MatchTool.isJsonRight(InformationDetailsActivity.this, tip, true)) {
                            try {
                                ApplyResponseModel applyResponseModel = gson.fromJson(tip, ApplyResponseModel.class);
                                String code = applyResponseModel.getCode();
                                if (code.equals("0")) {
                                    ToastUtils.show(InformationDetailsActivity.this, "取消收藏成功");
                                    isCollected = false;
                                    collectImage.setImageResource(R.mipmap.article_not_collect);
                                } else if (code.equals("4001")) {
                                    ToastUtils.show(InformationDetailsActivity.this, applyResponseModel.getMsg());
                                    startActivity(LoginActivity.class);
                                } else {
                                    ToastUtils.show(InformationDetailsActivity.this, "取消收藏失败");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;

                    case 1:
                        ToastUtils.show(InformationDetailsActivity.this, "取消收藏失败");
                        break;
                }
                return false;
            }
        }));
    }

    // 收藏文章
    private void collectArticle(RequestBody body) {
        // Mirrors cancelArticle: on code "0" the flag is set and the filled icon shown, so the
        // next tap cancels. "4001" sends the user to login, and other codes or failure messages
        // show a failure toast without changing the state.
        WebClient.postAuthorization(Net.APP + "article/collect", body, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String tip = (String) msg.obj;
                switch (msg.what) {
                    case 0:
                        if (MatchTool.isJsonRight(InformationDetailsActivity.this, tip, true)) {
                            try {
                                ApplyResponseModel applyResponseModel = gson.fromJson(tip, ApplyResponseModel.class);
                                String code = applyResponseModel.getCode();
                                if (code.equals("0")) {
                                    ToastUtils.show(InformationDetailsActivity.this, "收藏成功");
                                    isCollected = true;
                                    collectImage.setImageResource(R.mipmap.article_collect);
                                } else if (code.equals("4001")) {
                                    ToastUtils.show(InformationDetailsActivity.this, applyResponseModel.getMsg());
                                    startActivity(LoginActivity.class);
                                } else {
                                    ToastUtils.show(InformationDetailsActivity.this, "收藏失败");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;

                    case 1:
                        ToastUtils.show(InformationDetailsActivity.this, "收藏失败");
                        break;
                }
                return false;
            }
        }));
    }

}
