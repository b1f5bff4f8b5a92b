/*
 * Shows one branch article in a WebView and lets the user collect or share it. The id and the
 * relative web address arrive as intent extras. The page loads from Net.COMMON_URL plus that
 * address, while a details request fills in title, thumbnail and isCollected. isCollected decides
 * whether a tap on the collect image calls cancelArticle or collectArticle, and each successful
 * reply flips the flag and swaps the icon. Sharing uses the title, thumbnail and full URL gathered
 * so far, so a share made before the details reply uses the starting empty strings.
 */
package org.bellerex.laborUnion.Activity.ChapterManagementActivity;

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
 * 基层工会管理详情
 */
public class ChapterManagementDetailsActivity extends BaseActivity {

    //返回图片、收藏图片、分享图片
    private ImageView backImage, collectImage, shareImage;
    //网页加载进度条
    private ProgressBar progressBar;
    //网页显示组件
    private WebView webView;

    //网址
    private String webURL;
    //详情Id
    private String id;
    //是否收藏
    private boolean isCollected;

    //解析工具
    private Gson gson;
    //文章标题
    private String title = "";
    /**
     * The thumbnail from the details reply goes through MatchTool.getPictureRightFormat only when
     * the article is shared.
     */
    private String thumbnail = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter_management_details);
        // initData uses webView and progressBar, so initView must already have assigned them when
        // this runs.
        initData();
    }

    private void initData() {
        gson = new Gson();
        Intent intent = getIntent();
        // ChapterManagementActivity puts both extras in when it starts this screen, from either a
        // banner tap or a list tap.
        id = intent.getStringExtra("id");
        String webUrl = intent.getStringExtra("webUrl");
        // A plain WebViewClient keeps pages that links open inside this WebView instead of handing
        // them to an external browser.
        webView.setWebViewClient(new WebViewClient());
        //拼接正确的网址
        webURL = Net.COMMON_URL + webUrl;
        //加载网页
        WebViewLoadUtils.loadURL(webView, webURL, progressBar);
        // The details request runs while the page is loading, so the collect icon and the share
        // fields keep their starting values until its reply arrives.
        getArticleDetails(id);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            // Lifecycle calls are passed on to the WebView so that it pauses and resumes with the
            // screen. onDestroy releases it once the activity is gone.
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

        FormBody.Builder formBuilder = new FormBody.Builder()
                .add("id", id);
        RequestBody body = formBuilder.build();
        WebClient.postAuthorization(Net.APP + "branch/articleDetail", body, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String info = (String) msg.obj;
                // Only what 0 is handled here, so a what 1 reply shows nothing and leaves every
                // field as it was.
                switch (msg.what) {
                    case 0:
                        if (MatchTool.isJsonRight(ChapterManagementDetailsActivity.this, info, true)) {
                            try {
                                SocietyExerciseDetailsModel societyExerciseDetailsModel = gson.fromJson(info, SocietyExerciseDetailsModel.class);
                                String code = societyExerciseDetailsModel.getCode();
                                // On code "0" the title, thumbnail and collected state are filled
                                // in from the reply; codes other than "0" and "4001" change
                                // nothing.
                                if (code.equals("0")) {
                                    SocietyExercise societyExercise = societyExerciseDetailsModel.getData();
                                    title = societyExercise.getTitle();
                                    thumbnail = societyExercise.getThumbnail();
                                    // This flag is the only thing that chooses between
                                    // cancelArticle and collectArticle when the collect image is
                                    // tapped.
                                    isCollected = societyExercise.getCollected();
                                    if (isCollected) {
                                        collectImage.setImageResource(R.mipmap.article_collect);
                                    } else {
                                        collectImage.setImageResource(R.mipmap.article_not_collect);
                                    }
                                } else if (code.equals("4001")) {
                                    ToastUtils.show(ChapterManagementDetailsActivity.this, societyExerciseDetailsModel.getMsg());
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
        backImage = (ImageView) findViewById(R.id.ChapterManagementDetailsActivity_Back);
        collectImage = (ImageView) findViewById(R.id.ChapterManagementDetailsActivity_CollectImageView);
        shareImage = (ImageView) findViewById(R.id.ChapterManagementDetailsActivity_ShareImageView);
        progressBar = (ProgressBar) findViewById(R.id.ChapterManagementDetailsActivity_ProgressBar);
        webView = (WebView) findViewById(R.id.ChapterManagementDetailsActivity_WebView);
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
            case R.id.ChapterManagementDetailsActivity_Back:
                finish();
                break;
            case R.id.ChapterManagementDetailsActivity_CollectImageView:

                // A new body with the same id is built on each tap. The flag and the icon change
                // only when a reply reports success, so a second tap before then sends the same
                // request again.
                RequestBody body = new FormBody.Builder()
                        .add("id", id)
                        .build();

                if (isCollected) {
                    cancelArticle(body);
                } else {
                    collectArticle(body);
                }
                break;
            case R.id.ChapterManagementDetailsActivity_ShareImageView:
                // Every share field is read at tap time, from the values the details reply and
                // initData stored.
                OnekeyShare oks = new OnekeyShare();
                //关闭sso授权
                oks.disableSSOWhenAuthorize();
                // 分享标题
                oks.setTitle(title);
                // 分享文本
                oks.setText(title);
                // 分享网络图片
                oks.setImageUrl(MatchTool.getPictureRightFormat(thumbnail));
                // 标题链接
                oks.setTitleUrl(webURL);
                // 分享链接
                oks.setUrl(webURL);
                // 网站名称
                oks.setSite(webURL);
                // 网站地址
                oks.setSiteUrl(webURL);
                // onCancel shows the same failure toast as onError.
                oks.setCallback(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        ToastUtils.show(ChapterManagementDetailsActivity.this, "分享成功");
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        ToastUtils.show(ChapterManagementDetailsActivity.this, "分享失败");
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        ToastUtils.show(ChapterManagementDetailsActivity.this, "分享失败");
                    }
                });
                oks.show(this);
                break;
        }
    }

    /**
     * 取消收藏
     */
    private void cancelArticle(RequestBody body) {

        // Runs only while isCollected is true. A failure or a non-zero code leaves the flag and
        // the icon unchanged.
        WebClient.postAuthorization(Net.APP + "branch/cancelCollect", body, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String info = (String) msg.obj;
                switch (msg.what) {
                    case 0:
                        if (MatchTool.isJsonRight(ChapterManagementDetailsActivity.this, info, true)) {
                            try {
                                ApplyResponseModel applyResponseModel = gson.fromJson(info, ApplyResponseModel.class);
                                String code = applyResponseModel.getCode();
                                if (code.equals("0")) {
                                    ToastUtils.show(ChapterManagementDetailsActivity.this, "取消收藏成功");
                                    // Clearing the flag here makes the next tap on the collect
                                    // image call collectArticle.
                                    isCollected = false;
                                    collectImage.setImageResource(R.mipmap.article_not_collect);
                                } else if (code.equals("4001")) {
                                    ToastUtils.show(ChapterManagementDetailsActivity.this, applyResponseModel.getMsg());
                                    startActivity(LoginActivity.class);
                                } else {
                                    ToastUtils.show(ChapterManagementDetailsActivity.this, "取消收藏失败");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 1:
                        ToastUtils.show(ChapterManagementDetailsActivity.this, "取消收藏失败");
                        break;
                }
                return false;
            }
        }));
    }

    /**
     * 收藏
     */
    private void collectArticle(RequestBody body) {

        // Runs only while isCollected is false. It mirrors cancelArticle, with the flag set to
        // true on success.
        WebClient.postAuthorization(Net.APP + "branch/collect", body, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String info = (String) msg.obj;
                switch (msg.what) {
                    case 0:
                        if (MatchTool.isJsonRight(ChapterManagementDetailsActivity.this, info, true)) {
                            try {
                                ApplyResponseModel applyResponseModel = gson.fromJson(info, ApplyResponseModel.class);
                                String code = applyResponseModel.getCode();
                                if (code.equals("0")) {
                                    ToastUtils.show(ChapterManagementDetailsActivity.this, "收藏成功");
                                    // Setting the flag here makes the next tap on the collect
                                    // image call cancelArticle.
                                    isCollected = true;
                                    collectImage.setImageResource(R.mipmap.article_collect);
                                } else if (code.equals("4001")) {
                                    ToastUtils.show(ChapterManagementDetailsActivity.this, applyResponseModel.getMsg());
                                    startActivity(LoginActivity.class);
                                } else {
                                    ToastUtils.show(ChapterManagementDetailsActivity.this, "收藏失败");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 1:
                        ToastUtils.show(ChapterManagementDetailsActivity.this, "收藏失败");
                        break;
                }
                return false;
            }
        }));
    }
}
