/*
 * Shows a page with an image banner above three tabs, and each tab's content fragment goes into
 * one shared frame layout. initView binds the views and then calls initData. initData requests up
 * to three banner entries from the server and, 200 ms later, reads the banner height and simulates
 * a tap on the focus-news tab, so that tab opens first. widgetClick hides all three tagged
 * fragments, then either creates the chosen one (passing this activity, the banner and the
 * measured height) or shows the existing one, while setButtonChange highlights the matching tab.
 * Tapping a banner image opens InformationDetailsActivity with that entry's id and url.
 */
package org.bellerex.laborUnion.Activity.Information;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import org.bellerex.laborUnion.Fragment.WeiXunFragment;
import org.bellerex.laborUnion.Fragment.YaoWenFragment;
import org.bellerex.laborUnion.Fragment.ZhiDuFragment;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Tools.BannerUtils;
import org.bellerex.laborUnion.Tools.MatchTool;
import org.bellerex.laborUnion.Tools.ToastUtils;
import org.bellerex.laborUnion.Web.Model.TitleBanner;
import org.bellerex.laborUnion.Web.Model.TitleBannerModel;
import org.bellerex.laborUnion.Web.Net.Net;
import org.bellerex.laborUnion.Web.WebClient;

public class InformationActivity extends BaseActivity implements OnBannerListener {

    private ImageView backImage;
    /**
     * Created in initData before the banner request is sent, so it already exists when the
     * response handler parses the reply.
     */
    private Gson gson;

    /** Banner */
    private Banner banner;
    /** Banner的数据 */
    private List<TitleBanner> bannerList;
    /** 微讯 Fragment Tag */
    private String weiXunFragmentTag = "WeiXunFragment";
    /** 要闻 Fragment Tag */
    private String yaoWenFragmentTag = "YaoWenFragment";
    /** 制度 Fragment Tag */
    private String zhiDuFragmentTag = "ZhiDuFragment";
    /** 微讯 */
    private TextView weChatTV;
    private ImageView weChatLine;
    private RelativeLayout weChatRL;
    /** 要闻 */
    private TextView focusNewsTV;
    private ImageView focusNewsLine;
    private RelativeLayout focusNewsRL;
    /** 制度 */
    private TextView systemTV;
    private ImageView systemLine;
    private RelativeLayout systemRL;

    /** fragment管理器 */
    private FragmentManager manager;

