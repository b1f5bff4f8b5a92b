/*
 * Shows one society's details and lets the user collect, share or join it. initData reads the
 * society id and share path from the launching Intent, then getSocietyDetails posts the id and
 * fills the views from the reply. That reply also sets title, thumbnail and isCollected, which the
 * share and collect handlers read later. widgetClick routes taps: it sends collect or cancel
 * depending on isCollected, shares through OnekeyShare, and joins after a login check and a
 * confirmation dialog. Each request answers through a main-thread Handler, where code "0" means
 * success and "4001" opens LoginActivity.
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
import org.bellerex.laborUnion.Activity.HomePage.HomePageActivity;
import org.bellerex.laborUnion.Activity.Login.LoginActivity;
import org.bellerex.laborUnion.Application.MainApp;
import org.bellerex.laborUnion.CommonBaseData.CacheData;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Tools.MatchTool;
import org.bellerex.laborUnion.Tools.ToastUtils;
import org.bellerex.laborUnion.Tools.ToolUtils;
import org.bellerex.laborUnion.View.DrawableCenterTextView;
import org.bellerex.laborUnion.Web.Model.ApplyResponseModel;
import org.bellerex.laborUnion.Web.Model.Society;
import org.bellerex.laborUnion.Web.Model.SocietyModel;
import org.bellerex.laborUnion.Web.Net.Net;
import org.bellerex.laborUnion.Web.WebClient;

public class SocietyIntroduceDetailsActivity extends BaseActivity {

    private ImageView backImage;
    private ImageView collectImage;
    private ImageView shareImage;
    private ImageView societyImage;
    private ImageView joinedImage;
    private TextView memberCountTV;
    private TextView contentTV;
    private TextView societyNameTV;
    private TextView chairmanNameTV;
    private TextView createTimeTV;
    private DrawableCenterTextView joinTV;
    private View lineView;

    /**
     * Mirrors the server's collect state. It is set from the detail reply and flipped only when a
     * collect or cancel request returns code "0". widgetClick reads it to pick which request to
     * send, so before the detail reply arrives it is false and a tap sends collect.
     */
    private boolean isCollected;

    /**
     * Replaced in initData by the SocietyId extra, which is null when the extra is absent. This id
     * is the one posted by the detail, collect, cancel and join requests.
     */
    private String societyId = "";
    private String loginToken = "";
    private String empid = "";
    private Gson gson;

    /**
     * Both title and thumbnail start blank and are filled only by a successful detail reply; the
     * share handler reads them, so a share before that reply uses the blanks.
     */
    private String title = "";
    private String thumbnail = "";
    /**
     * Share link, built once in initData and used for every URL field of the share.
     */
    private String webURL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_society_introduce_details);

        /**
         * 初始化数据
         */
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Created before any request is sent, because every Handler callback below parses its
        // reply with it.
        gson = new Gson();

        Intent intent = getIntent();
        Society society = (Society) intent.getSerializableExtra("Society");
        societyId = intent.getStringExtra("SocietyId");
        String webUrl = intent.getStringExtra("webUrl");
        // The path from the webUrl extra is appended to Net.COMMON_URL; for example, a path "x/1"
        // gives COMMON_URL followed by "x/1".
        webURL = Net.COMMON_URL+webUrl;

        // Token and empid are read at creation and again when join is tapped, so a login made
        // after this screen opened is seen by the join check.
        loginToken = CacheData.getLoginToken(MainApp.getContext());
        empid = CacheData.getEmpid(MainApp.getContext());

        // Without an id nothing is fetched, and the views keep their layout defaults.
        if(societyId!=null)
        getSocietyDetails(societyId);
    }

    @Override
    protected void initView() {
        backImage = (ImageView) findViewById(R.id.SocietyIntrodeceDetailsActivity_Back);
        collectImage = (ImageView) findViewById(R.id.SocietyIntroduceDetailsActivity_CollectImageView);
        shareImage = (ImageView) findViewById(R.id.SocietyIntroduceDetailsActivity_ShareImageView);
        societyNameTV = (TextView) findViewById(R.id.SocietyIntroduceDetailsActivity_SocietyName);
        societyImage = (ImageView) findViewById(R.id.SocietyIntroduceDetailsActivity_SocietyPicture);
        chairmanNameTV = (TextView) findViewById(R.id.SocietyIntroduceDetailsActivity_Name);
        joinedImage = (ImageView) findViewById(R.id.SocietyIntroduceDetailsActivity_AlreadyJoinedImageView);
        createTimeTV = (TextView) findViewById(R.id.SocietyIntroduceDetailsActivity_CreateTime);
        memberCountTV = (TextView) findViewById(R.id.SocietyIntroduceDetailsActivity_MemberCount);
        contentTV = (TextView) findViewById(R.id.SocietyIntroduceDetailsActivity_Content);
        lineView = findViewById(R.id.SocietyIntroduceDetailsActivity_Line);
        joinTV = (DrawableCenterTextView) findViewById(R.id.SocietyIntroduceDetailsActivity_Join);
    }

    @Override
    protected void setOnClick() {
        backImage.setOnClickListener(this);
        collectImage.setOnClickListener(this);
        shareImage.setOnClickListener(this);
        joinTV.setOnClickListener(this);
    }

    /**
     * 获取详情
     * @param id
     */
    private void getSocietyDetails(String id) {
        // The detail endpoint takes a single form field, id.
        RequestBody body = new FormBody.Builder()
                .add("id", id)
                .build();

        // new Handler(callback) binds to the calling thread's Looper, here the main thread, so
        // handleMessage may update views directly. Only what == 0 is handled, so any other result
        // leaves the screen as it is.
        WebClient.postAuthorization(Net.APP + "confraternity/detailConfraternity", body, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String json = (String) msg.obj;

                switch (msg.what) {
                    case 0:
                        if (MatchTool.isJsonRight(SocietyIntroduceDetailsActivity.this, json, true)) {
                            // Parsing and the view updates share one try, so a malformed reply or
                            // a missing data object is logged instead of ending the activity.
                            try {
                                SocietyModel societyModel = gson.fromJson(json, SocietyModel.class);
                                String code = societyModel.getCode();
                                if (code.equals("0")) {
                                    Society society = societyModel.getData();
                                    // Kept in fields so a later share tap can use the society's
                                    // name and picture.
                                    title = society.getName();
                                    thumbnail = society.getThumbnail();

                                    societyNameTV.setText(title);
                                    Glide.with(SocietyIntroduceDetailsActivity.this)
                                            .load(MatchTool.getPictureRightFormat(society.getThumbnail()))
                                            .placeholder(R.mipmap.default_picture_big)
                                            .error(R.mipmap.default_picture_big)
                                            .into(societyImage);
                                    chairmanNameTV.setText((society.getChairman()));
                                    createTimeTV.setText(ToolUtils.setDate(society.getCreateTime()));
                                    // Appending "" turns the value into a String, so setText gets
                                    // text and never the int overload that looks up a string
                                    // resource.
                                    memberCountTV.setText(society.getSetPeopleNumber() + "");

                                    boolean isJoined = society.isJoined();
                                        isCollected = society.isCollect();
                                        // The collect icon follows the server's flag, so the first
                                        // collect or cancel tap matches what the icon shows.
                                        if(isCollected){
                                            collectImage.setImageResource(R.mipmap.article_collect);
                                        }else {
                                            collectImage.setImageResource(R.mipmap.article_not_collect);
                                        }
                                    // A joined user sees the badge, and the join button and
                                    // divider are hidden. Otherwise only the badge is hidden, and
                                    // the join button keeps its layout visibility.
                                    if(isJoined){
                                        joinedImage.setVisibility(View.VISIBLE);
                                        lineView.setVisibility(View.INVISIBLE);
                                        joinTV.setVisibility(View.GONE);
                                    }else {
                                        joinedImage.setVisibility(View.INVISIBLE);
                                    }

                                    contentTV.setText(society.getDetail());

                                } else if (code.equals("4001")) {
                                    ToastUtils.show(SocietyIntroduceDetailsActivity.this, societyModel.getMsg());
                                    startActivity(LoginActivity.class);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
                // Returning false lets the Handler also run its own handleMessage, which does
                // nothing for a plain Handler.
                return false;
            }
        }));
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.SocietyIntrodeceDetailsActivity_Back:
                finish();
                break;
            case R.id.SocietyIntroduceDetailsActivity_CollectImageView:
                // Collect and cancel post the same body, holding only the society id.
                RequestBody body = new FormBody.Builder()
                        .add("id", societyId)
                        .build();
                if(isCollected){
                    //取消收藏
                    cancelCollectSociety(body);
                }else {
                    collectSociety(body);
                }
                break;
            case R.id.SocietyIntroduceDetailsActivity_ShareImageView:
                // The society name serves as both title and text, and the thumbnail as the image.
                // All four URL fields get webURL so each platform finds a link. In the callback,
                // error and cancel both show the failure toast.
                OnekeyShare oks = new OnekeyShare();
                //关闭sso授权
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
                        ToastUtils.show(SocietyIntroduceDetailsActivity.this,"分享成功");
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        ToastUtils.show(SocietyIntroduceDetailsActivity.this,"分享失败");
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        ToastUtils.show(SocietyIntroduceDetailsActivity.this,"分享失败");
                    }
                });
                // 启动分享GUI
                oks.show(this);
                break;
            case R.id.SocietyIntroduceDetailsActivity_Join:
                loginToken = CacheData.getLoginToken(MainApp.getContext());
                empid = CacheData.getEmpid(MainApp.getContext());
                // With no token the user is sent to login, and return skips both dialogs.
                if (TextUtils.isEmpty(loginToken)) {
                    startActivity(LoginActivity.class);
                    return;
                }
                // A non-empty empid gets a confirmation dialog before joining. Otherwise a notice
                // with only a dismiss button is shown and no request is sent.
                if (!TextUtils.isEmpty(empid)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this)
                            .setTitle("温馨提示")
                            .setMessage("申请加入后，相关的担当会联系你核实，请确认您是否要加入")
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // The dialog is dismissed before joined runs, so the progress
                                    // dialog that joined opens is the only one on screen.
                                    dialogInterface.dismiss();
                                    joined(societyId);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                    builder.show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this)
                            .setTitle("温馨提示")
                            .setMessage("只有员工才能加入")
                            .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                    builder.show();
                }
                break;
        }
    }

    /**
     * 加入
     *
     * @param societyId
     */
    private void joined(String societyId) {
        RequestBody body = new FormBody.Builder()
                .add("id", societyId)
                .build();

        // The indeterminate progress dialog stays up until the reply arrives; both result branches
        // dismiss it.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "请稍等...", "加入中...", true);

        WebClient.postAuthorization(Net.APP + "confraternity/join", body, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String json = (String) msg.obj;

                switch (msg.what) {
                    case 0:
                        // The dialog is dismissed before the reply is checked, so it closes even
                        // when the JSON is rejected or parsing throws.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (MatchTool.isJsonRight(SocietyIntroduceDetailsActivity.this, json, true)) {
                            try {
                                ApplyResponseModel responseModel = gson.fromJson(json, ApplyResponseModel.class);
                                String code = responseModel.getCode();
                                // On success the views switch to the same joined state the detail
                                // reply shows for a member, without fetching the details again.
                                if (code.equals("0")) {
                                    joinedImage.setVisibility(View.VISIBLE);
                                    lineView.setVisibility(View.INVISIBLE);
                                    joinTV.setVisibility(View.GONE);
                                    //更新用户信息
                                    HomePageActivity.getInstance().getPersonalInformation();
                                } else if (code.equals("4001")) {
                                    ToastUtils.show(SocietyIntroduceDetailsActivity.this, responseModel.getMsg());
                                    startActivity(LoginActivity.class);
                                } else {
                                    ToastUtils.show(SocietyIntroduceDetailsActivity.this, responseModel.getMsg());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    // what == 1 carries a failure text in obj, which is shown as it is.
                    case 1:
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        ToastUtils.show(SocietyIntroduceDetailsActivity.this, json);
                        break;
                }
                return false;
            }
        }));
    }

    /**
     * 取消收藏
     * @param body
     */
    private void cancelCollectSociety(RequestBody body){
        // Only code "0" clears isCollected and the icon. A "4001" code opens login, and other
        // codes or what == 1 show a failure toast with the flag unchanged, so the next tap sends
        // cancel again.
        WebClient.postAuthorization(Net.APP + "confraternity/cancelcollectconfraternity", body, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String json = (String) msg.obj;

                switch (msg.what) {
                    case 0:
                        if (MatchTool.isJsonRight(SocietyIntroduceDetailsActivity.this, json, true)) {
                            try {
                                ApplyResponseModel responseModel = gson.fromJson(json, ApplyResponseModel.class);
                                String code = responseModel.getCode();
                                if (code.equals("0")) {
                                    ToastUtils.show(SocietyIntroduceDetailsActivity.this, "取消收藏成功");
                                    isCollected = false;
                                    collectImage.setImageResource(R.mipmap.article_not_collect);
                                } else if (code.equals("4001")) {
                                    ToastUtils.show(SocietyIntroduceDetailsActivity.this, responseModel.getMsg());
                                    startActivity(LoginActivity.class);
                                } else {
                                    ToastUtils.show(SocietyIntroduceDetailsActivity.this, "取消收藏失败");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 1:
                        ToastUtils.show(SocietyIntroduceDetailsActivity.this, "取消收藏失败");
                        break;
                }
                return false;
            }
        }));
    }

    /**
     * 收藏
     * @param body
     */
    private void collectSociety(RequestBody body) {
        // Mirror of cancelCollectSociety. Success sets the flag and icon to collected.
        WebClient.postAuthorization(Net.APP + "confraternity/collectconfraternity", body, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String json = (String) msg.obj;

                switch (msg.what) {
                    case 0:
                        if (MatchTool.isJsonRight(SocietyIntroduceDetailsActivity.this, json, true)) {
                            try {
                                ApplyResponseModel responseModel = gson.fromJson(json, ApplyResponseModel.class);
                                String code = responseModel.getCode();
                                // The flag is set only on success, so after a failure the next tap
                                // sends collect again.
                                if (code.equals("0")) {
                                    ToastUtils.show(SocietyIntroduceDetailsActivity.this, "收藏成功");
                                    isCollected = true;
                                    collectImage.setImageResource(R.mipmap.article_collect);
                                } else if (code.equals("4001")) {
                                    ToastUtils.show(SocietyIntroduceDetailsActivity.this, responseModel.getMsg());
                                    startActivity(LoginActivity.class);
                                } else {
                                    ToastUtils.show(SocietyIntroduceDetailsActivity.this, "收藏失败");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 1:
                        ToastUtils.show(SocietyIntroduceDetailsActivity.this, "收藏失败");
                        break;
                }
                return false;
            }
        }));
    }
}
