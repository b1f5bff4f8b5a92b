/*
 * Shows one association activity and lets the user collect or uncollect it, share it, and sign up
 * for it. The launching intent supplies the article id and a web path; the details request then
 * fills the views and the fields that the click handlers read later: societyActivityId, title,
 * thumbnail, isCollected, currentUser and maxUser. Each request goes through
 * WebClient.postAuthorization with a Handler callback. In that callback, message what 0 carries
 * response text, which is checked, parsed with Gson and branched on its code. Message what 1
 * carries text that is shown as a toast or replaced with a fixed failure message.
 */
package org.bellerex.laborUnion.Activity.SocietyManagerActivity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.bellerex.laborUnion.Activity.BaseActivity.BaseActivity;
import org.bellerex.laborUnion.Activity.Login.LoginActivity;
import org.bellerex.laborUnion.Application.MainApp;
import org.bellerex.laborUnion.CommonBaseData.CacheData;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Tools.MatchTool;
import org.bellerex.laborUnion.Tools.ToastUtils;
import org.bellerex.laborUnion.Tools.ToolUtils;
import org.bellerex.laborUnion.View.DrawableCenterTextView;
import org.bellerex.laborUnion.Web.Model.ApplyResponseModel;
import org.bellerex.laborUnion.Web.Model.SocietyExercise;
import org.bellerex.laborUnion.Web.Model.SocietyExerciseDetailsModel;
import org.bellerex.laborUnion.Web.Net.Net;
import org.bellerex.laborUnion.Web.WebClient;

/**
 * @Description:协会活动详细<br>
 */

public class SocietyActivityDetailsActivity extends BaseActivity {

    private ImageView backImage;
    private ImageView collectImage;
    private ImageView shareImage;
    private TextView titleTV;
    private ImageView alreadyRegisteredImage;
    private TextView createTimeTV;
    private TextView authorTV;
    private TextView activityTimeTV;
    private TextView activityAddressTV;
    private TextView personPayTV;
    private TextView registrationDeadLineTV;
    private TextView currentPersonCountTV;
    private TextView canjoinPersonCountTV;
    private ImageView activityImage;
    private TextView contentTV;
    private DrawableCenterTextView signUpTV;

    /**
     * One Gson instance parses every response on this screen. It is created in initData before the
     * first request is sent.
     */
    private Gson gson;
    /**
     * Starts as "" and is reloaded from CacheData in initData and again on each sign-up tap.
     * Sign-up only checks whether it is empty.
     */
    private String loginToken = "";
    /**
     * A non-empty value is what lets sign-up show the join confirmation. When it is empty, the
     * user only sees a notice.
     */
    private String empid = "";
    /**
     * Comes from the intent extra "ArticleId". It is the id sent to the details, collect and
     * cancel-collect endpoints.
     */
    private String articleId;
    /**
     * Stays null until the details response succeeds with non-null data. Only joining uses it.
     */
    private String societyActivityId;
    /**
     * Holds the server's count from the details response. After a successful join, the displayed
     * counts are computed from this value plus one rather than fetched again.
     */
    private long currentUser;
    /**
     * Holds the server's capacity. The remaining count shown is maxUser minus currentUser.
     */
    private long maxUser;
    /**
     * Decides whether a collect tap calls cancelCollect or collect. It changes only when one of
     * those calls returns code "0".
     */
    private boolean isCollected;
    /**
     * Built by putting Net.COMMON_URL in front of the intent's webUrl. The same address goes into
     * every URL field of the share sheet.
     */
    private String webURL = "";
    /**
     * Stays "" until details arrive. Sharing uses it as both the share title and the share text.
     */
    private String title = "";
    /**
     * Raw thumbnail value from the details response. It is passed through
     * MatchTool.getPictureRightFormat both for sharing and for the Glide load.
     */
    private String thumbnail = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must exist before initView can find views by these ids, so it is set first.
        setContentView(R.layout.activity_society_details);