    /**
     * Banner height in pixels, read 200 ms after initData starts and passed to each fragment
     * constructor; a tab opened before that read passes 0.
     */
    private int linearLayoutHeight;


    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.information);
    }

    /**
     * Runs at the end of initView, so the banner and tab views are already bound when the delayed
     * task is posted.
     */
    private void initData() {
        gson = new Gson();

        getBannerInfo();

        // Posting to the banner runs the task on the UI thread after the delay, once the banner
        // has a measured height; the simulated click then goes through widgetClick exactly like a
        // real tap on the focus-news tab.
        banner.postDelayed(new Runnable() { // 解决banner的高度取不到值得问题
            @Override
            public void run() {
                linearLayoutHeight = banner.getHeight();
                focusNewsRL.performClick();
            }
        }, 200);
    }

    @Override
    protected void initView() {
        backImage = (ImageView) findViewById(R.id.Information_Back);
        banner = (Banner) findViewById(R.id.Information_HeadView_Banner);

        weChatRL = (RelativeLayout) findViewById(R.id.Information_HeadView_WeChatRelativeLayout);
        weChatTV = (TextView) findViewById(R.id.Information_HeadView_WeChat);
        weChatLine = (ImageView) findViewById(R.id.Information_HeadView_WeChatLine);

        focusNewsRL = (RelativeLayout) findViewById(R.id.Information_HeadView_FocusNewsRelativeLayout);
        focusNewsTV = (TextView) findViewById(R.id.Information_HeadView_FocusNews);
        focusNewsLine = (ImageView) findViewById(R.id.Information_HeadView_FocusNewsLine);

        systemRL = (RelativeLayout) findViewById(R.id.Information_HeadView_SystemRelativeLayout);
        systemTV = (TextView) findViewById(R.id.Information_HeadView_System);
        systemLine = (ImageView) findViewById(R.id.Information_HeadView_SystemLine);

        initData();

    }

    @Override
    protected void setOnClick() {
        backImage.setOnClickListener(this);
        banner.setOnBannerListener(this); // banner的点击事件
        weChatRL.setOnClickListener(this);
        focusNewsRL.setOnClickListener(this);
        systemRL.setOnClickListener(this);

        manager = getSupportFragmentManager();
    }

    @Override
    protected void widgetClick(View v) {
        // All three existing fragments are hidden first so only the one chosen below ends up
        // visible; for the back button these hides are committed too, just before the activity
        // finishes.
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment weiXunFragment = manager.findFragmentByTag(weiXunFragmentTag); // 微讯Fragment (WeiXunFragment)
        Fragment yaoWenFragment = manager.findFragmentByTag(yaoWenFragmentTag); // 要闻Fragment (YaoWenFragment)
        Fragment zhiDuFragment = manager.findFragmentByTag(zhiDuFragmentTag); // 制度Fragment (ZhiDuFragment)
        if (weiXunFragment != null) {
            transaction.hide(weiXunFragment);
        }
        if (yaoWenFragment != null) {
            transaction.hide(yaoWenFragment);
        }
        if (zhiDuFragment != null) {
            transaction.hide(zhiDuFragment);
        }

        switch (v.getId()) {
            case R.id.Information_Back:
                finish();
                break;

            // The first selection of a tab builds its fragment with the activity, the banner and
            // the current height and adds it under its tag; later selections only show it again.
            case R.id.Information_HeadView_WeChatRelativeLayout:
                setButtonChange(weChatTV, weChatLine);
                if (weiXunFragment == null) {
                    weiXunFragment = new WeiXunFragment(this, banner, linearLayoutHeight);
                    transaction.add(R.id.Information_FrameLayout, weiXunFragment, weiXunFragmentTag);
                } else {
                    transaction.show(weiXunFragment);
                }
                break;

            case R.id.Information_HeadView_FocusNewsRelativeLayout:
                setButtonChange(focusNewsTV, focusNewsLine);
                if (yaoWenFragment == null) {
                    yaoWenFragment = new YaoWenFragment(this, banner, linearLayoutHeight);
                    transaction.add(R.id.Information_FrameLayout, yaoWenFragment, yaoWenFragmentTag);
                } else {
                    transaction.show(yaoWenFragment);
                }
                break;

            case R.id.Information_HeadView_SystemRelativeLayout:
                setButtonChange(systemTV, systemLine);
                if (zhiDuFragment == null) {
                    zhiDuFragment = new ZhiDuFragment(this, banner, linearLayoutHeight);
                    transaction.add(R.id.Information_FrameLayout, zhiDuFragment, zhiDuFragmentTag);
                } else {
                    transaction.show(zhiDuFragment);
                }
                break;
        }
        // commitAllowingStateLoss lets the transaction commit even after the activity state has
        // been saved, for example if the delayed click fires while the activity is going to the
        // background; the change may then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    // 获取Banner信息
    private void getBannerInfo() {
        // The max field asks for at most three banners. The Handler is created here on the UI
        // thread, so its callback can touch views; msg.what 0 carries the response text and 1
        // carries a message that is only shown as a toast.
        RequestBody body = new FormBody.Builder()
                .add("max", "3")
                .build();

        WebClient.postAuthorization(Net.APP + "article/banners", body, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String tip = (String) msg.obj;
                switch (msg.what) {
                    case 0:
                        // Parsing starts only if MatchTool.isJsonRight accepts the text; any
                        // exception from parsing or from a null code is caught and printed, and
                        // the banner stays as it was.
                        if (MatchTool.isJsonRight(InformationActivity.this, tip, true)) {
                            try {
                                TitleBannerModel titleBannerModel = gson.fromJson(tip, TitleBannerModel.class);
                                String code = titleBannerModel.getCode();
                                // Code "0" fills the banner, "4001" shows the server message and
                                // opens LoginActivity, and any other code only shows the message.
                                if (titleBannerModel.getCode().equals("0")) {
                                    bannerList = titleBannerModel.getData();
                                    List<String> titleList = new ArrayList<>();
                                    List<String> pictureList = new ArrayList<>();
                                    // Each entry adds its formatted thumbnail and its title at the
                                    // same index, which keeps both lists aligned with bannerList
                                    // so a click position maps back to its entry. The banner is
                                    // set again after each addition, so with three entries it ends
                                    // up showing all three.
                                    if (bannerList != null && bannerList.size() > 0) {
                                        for (TitleBanner titleBanner : bannerList) {
                                            pictureList.add(MatchTool.getPictureRightFormat(titleBanner.getThumbnail()));
                                            titleList.add(titleBanner.getTitle());
                                            BannerUtils.setBanner(banner,pictureList,titleList);

                                        }
                                    }
                                } else if (code.equals("4001")) {
                                    ToastUtils.show(InformationActivity.this, titleBannerModel.getMsg());
                                    startActivity(LoginActivity.class);
                                } else {
                                    ToastUtils.show(InformationActivity.this, titleBannerModel.getMsg());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;

                    case 1:
                        ToastUtils.show(InformationActivity.this, tip);
                        break;
                }
                return false;
            }
        }));
    }

    // Banner的点击事件
    @Override
    public void OnBannerClick(int position) {
        // The size check rejects a position beyond the loaded entries, and the null check covers
        // clicks before any response has loaded.
        if (bannerList != null && bannerList.size() > position) {
            // The extra keys id and webUrl must match the keys InformationDetailsActivity reads
            // from its intent.
            Intent intent = new Intent(this, InformationDetailsActivity.class);
            String id = bannerList.get(position).getId();
            String webUrl = bannerList.get(position).getUrl();
            intent.putExtra("id", id);
            intent.putExtra("webUrl", webUrl);
            startActivity(intent);
        }
    }

    /**
     * Resets all three tabs to black text with hidden underlines, then turns the passed text red
     * and shows the passed line. A view that matches neither of the first two tabs falls through
     * to the system tab, and text and line are matched separately, so callers pass a matching
     * pair.
     */
    public void setButtonChange(TextView textView, ImageView imageView) { // 按钮选中后做的替变
        weChatTV.setTextColor(getResources().getColor(R.color.black));
        focusNewsTV.setTextColor(getResources().getColor(R.color.black));
        systemTV.setTextColor(getResources().getColor(R.color.black));

        weChatLine.setVisibility(View.GONE);
        focusNewsLine.setVisibility(View.GONE);
        systemLine.setVisibility(View.GONE);

        if (weChatTV == textView) {
            weChatTV.setTextColor(getResources().getColor(R.color.textcolor_red));
        } else if (focusNewsTV == textView) {
            focusNewsTV.setTextColor(getResources().getColor(R.color.textcolor_red));
        } else {
            systemTV.setTextColor(getResources().getColor(R.color.textcolor_red));
        }

        if (weChatLine == imageView) {
            weChatLine.setVisibility(View.VISIBLE);
        } else if (focusNewsLine == imageView) {
            focusNewsLine.setVisibility(View.VISIBLE);
        } else {
            systemLine.setVisibility(View.VISIBLE);
        }
    }
}
