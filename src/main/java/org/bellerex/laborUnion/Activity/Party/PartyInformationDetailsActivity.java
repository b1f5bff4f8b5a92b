/*
 * Shows one article in a WebView loaded from Net.COMMON_URL plus the "webUrl" extra, while a
 * djt/detail request for the "id" extra fills in the title, thumbnail and collected state. The
 * collect button sends the id to djt/collect or djt/cancelCollect depending on isCollected, and a
 * successful reply flips isCollected and swaps the icon. The share button passes the title,
 * thumbnail and page URL to OnekeyShare. Every request posts a form body with the article id and
 * is answered through a Handler callback, where msg.what 0 carries JSON. Code 4001 in any reply
 * shows the server message and opens LoginActivity.
 */
package org.bellerex.laborUnion.Activity.Party;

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
import org.bellerex.laborUnion.Web.Model.PartyInformationDetails;
import org.bellerex.laborUnion.Web.Model.PartyInformationDetailsModel;
import org.bellerex.laborUnion.Web.Net.Net;
import org.bellerex.laborUnion.Web.WebClient;

/**
 * 党建信息详情
 */

public class PartyInformationDetailsActivity extends BaseActivity {
    private ImageView backImage;
    private ImageView collectImage;
    private ImageView shareImage;
    private ProgressBar progressBar;
    private WebView webView;

    private String id;
    /**
     * The full page address: it is loaded into the WebView and also used for all four URL fields
     * when sharing.
     */
    private String webURL;

    private Gson gson;

    /**
     * Stays false until the detail reply sets it, so a tap on collect before then sends a collect
     * request; afterwards each successful collect or cancel keeps it in step with the icon.
     */
    private boolean isCollected;