        initData();
    }

    /**
     * Reads the intent extras and cached login values, then sends the details request. This
     * request is the only place the server fields get their values.
     */
    private void initData() {
        gson = new Gson();

        Intent intent = getIntent();
        // Nothing else on this screen supplies this id. If the extra is missing, the details and
        // collect requests are built with a null value.
        articleId = intent.getStringExtra("ArticleId");
        String webUrl = intent.getStringExtra("webUrl");
        webURL = Net.COMMON_URL + webUrl;

        // The token and empid are read here, and again when sign-up is tapped, so a login made
        // later from this screen is seen there.
        loginToken = CacheData.getLoginToken(MainApp.getContext());
        empid = CacheData.getEmpid(MainApp.getContext());

        // The details request is sent straight away. Until it answers, title and thumbnail stay ""
        // and societyActivityId stays null, so sharing before then uses those values and joining
        // does nothing.
        getSocietyActivityDetails(articleId);

    }

    /**
     * Binds every widget by its id in activity_society_details. The click listeners and the
     * details callback depend on these fields being set.
     */
    @Override
    protected void initView() {
        backImage = findViewById(R.id.SocietyActivityDetailsActivity_Back);
        collectImage = findViewById(R.id.SocietyActivityDetailsActivity_CollectImageView);
        shareImage = findViewById(R.id.SocietyActivityDetailsActivity_ShareImageView);
        titleTV = findViewById(R.id.SocietyActivityDetailsActivity_Title);
        alreadyRegisteredImage = findViewById(R.id.SocietyActivityDetailsActivity_AlreadRegistered);
        createTimeTV = findViewById(R.id.SocietyActivityDetailsActivity_CreateTime);
        authorTV = findViewById(R.id.SocietyActivityDetailsActivity_Author);
        activityTimeTV = findViewById(R.id.SocietyActivityDetailsActivity_ActivityTime);
        activityAddressTV = findViewById(R.id.SocietyActivityDetailsActivity_ActivityAddress);
        personPayTV = findViewById(R.id.SocietyActivityDetailsActivity_PersonPaySituation);
        registrationDeadLineTV = findViewById(R.id.SocietyActivityDetailsActivity_RegistrationDeadline);
        currentPersonCountTV = findViewById(R.id.SocietyActivityDetailsActivity_CurrentPersonCount);
        canjoinPersonCountTV = findViewById(R.id.SocietyActivityDetailsActivity_CanJoinPersonCount);
        activityImage = findViewById(R.id.SocietyActivityDetailsActivity_ActivityImageView);
        contentTV = findViewById(R.id.SocietyActivityDetailsActivity_Content);
        signUpTV = findViewById(R.id.SocietyActivityDetailsActivity_WantSignUp);
    }

    /**
     * Routes the four clickable views to this activity. widgetClick then tells them apart by view
     * id.
     */
    @Override
    protected void setOnClick() {
        backImage.setOnClickListener(this);
        collectImage.setOnClickListener(this);
        shareImage.setOnClickListener(this);
        signUpTV.setOnClickListener(this);
    }

    /**
     * Dispatches by view id. Back finishes the screen. Collect toggles according to isCollected.
     * Share opens the share sheet. Sign-up checks login and employee status before it confirms.
     */
    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.SocietyActivityDetailsActivity_Back:
                finish();
                break;

            case R.id.SocietyActivityDetailsActivity_CollectImageView:
                // Collecting uses the intent's articleId, not the id from the details response.
                // That means it works even before details have loaded.
                RequestBody requestBody = new FormBody.Builder().add("id", articleId).build();
                // The flag is not changed here, only in the success callbacks. A failed call
                // therefore leaves the flag and icon as they were, and two quick taps send the
                // same request twice.
                if (isCollected) {
                    cancelArticle(requestBody);
                } else {
                    collectArticle(requestBody);
                }
                break;

            case R.id.SocietyActivityDetailsActivity_ShareImageView:
                // A new share sheet is built on every tap from the current field values. Sharing
                // before details arrive sends an empty title and the thumbnail field's initial
                // value.
                OnekeyShare oks = new OnekeyShare();
                //关闭sso授权
                oks.disableSSOWhenAuthorize();
                // 标题
                oks.setTitle(title);
                // 分享文本
                oks.setText(title);
                //图片
                oks.setImageUrl(MatchTool.getPictureRightFormat(thumbnail));
                // 标题链接
                oks.setTitleUrl(webURL);
                //网址
                oks.setUrl(webURL);
                // 站点
                oks.setSite(webURL);
                // 站点地址
                oks.setSiteUrl(webURL);

                // Only the toasts react to the share outcome. Cancelling shows the same failure
                // text as an error.
                oks.setCallback(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        ToastUtils.show(SocietyActivityDetailsActivity.this, "分享成功");
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        ToastUtils.show(SocietyActivityDetailsActivity.this, "分享失败");
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        ToastUtils.show(SocietyActivityDetailsActivity.this, "分享失败");
                    }
                });

                // 启动分享GUI
                oks.show(this);
                break;

            case R.id.SocietyActivityDetailsActivity_WantSignUp:
                // Re-read on every tap, so a login finished after this screen opened is seen
                // without recreating it.
                loginToken = CacheData.getLoginToken(MainApp.getContext());
                empid = CacheData.getEmpid(MainApp.getContext());
                // With no token, the user goes to LoginActivity and the break skips both dialogs.
                if (TextUtils.isEmpty(loginToken)) {
                    startActivity(LoginActivity.class);
                    break;
                }

                // A logged-in user without an empid gets the employees-only notice. They never
                // reach the join request.
                if (!TextUtils.isEmpty(empid)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this)
                            .setTitle("温馨提示")
                            .setMessage("申请加入后，相关的担当会联系你核实，请确认您是否要加入")
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // This uses the id taken from the details response, not the
                                    // intent's articleId, so a confirm made before the
                                    // response has answered sends nothing.
                                    if (societyActivityId != null) {
                                        joinSocietyActivity(societyActivityId);
                                    }
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.show();
                } else {
                    // This notice dialog has only a dismiss button and sends no request.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this)
                            .setTitle("温馨提示")
                            .setMessage("只有员工才能参与")
                            .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.show();
                }
                break;
        }
    }

    /**
     * 获取协会活动详细
     *
     * @param articleId
     */
    private void getSocietyActivityDetails(String articleId) {
        // The details endpoint takes the article id as a form field named "id".
        RequestBody requestBody = new FormBody.Builder().add("id", articleId)
                .build();

        // The Handler is created on the thread running onCreate, which is the main thread. Its
        // callback therefore runs there and can update the views directly.
        WebClient.postAuthorization(Net.APP + "confraternity/articleDetail", requestBody, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Both message kinds carry a String. For what 0 it is the response body; for what
                // 1 it is shown as is.
                String data = (String) msg.obj;
                switch (msg.what) {
                    case 0:
                        // When isJsonRight returns false, this callback does nothing more: no
                        // views change and no fields are set.
                        if (MatchTool.isJsonRight(SocietyActivityDetailsActivity.this, data, true)) {
                            try {
                                // Any exception while parsing or filling views is caught and only
                                // printed. This includes a null code, which throws at code.equals.
                                // The screen then keeps whatever it has already shown.
                                SocietyExerciseDetailsModel societyExerciseDetailsModel = gson.fromJson(data, SocietyExerciseDetailsModel.class);
                                String code = societyExerciseDetailsModel.getCode();
                                // Code "0" is success. "4001" shows the server message and opens
                                // LoginActivity. Any other code only shows the server message.
                                if (code.equals("0")) {
                                    SocietyExercise societyExercise = societyExerciseDetailsModel.getData();
                                    // When code is "0" but data is null, the fields and views stay
                                    // unchanged and no message appears.
                                    if (societyExercise != null) {
                                        societyActivityId = societyExercise.getId();
                                        title = societyExercise.getTitle();
                                        thumbnail = societyExercise.getThumbnail();
                                        titleTV.setText(societyExercise.getTitle());
                                        createTimeTV.setText(ToolUtils.setDate(societyExercise.getCreateTime()));
                                        authorTV.setText(societyExercise.getAuthor());
                                        activityTimeTV.setText(ToolUtils.setDate(societyExercise.getBeginTime()));
                                        activityAddressTV.setText(societyExercise.getSite());
                                        // The cost is an int. For example, 30 shows "30元/人", while
                                        // 0 shows "无费用".
                                        int payMoney = societyExercise.getActivityCost();
                                        if (payMoney != 0) {
                                            personPayTV.setText(societyExercise.getActivityCost() + "元/人");
                                        } else {
                                            personPayTV.setText("无费用");
                                        }
                                        registrationDeadLineTV.setText(ToolUtils.setDate(societyExercise.getEndTime()));
                                        // The remaining count is maxUser minus currentUser. For
                                        // example, with maxUser 50 and currentUser 12, the screen
                                        // shows 12 joined and 38 remaining.
                                        maxUser = societyExercise.getMaxuser();
                                        currentUser = societyExercise.getCurrentuser();
                                        currentPersonCountTV.setText("" + currentUser);
                                        canjoinPersonCountTV.setText("" + (maxUser - currentUser));
                                        // The same default image is used while loading and on
                                        // error, so a missing or bad thumbnail still fills the
                                        // image view.
                                        Glide.with(SocietyActivityDetailsActivity.this)
                                                .load(MatchTool.getPictureRightFormat(societyExercise.getThumbnail()))
                                                .placeholder(R.mipmap.default_picture_big)
                                                .error(R.mipmap.default_picture_big)
                                                .into(activityImage);
                                        contentTV.setText(societyExercise.getDescription());

                                        // Sets both the flag and the icon, so the first collect
                                        // tap calls the endpoint that matches the shown icon.
                                        isCollected = societyExercise.getCollected();
                                        if (isCollected) {
                                            collectImage.setImageResource(R.mipmap.article_collect);
                                        } else {
                                            collectImage.setImageResource(R.mipmap.article_not_collect);
                                        }
                                        // Only the registered case changes visibility. When the
                                        // user is not registered, the sign-up button keeps its
                                        // layout state.
                                        if (societyExercise.isActivityRegistered()) {
                                            signUpTV.setVisibility(View.GONE);
                                            alreadyRegisteredImage.setVisibility(View.VISIBLE);
                                        }
                                        // Leaves the switch the same way the later break would.
                                        // The else branches also reach that break.
                                        break;
                                    }
                                } else if (code.equals("4001")) {
                                    ToastUtils.show(SocietyActivityDetailsActivity.this, societyExerciseDetailsModel.getMsg());
                                    startActivity(LoginActivity.class);
                                } else {
                                    ToastUtils.show(SocietyActivityDetailsActivity.this, societyExerciseDetailsModel.getMsg());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;

                    case 1:
                        ToastUtils.show(SocietyActivityDetailsActivity.this, data);
                        break;
                }
                // Returning false tells the Handler the message was not fully consumed, which has
                // no effect on this screen's logic.
                return false;
            }
        }));
    }

    /**
     * 加入协会活动
     *
     * @param societyActivityId
     */
    private void joinSocietyActivity(String societyActivityId) {
        // The join endpoint takes the id from the details response, not the intent's article id,
        // as its "id" form field.
        RequestBody requestBody = new FormBody.Builder().add("id", societyActivityId)
                .build();

        // The progress dialog is shown before the request is sent. Both the response and failure
        // branches dismiss it first, so it closes even if parsing fails.
        ProgressDialog progressDialog = ProgressDialog.show(this, "请稍等...", "提交中...", true);
        WebClient.postAuthorization(Net.APP + "confraternity/activityJoin", requestBody, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String data = (String) msg.obj;
                switch (msg.what) {
                    case 0:
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        // Parsing starts only after the dialog is gone, so a parse error or an
                        // early return still leaves the screen usable.
                        if (MatchTool.isJsonRight(SocietyActivityDetailsActivity.this, data, true)) {
                            try {
                                ApplyResponseModel applyResponseModel = gson.fromJson(data, ApplyResponseModel.class);
                                String code = applyResponseModel.getCode();
                                // On code "0", the sign-up button is hidden and the registered
                                // badge shown, the same as the details response does for an
                                // already registered user.
                                if (code.equals("0")) {
                                    ToastUtils.show(SocietyActivityDetailsActivity.this, "协会活动报名成功");
                                    signUpTV.setVisibility(View.GONE);
                                    alreadyRegisteredImage.setVisibility(View.VISIBLE);
                                    // The counts are derived locally and the fields themselves are
                                    // not changed. For example, with currentUser 12 and maxUser
                                    // 50, the screen shows 13 joined and 37 remaining.
                                    currentPersonCountTV.setText("" + (currentUser + 1));
                                    canjoinPersonCountTV.setText("" + (maxUser - currentUser - 1));
                                } else if (code.equals("4001")) {
                                    ToastUtils.show(SocietyActivityDetailsActivity.this, applyResponseModel.getMsg());
                                    startActivity(LoginActivity.class);
                                } else {
                                    // Any other code shows the server's message, the same as the
                                    // details request does.
                                    ToastUtils.show(SocietyActivityDetailsActivity.this, applyResponseModel.getMsg());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;

                    case 1:
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // On failure, the text carried by the message is shown as it is.
                        ToastUtils.show(SocietyActivityDetailsActivity.this, data);
                        break;
                }
                return false;
            }
        }));
    }

    /**
     * 取消收藏文章
     *
     * @param requestBody
     */
    private void cancelArticle(RequestBody requestBody) {
        // Clears the collected state, but only when the server returns code "0". The flag and icon
        // change together, so the next tap calls collect.
        WebClient.postAuthorization(Net.APP + "confraternity/cancelCollect", requestBody, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String data = (String) msg.obj;
                switch (msg.what) {
                    case 0:
                        if (MatchTool.isJsonRight(SocietyActivityDetailsActivity.this, data, true)) {
                            try {
                                ApplyResponseModel applyResponseModel = gson.fromJson(data, ApplyResponseModel.class);
                                String code = applyResponseModel.getCode();
                                if (code.equals("0")) {
                                    ToastUtils.show(SocietyActivityDetailsActivity.this, "取消收藏成功");
                                    isCollected = false;
                                    collectImage.setImageResource(R.mipmap.article_not_collect);
                                } else if (code.equals("4001")) {
                                    ToastUtils.show(SocietyActivityDetailsActivity.this, applyResponseModel.getMsg());
                                    startActivity(LoginActivity.class);
                                } else {
                                    // Codes other than "0" and "4001" show a fixed failure text
                                    // instead of the server message.
                                    ToastUtils.show(SocietyActivityDetailsActivity.this, "取消收藏失败");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;

                    case 1:
                        // A failed request ignores the message text and shows the same fixed
                        // failure text.
                        ToastUtils.show(SocietyActivityDetailsActivity.this, "取消收藏失败");
                        break;
                }
                return false;
            }
        }));
    }

    /**
     * 收藏文章
     *
     * @param requestBody
     */
    private void collectArticle(RequestBody requestBody) {
        // Mirrors cancelArticle. On code "0" it sets the flag and the collected icon, so the next
        // tap calls cancelCollect.
        WebClient.postAuthorization(Net.APP + "confraternity/collect", requestBody, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String data = (String) msg.obj;
                switch (msg.what) {
                    case 0:
                        if (MatchTool.isJsonRight(SocietyActivityDetailsActivity.this, data, true)) {
                            try {
                                ApplyResponseModel applyResponseModel = gson.fromJson(data, ApplyResponseModel.class);
                                String code = applyResponseModel.getCode();
                                if (code.equals("0")) {
                                    ToastUtils.show(SocietyActivityDetailsActivity.this, "收藏成功");
                                    isCollected = true;
                                    collectImage.setImageResource(R.mipmap.article_collect);
                                } else if (code.equals("4001")) {
                                    ToastUtils.show(SocietyActivityDetailsActivity.this, applyResponseModel.getMsg());
                                    startActivity(LoginActivity.class);
                                } else {
                                    // Codes other than "0" and "4001" show the fixed
                                    // collect-failure text, not the server message.
                                    ToastUtils.show(SocietyActivityDetailsActivity.this, "收藏失败");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;

                    case 1:
                        // A failed request shows the fixed collect-failure text, whatever text the
                        // message carries.
                        ToastUtils.show(SocietyActivityDetailsActivity.this, "收藏失败");
                        break;
                }
                return false;
            }
        }));
    }
}
