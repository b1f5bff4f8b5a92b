/*
 * Youth work home page with a banner fetched from djt/banners, two content entries and two
 * role-gated entries, all using type "TUAN". initData sets the title, reads the login token and
 * the user's roles from the cache, hides the apply and reimburse entries, and then starts the
 * banner request. View clicks are handled in widgetClick. Banner item clicks are handled in
 * OnBannerClick, which reads the bannerList filled by the request's callback.
 */
package org.bellerex.laborUnion.Activity.Party;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.bellerex.laborUnion.Activity.BaseActivity.BaseActivity;
import org.bellerex.laborUnion.Activity.Login.LoginActivity;
import org.bellerex.laborUnion.Application.MainApp;
import org.bellerex.laborUnion.CommonBaseData.CacheData;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Tools.BannerUtils;
import org.bellerex.laborUnion.Tools.MatchTool;
import org.bellerex.laborUnion.Tools.ToastUtils;
import org.bellerex.laborUnion.Web.Model.PersonalInformation;
import org.bellerex.laborUnion.Web.Model.Role;
import org.bellerex.laborUnion.Web.Model.TitleBanner;
import org.bellerex.laborUnion.Web.Model.TitleBannerModel;
import org.bellerex.laborUnion.Web.Net.Net;
import org.bellerex.laborUnion.Web.WebClient;

/**
 * 类的描述：团中央信息首页
 */
