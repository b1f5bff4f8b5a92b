/*
 * Shows the party work home screen: a banner loaded from the server plus entries for the micro
 * broadcast, thematic education, activity apply and activity reimburse screens, each opened with
 * type DANG. initData reads the login token and the user's roles from the cache once, hides the
 * apply and reimburse entries, and starts the banner request. The banner handler stores the
 * returned items in bannerList, which OnBannerClick later indexes by position. The apply and
 * reimburse clicks first require a login token, then check the cached roles before either opening
 * their screen or showing a notice dialog.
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
 * 党建工作
 */
public class PartyConstructionWorkActivity extends BaseActivity implements OnBannerListener {
    private ImageView backImage;
    private TextView titleTV;
    private Banner banner;
    private TextView microBroadcastTV;
    private TextView thematicEducationTV;
    private TextView activeApplyTV;
    private TextView activeReimburseTV;
    /**
     * Banner items from the last successful response, in the same order as the images shown; null
     * until that response arrives.
     */
    private List<TitleBanner> bannerList;
    /**
     * Roles copied from the cached personal information at creation. It stays empty when no user
     * information or role list is cached.
     */
    private ArrayList<Role> roleList = new ArrayList<>();
    /**
     * Login token read once in initData; an empty or null value sends the apply and reimburse
     * clicks to the login screen.
     */
    private String loginToken = "";
    /**
     * Set true the first time a click finds the branch member role and never reset. Once true,
     * later clicks open the screen without depending on the loop.
     */
    private boolean isPartyBranchMembers;
    /**
     * The same one-way flag for the reimburse entry, set when any of the three leader roles is
     * found.
     */
    private boolean isLeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.party_common);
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
        titleTV.setText("党建工作");
        // Token and roles are read only here. A login made while this screen stays open is not
        // seen by the click handlers until the activity is created again.
        loginToken = CacheData.getLoginToken(MainApp.getContext());
        PersonalInformation personalInformation = CacheData.getPersonalInformation(MainApp.getContext());
        if (personalInformation != null) {
            ArrayList<Role> role = personalInformation.getRole();
            if (role != null) {
                roleList.addAll(role);
            }
        }

        // Both entries start hidden; their click cases below run only when the views are visible.
        activeApplyTV.setVisibility(View.GONE);
        activeReimburseTV.setVisibility(View.GONE);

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
                Intent intent = new Intent(this, PartyMicroBroadcastActivity.class);
                intent.putExtra("type","DANG");
                startActivity(intent);
                break;
            case R.id.PartyCommon_ThematicEducation:
                Intent educationIntent = new Intent(this, PartyEducationActivity.class);
                educationIntent.putExtra("type","DANG");
                startActivity(educationIntent);
                break;
            case R.id.PartyCommon_ActiveApply:
                if (TextUtils.isEmpty(loginToken)) {
                    startActivity(LoginActivity.class);
                } else {
                    // Stops at the first role named as a branch member. With an empty role list
                    // the flag stays false and the notice dialog appears.
                    for (Role r : roleList) {
                        if (r.getRoleName().equals("党支部成员")) {
                            isPartyBranchMembers = true;
                            break;
                        }
                    }
                    if (isPartyBranchMembers) {
                        Intent dangIntent = new Intent(this, PersonApplyActivity.class);
                        dangIntent.putExtra("type","DANG");
                        startActivity(dangIntent);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                                .setTitle("温馨提示")
                                .setMessage("只有党支部成员才能使用")
                                .setNegativeButton("确认", new DialogInterface.OnClickListener() {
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
                    // Any one of the secretary, party office officer or office director roles is
                    // enough. The first two are the identities that PartyCheckPassActivity checks
                    // to hide approval steps.
                    for (Role r : roleList) {
                        String roleName = r.getRoleName();
                        if (roleName.equals("党支部书记") ||
                                roleName.equals("党办担当") ||
                                roleName.equals("党办主任")
                        ) {
                            isLeader = true;
                            break;
                        }
                    }
                    if (isLeader) {
                        // Leaders go to the check list screen of type DANG, the same screen
                        // PartyCheckPassActivity returns to.
                        Intent dangIntent = new Intent(this, CheckListActivity.class);
                        dangIntent.putExtra("type","DANG");
                        startActivity(dangIntent);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                                .setTitle("温馨提示")
                                .setMessage("只有党支部书记、党办担当、党办主任才能使用")
                                .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.show();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取轮播图信息
     */
    private void getBannerInfo() {
        final Gson gson = new Gson();
        // Asks for at most 3 banners of type DANG, posted through WebClient.postAuthorization.
        RequestBody requestBody = new FormBody.Builder()
                .add("max", "3")
                .add("type", "DANG")
                .build();
        // The Handler is created here on the thread running initData and delivers its messages
        // there. A what of 0 carries the response JSON in obj, and a what of 1 carries text that
        // is shown as a toast.
        WebClient.postAuthorization(Net.APP + "djt/banners", requestBody, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String info = (String) msg.obj;
                switch (msg.what) {
                    case 0:
                        // MatchTool.isJsonRight gates parsing. Any exception while parsing or
                        // building the banner is printed and otherwise ignored, leaving the banner
                        // as it was.
                        if (MatchTool.isJsonRight(PartyConstructionWorkActivity.this, info, true)) {
                            try {
                                TitleBannerModel titleBannerModel = gson.fromJson(info, TitleBannerModel.class);
                                String code = titleBannerModel.getCode();
                                // Code 0 is success. Code 4001 shows the server message and opens
                                // the login screen, and any other code only shows the message.
                                if (code.equals("0")) {
                                    bannerList = titleBannerModel.getData();
                                    List<String> titles = new ArrayList<>();
                                    List<String> pictures = new ArrayList<>();
                                    // pictures and titles grow in step with bannerList, so index i
                                    // in the banner matches bannerList item i. setBanner runs once
                                    // per item with the lists built so far; with 3 items it runs 3
                                    // times, and the last call carries all three.
                                    if (bannerList != null && bannerList.size() > 0) {
                                        for (TitleBanner t : bannerList) {
                                            String thumbnail = t.getThumbnail();
                                            // Thumbnail paths are passed through
                                            // MatchTool.getPictureRightFormat before display.
                                            String rightThumbnail = MatchTool.getPictureRightFormat(thumbnail);
                                            pictures.add(rightThumbnail);
                                            String title = t.getTitle();
                                            titles.add(title);
                                            BannerUtils.setBanner(banner,pictures,titles);
                                        }
                                    }
                                } else if (code.equals("4001")) {
                                    ToastUtils.show(PartyConstructionWorkActivity.this, titleBannerModel.getMsg());
                                    startActivity(LoginActivity.class);
                                } else {
                                    ToastUtils.show(PartyConstructionWorkActivity.this, titleBannerModel.getMsg());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 1:
                        ToastUtils.show(PartyConstructionWorkActivity.this, info);
                        break;
                    default:
                        break;
                }
                // Returning false lets the Handler go on to its own handleMessage as well.
                return false;
            }
        }));
    }

    @Override
    public void OnBannerClick(int position) {
        // A click before the response arrives finds bannerList null, and a position beyond the
        // list is ignored, so no screen opens in either case.
        if (bannerList!=null) {
            if (bannerList.size()>position) {
                // The detail screen gets both the item id and its web url as extras.
                Intent intent = new Intent(this, PartyInformationDetailsActivity.class);
                String id = bannerList.get(position).getId();
                String webUrl = bannerList.get(position).getUrl();
                intent.putExtra("id",id);
                intent.putExtra("webUrl",webUrl);
                startActivity(intent);
            }
        }
    }
}