    /**
     * title and thumbnail stay empty until djt/detail succeeds, so sharing before that sends empty
     * text and image values.
     */
    private String title = "";
    private String thumbnail = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.information_details);
        initData();
    }

    /**
     * Uses webView and progressBar, so initView must have bound them before this runs; the page
     * load and the detail request are both started here.
     */
    private void initData() {
        gson = new Gson();
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        String webUrl = intent.getStringExtra("webUrl");
        // A plain WebViewClient makes the WebView handle link navigation itself instead of handing
        // the URL to another app.
        webView.setWebViewClient(new WebViewClient());
        webURL = Net.COMMON_URL + webUrl;
        WebViewLoadUtils.loadURL(webView, webURL, progressBar);
        getArticleDetails(id);
    }

    /**
     * Only the code "0" branch changes state: it stores title and thumbnail for sharing and sets
     * isCollected along with the matching icon.
     */
    private void getArticleDetails(String id) {
        RequestBody requestBody = new FormBody.Builder()
                .add("id", id)
                .build();
        WebClient.postAuthorization(Net.APP + "djt/detail", requestBody, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String info = (String) msg.obj;
                switch (msg.what) {
                    case 0:
                        if (MatchTool.isJsonRight(PartyInformationDetailsActivity.this, info, true)) {
                            try {
                                PartyInformationDetailsModel partyInformationDetailsModel = gson.fromJson(info, PartyInformationDetailsModel.class);
                                String code = partyInformationDetailsModel.getCode();
                                if (code.equals("0")) {
                                    PartyInformationDetails partyInformationDetails = partyInformationDetailsModel.getData();
                                    title = partyInformationDetails.getTitle();
                                    thumbnail = partyInformationDetails.getThumbnail();

                                    isCollected = partyInformationDetails.getCollected();
                                    if (isCollected) {
                                        collectImage.setImageResource(R.mipmap.article_collect);
                                    } else {
                                        collectImage.setImageResource(R.mipmap.article_not_collect);
                                    }
                                } else {
                                    // Codes other than "0" and 4001 leave the defaults in place
                                    // without a message, and any other msg.what falls through to
                                    // default with no toast.
                                    if (code.equals("4001")) {
                                        ToastUtils.show(PartyInformationDetailsActivity.this, partyInformationDetailsModel.getMsg());
                                        startActivity(LoginActivity.class);
                                    }
                                }
                            } catch (Exception ex) {
                                // An exception while reading the reply is printed and swallowed,
                                // so the title, thumbnail and collected state keep their previous
                                // values.
                                ex.printStackTrace();
                            }
                        }
                        break;
                    default:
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
            case R.id.InformationDetails_Back:
                finish();
                break;
            case R.id.InformationDetails_CollectImageView:
                // The same id body is built once and passed to whichever of the two calls runs.
                RequestBody requestBody = new FormBody.Builder()
                        .add("id", id)
                        .build();
                // Chooses by the last known state. For example, if isCollected is true, cancel
                // runs; on success it sets false, so the next tap collects.
                if (isCollected) {
                    cancelArticle(requestBody);
                } else {
                    collectArticle(requestBody);
                }
                break;
            case R.id.InformationDetails_ShareImageView:
                // Each tap builds a new share request from the current title, thumbnail and webURL
                // values.
                OnekeyShare oks = new OnekeyShare();
                //关闭sso授权
                oks.disableSSOWhenAuthorize();
                // title标题
                oks.setTitle(title);
                // text是分享文本
                oks.setText(title);
                // 缩略图
                oks.setImageUrl(MatchTool.getPictureRightFormat(thumbnail));
                // All four URL setters get the same full page address.
                oks.setTitleUrl(webURL);
                oks.setUrl(webURL);
                oks.setSite(webURL);
                oks.setSiteUrl(webURL);
                oks.setCallback(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        ToastUtils.show(PartyInformationDetailsActivity.this, "分享成功");
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        ToastUtils.show(PartyInformationDetailsActivity.this, "分享失败");
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        ToastUtils.show(PartyInformationDetailsActivity.this, "分享失败");
                    }
                });
                // 启动分享GUI
                oks.show(PartyInformationDetailsActivity.this);
                break;
        }
    }

    /**
     * Sends the article id to djt/cancelCollect. Only code "0" clears isCollected and restores the
     * empty icon. Any other code, or a what-1 reply, leaves the state as it was; every outcome
     * except 4001 shows a toast.
     */
    private void cancelArticle(RequestBody requestBody) {
        WebClient.postAuthorization(Net.APP + "djt/cancelCollect", requestBody, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String info = (String) msg.obj;
                switch (msg.what) {
                    case 0:
                        if (MatchTool.isJsonRight(PartyInformationDetailsActivity.this, info, true)) {
                            try {
                                // Parsed into ApplyResponseModel, which is read here only for its
                                // code and message.
                                ApplyResponseModel applyResponseModel = gson.fromJson(info, ApplyResponseModel.class);
                                String code = applyResponseModel.getCode();
                                if (code.equals("0")) {
                                    ToastUtils.show(PartyInformationDetailsActivity.this, "取消收藏成功");
                                    isCollected = false;
                                    collectImage.setImageResource(R.mipmap.article_not_collect);
                                } else {
                                    if (code.equals("4001")) {
                                        ToastUtils.show(PartyInformationDetailsActivity.this, applyResponseModel.getMsg());
                                        startActivity(LoginActivity.class);
                                    } else {
                                        // A non-4001 server error and a transport failure below
                                        // show the same fixed message instead of the server text.
                                        ToastUtils.show(PartyInformationDetailsActivity.this, "取消收藏失败");
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        break;
                    case 1:
                        ToastUtils.show(PartyInformationDetailsActivity.this, "取消收藏失败");
                        break;
                    default:
                        break;
                }
                return false;
            }
        }));
    }

    /**
     * Mirrors cancelArticle against djt/collect. Only code "0" sets isCollected and shows the
     * filled icon, and the failure paths leave the state unchanged.
     */
    private void collectArticle(RequestBody requestBody) {
        WebClient.postAuthorization(Net.APP + "djt/collect", requestBody, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String info = (String) msg.obj;
                switch (msg.what) {
                    case 0:
                        if (MatchTool.isJsonRight(PartyInformationDetailsActivity.this, info, true)) {
                            try {
                                ApplyResponseModel applyResponseModel = gson.fromJson(info, ApplyResponseModel.class);
                                String code = applyResponseModel.getCode();
                                if (code.equals("0")) {
                                    ToastUtils.show(PartyInformationDetailsActivity.this, "收藏成功");
                                    isCollected = true;
                                    collectImage.setImageResource(R.mipmap.article_collect);
                                } else {
                                    if (code.equals("4001")) {
                                        ToastUtils.show(PartyInformationDetailsActivity.this, applyResponseModel.getMsg());
                                        startActivity(LoginActivity.class);
                                    } else {
                                        ToastUtils.show(PartyInformationDetailsActivity.this, "收藏失败");
                                    }
                                }
                            } catch (Exception ex) {
                                // A parse failure is printed and swallowed with no toast, so the
                                // icon and isCollected stay as they were.
                                ex.printStackTrace();
                            }
                        }
                        break;
                    case 1:
                        // A what-1 reply shows a fixed failure message rather than the text the
                        // message carries.
                        ToastUtils.show(PartyInformationDetailsActivity.this, "收藏失败");
                        break;
                    default:
                        break;
                }
                return false;
            }
        }));
    }
}