public class YouthWorkActivity extends BaseActivity implements OnBannerListener {
    private ImageView backImage;
    private TextView titleTV;
    private Banner banner;
    private TextView microBroadcastTV;
    private TextView thematicEducationTV;
    private TextView activeApplyTV;
    private TextView activeReimburseTV;
    /**
     * Filled once in initData from the cached personal information; the role checks in widgetClick
     * scan it on every click of a gated entry.
     */
    private ArrayList<Role> roleList = new ArrayList<>();
    //是不是团支部书记
    private boolean isLeagueBranchSecretary;
    //是不是团委书记
    private boolean isSecretaryOfYouthLeagueCommittee;
    //当前登录用户的token
    private String loginToken = "";
    //存储当前轮播图列表
    private List<TitleBanner> bannerList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.party_common);
        // initData sets text and visibility on views, so it depends on initView having assigned
        // them before this call.
        initData();
    }

    @Override
    protected void initView() {
        backImage = findViewById(R.id.PartyCommon_Back);
        titleTV = findViewById(R.id.PartyCommon_Title);
        banner = findViewById(R.id.PartyCommon_Banner);
        microBroadcastTV = findViewById(R.id.PartyCommon_MicroBroadcast);
        thematicEducationTV = findViewById(R.id.PartyCommon_ThematicEducation);
        activeApplyTV = findViewById(R.id.PartyCommon_ActiveApply);
        activeReimburseTV = findViewById(R.id.PartyCommon_ActiveReimburse);
    }

    private void initData() {
        titleTV.setText("青年工作");
        // If this token is empty, the apply and reimburse entries open LoginActivity instead of
        // checking roles.
        loginToken = CacheData.getLoginToken(MainApp.getContext());
        PersonalInformation personalInformation = CacheData.getPersonalInformation(MainApp.getContext());
        if (personalInformation != null) {
            ArrayList<Role> role = personalInformation.getRole();
            if (role != null) {
                // Roles are added to a list that already exists, so roleList is never null; when
                // no roles are cached, the loops in widgetClick simply find no match.
                roleList.addAll(role);
            }
        }
        //隐藏活动申请和活动报销入口
        activeApplyTV.setVisibility(View.GONE);
        // Both entries are GONE, so while they stay hidden the user cannot tap them and the
        // role-gated branches in widgetClick do not run.
        activeReimburseTV.setVisibility(View.GONE);
        //网络获取图片，并用BannerUtils的setBanner设置
        getBannerInfo();
    }

    @Override
    protected void setOnClick() {
        backImage.setOnClickListener(this);
        microBroadcastTV.setOnClickListener(this);
        thematicEducationTV.setOnClickListener(this);
        activeApplyTV.setOnClickListener(this);
        activeReimburseTV.setOnClickListener(this);
        banner.setOnBannerListener(this);
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.PartyCommon_Back:
                finish();
                break;
            case R.id.PartyCommon_MicroBroadcast:
                // Both content entries pass type "TUAN", so the shared screens open with that
                // type.
                Intent intent = new Intent(this, PartyMicroBroadcastActivity.class);
                intent.putExtra("type", "TUAN");
                startActivity(intent);
                break;
            case R.id.PartyCommon_ThematicEducation:
                Intent educationIntent = new Intent(this, PartyEducationActivity.class);
                educationIntent.putExtra("type", "TUAN");
                startActivity(educationIntent);
                break;
            case R.id.PartyCommon_ActiveApply:
                if (TextUtils.isEmpty(loginToken)) {
                    startActivity(LoginActivity.class);
                } else {
                    // Role names are compared exactly; the flag is a field that nothing resets, so
                    // once a match is found it stays true for the life of this activity.
                    for (Role role : roleList) {
                        if (role.getRoleName().equals("团支部书记")) {
                            isLeagueBranchSecretary = true;
                            break;
                        }
                    }
                    if (isLeagueBranchSecretary) {
                        Intent tuanIntent = new Intent(this, PersonApplyActivity.class);
                        tuanIntent.putExtra("type", "TUAN");
                        startActivity(tuanIntent);
                    } else {
                        // A user without the role sees an information dialog whose only button
                        // closes it, and no screen is opened.
                        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                                .setTitle("温馨提示")
                                .setMessage("只有团支部书记才能使用")
                                .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.show();
                    }
                }
                break;
            case R.id.PartyCommon_ActiveReimburse:
                if (TextUtils.isEmpty(loginToken)) {
                    startActivity(LoginActivity.class);
                } else {
                    // Same pattern as the apply entry, but it looks for the committee secretary
                    // role and opens CheckListActivity.
                    for (Role role : roleList) {
                        if (role.getRoleName().equals("团委书记")) {
                            isSecretaryOfYouthLeagueCommittee = true;
                            break;
                        }
                    }
                    if (isSecretaryOfYouthLeagueCommittee) {
                        Intent tuanIntent = new Intent(this, CheckListActivity.class);
                        tuanIntent.putExtra("type", "TUAN");
                        startActivity(tuanIntent);
                    }
                    else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                                .setTitle("温馨提示")
                                .setMessage("只有团委书记才能使用")
                                .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.show();
                    }
                }
                break;
        }
    }

    private void getBannerInfo() {
        final Gson gson = new Gson();
        // The request asks for banners with max "3" and type "TUAN".
        RequestBody requestBody = new FormBody.Builder()
                .add("max", "3")
                .add("type", "TUAN")
                .build();
        // The reply arrives through a Handler created on the thread that called getBannerInfo; a
        // what of 0 carries a body to parse, and a what of 1 carries text to show as a toast.
        WebClient.postAuthorization(Net.APP + "djt/banners", requestBody, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String message = (String) msg.obj;
                switch (msg.what) {
                    case 0:
                        if (MatchTool.isJsonRight(YouthWorkActivity.this, message, true)) {
                            try {
                                TitleBannerModel bannerModel = gson.fromJson(message, TitleBannerModel.class);
                                String code = bannerModel.getCode();
                                if (code.equals("0")) {
                                    List<String> titleList;
                                    List<String> pictureList;
                                    bannerList = bannerModel.getData();
                                    titleList = new ArrayList<>();
                                    pictureList = new ArrayList<>();
                                    // A missing or empty list leaves the banner untouched;
                                    // bannerList still keeps whatever the server returned, and
                                    // OnBannerClick checks its size before use.
                                    if (bannerList != null && bannerList.size() > 0) {
                                        //获取轮播图时，需要对每个model的图片调用MatchTool.getPictureRightFormat(url)方法
                                        for (TitleBanner titleBanner : bannerList) {
                                            // Each thumbnail goes through getPictureRightFormat
                                            // before display, and each title is added at the same
                                            // index as its picture.
                                            pictureList.add(MatchTool.getPictureRightFormat(titleBanner.getThumbnail()));
                                            titleList.add(titleBanner.getTitle());
                                            // setBanner is called after every item is added, so
                                            // with three items it runs with lists of size 1, 2 and
                                            // then 3, and only the last call gets the full lists.
                                            BannerUtils.setBanner(banner,pictureList,titleList);
                                        }
                                    }
                                } else if (code.equals("4001")) {
                                    // Code "4001" shows the server message and then opens
                                    // LoginActivity; other non-zero codes only show the message.
                                    ToastUtils.show(YouthWorkActivity.this, bannerModel.getMsg());
                                    startActivity(LoginActivity.class);
                                } else {
                                    ToastUtils.show(YouthWorkActivity.this, bannerModel.getMsg());
                                }
                            } catch (Exception e) {
                                // Parse errors are only printed, so the banner keeps its previous
                                // state.
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 1:
                        ToastUtils.show(YouthWorkActivity.this, message);
                        break;
                }
                return false;
            }
        }));
    }

    /**
     * Opens the detail screen only when position is below bannerList's size. A click before the
     * data arrives, when bannerList is still null, opens nothing. With three items, position 3
     * fails the check.
     */
    @Override
    public void OnBannerClick(int position) {
        //添加轮播图点击事件
        if (bannerList != null && bannerList.size() > position) {
            Intent intent = new Intent(this, PartyInformationDetailsActivity.class);
            String id = bannerList.get(position).getId();
            String webUrl = bannerList.get(position).getUrl();
            // The detail screen receives both the item's id and its URL, taken from the same
            // bannerList entry the click selected.
            intent.putExtra("id", id);
            intent.putExtra("webUrl", webUrl);
            startActivity(intent);
        }
    }
}
