/*
 * Builds the home screen: a row of shortcut links, a one-line notice strip, an image carousel and
 * three short article columns. initView finds and sizes the views, setOnClick routes taps to
 * onClick and carousel taps to OnBannerClick, and initData reads the stored login token, then
 * starts up to four authorized requests. Each request passes a Handler whose callback parses the
 * JSON reply with Gson, applies the data on code "0", opens the login screen on "4001", and
 * otherwise shows a toast. The notice list, banner list and empid kept from those replies are read
 * later by the tap handlers, so a tap made before its reply has arrived either does nothing or
 * takes the no-data branch.
 */
package org.bellerex.laborUnion.Fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.bellerex.laborUnion.Activity.CarrySimple.CarrySimpleActivity;
import org.bellerex.laborUnion.Activity.ChapterManagementActivity.ChapterManagementActivity;
import org.bellerex.laborUnion.Activity.HomePage.HomeCommonActivity;
import org.bellerex.laborUnion.Activity.Information.InformationActivity;
import org.bellerex.laborUnion.Activity.Information.InformationDetailsActivity;
import org.bellerex.laborUnion.Activity.Initiation.InitiationActivity;
import org.bellerex.laborUnion.Activity.LetterVisit.LetterVisitActivity;
import org.bellerex.laborUnion.Activity.Login.LoginActivity;
import org.bellerex.laborUnion.Activity.LoveAidActivity.LoveAidActivity;
import org.bellerex.laborUnion.Activity.SiteReservation.SiteReservationActivity;
import org.bellerex.laborUnion.Activity.SocietyManagerActivity.SocietyManagerActivity;
import org.bellerex.laborUnion.Adapter.HomePageArticleAdapter;
import org.bellerex.laborUnion.Adapter.OperationBookAdapter;
import org.bellerex.laborUnion.Application.MainApp;
import org.bellerex.laborUnion.CommonBaseData.CacheData;
import org.bellerex.laborUnion.Fragment.BaseFragment.BaseFragment;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Tools.BannerUtils;
import org.bellerex.laborUnion.Tools.MatchTool;
import org.bellerex.laborUnion.Tools.ToastUtils;
import org.bellerex.laborUnion.Tools.ToolUtils;
import org.bellerex.laborUnion.Web.Model.Article;
import org.bellerex.laborUnion.Web.Model.HomePageArticle;
import org.bellerex.laborUnion.Web.Model.HomePageArticleModel;
import org.bellerex.laborUnion.Web.Model.HomePageNotice;
import org.bellerex.laborUnion.Web.Model.HomePageNoticeModel;
import org.bellerex.laborUnion.Web.Model.PersonalInformation;
import org.bellerex.laborUnion.Web.Model.PersonalInformationModel;
import org.bellerex.laborUnion.Web.Model.TitleBanner;
import org.bellerex.laborUnion.Web.Model.TitleBannerModel;
import org.bellerex.laborUnion.Web.Net.Net;
import org.bellerex.laborUnion.Web.WebClient;

/**
 * 首页
 */
public class HomePageFragment extends BaseFragment implements View.OnClickListener,
        OnBannerListener{

    //状态栏
    private RelativeLayout statusBarRL;
    //标题
    private TextView titleTV;
    //信息
    private TextView informationTV;
    //承载简报
    private TextView carrySimpleTV;
    //发起
    private TextView initiationTV;
    //分会管理
    private TextView branchTV;
    //职能部室职工互助会管理
    private TextView societyTV;
    //设施预约
    private TextView facilitiesOrderTV;
    //员工帮扶
    private TextView employeeHelpTV;
    //来信来访
    private TextView lettersAndVisitsTV;
    //标题滚动广告情况
    private TextView bannerTitleTV;
    //标题滚动广告发布时间
    private TextView bannerTimeTV;
    //标题滚动广告阅读量
    private TextView bannerReadCountTV;
    //banner
    private Banner banner;
    //条目一更多
    private TextView columnOneMoreTV;
    //条目一
    private RecyclerView columnOneRecyclerView;
    //条目二更多
    private TextView columnTwoMoreTV;
    //条目二
    private RecyclerView columnTwoRecyclerView;
    //条目三更多
    private TextView columnThreeTV;
    //条目三
    private RecyclerView columnThreeRecyclerView;
    //提示信息父类
    private RelativeLayout adviseRL;
    //关闭提示栏
    private ImageButton colseImageBtn;
    //json转实体类
    private Gson gson;
    //服务器返回的首页公告列表
    private List<HomePageNotice> homePageNotices;
    //本地登录存储的token值
    private String loginToken;
    //标题广告列表
    private List<TitleBanner> bannerList;
    //用户的身份Id
    private String empid="";


    /**
     * Layout resource whose views initView looks up by id; every HomePageFragment_ id used there
     * must exist in it, or the field stays null and the first call on it in setOnClick throws.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_homepage;
    }

    /**
     * Stores each view in a field; setOnClick and the reply callbacks dereference these fields, so
     * they must be assigned here before either runs.
     */
    @Override
    protected void initView(View view) {
        // 状态栏部分
        statusBarRL = (RelativeLayout) view.findViewById(R.id.HomePageFragment_StatusBarRelativeLayout);
        //标题
        titleTV = (TextView) view.findViewById(R.id.HomePageFragment_Title);
        // From API 19 up, the header is grown by the status bar height and the title is pushed
        // down by the same amount, so the title sits below the system bar; older versions keep the
        // layout as inflated. Example: a 60 px status bar gives a header of dip2px(36) + 60 px,
        // with the title 60 px below its top.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //获得当前界面的状态栏长度
            int statusHeight = ToolUtils.getStatusBarHeightInAcvitity(getFragmentContext());
            //动态加载首页状态栏
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    ToolUtils.dip2px(MainApp.getContext(), 36) + statusHeight);
            // Replaces the header's params entirely: full width, and the height computed above.
            statusBarRL.setLayoutParams(params);
            //设置布局参数，往上面挤
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(titleTV.getLayoutParams());
            // The top margin equals the status bar height, so the title starts just below the bar.
            layoutParams.setMargins(0,statusHeight,0,0);
            // A RelativeLayout.LayoutParams built from the plain ViewGroup.LayoutParams returned
            // by getLayoutParams copies only width and height. The centering rule and margins from
            // the XML are lost, so centering has to be added again here.
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            titleTV.setLayoutParams(layoutParams);
        }
        //信息
        informationTV = (TextView) view.findViewById(R.id.HomePageFragment_Information);
        //承载简报
        carrySimpleTV = (TextView) view.findViewById(R.id.HomePageFragment_CarrySimple);
        //发起
        initiationTV = (TextView) view.findViewById(R.id.HomePageFragment_Initiation);
        //分会管理
        branchTV = (TextView) view.findViewById(R.id.HomePageFragment_BranchManager);
        //职能部室职工互助会管理
        societyTV = (TextView) view.findViewById(R.id.HomePageFragment_SocietyManager);
        //设施预约
        facilitiesOrderTV = (TextView) view.findViewById(R.id.HomePageFragment_FacilitiesOrder);
        //员工帮扶
        employeeHelpTV = (TextView) view.findViewById(R.id.HomePageFragment_EmployeeHelp);
        //来信来访
        lettersAndVisitsTV = (TextView) view.findViewById(R.id.HomePageFragment_LettersAndVisits);
        //标题滚动广告情况
        bannerTitleTV = (TextView) view.findViewById(R.id.HomePageFragment_BannerTitle);
        //标题滚动广告发布时间
        bannerTimeTV = (TextView) view.findViewById(R.id.HomePageFragment_BannerTime);
        //标题滚动广告阅读量
        bannerReadCountTV = (TextView) view.findViewById(R.id.HomePageFragment_BannerReadCount);
        //banner广告控件
        banner = (Banner) view.findViewById(R.id.HomePageFragment_Banner);
        //条目一更多
        columnOneMoreTV = (TextView) view.findViewById(R.id.HomePageFragment_ColumnOneMore);
        //条目一
        columnOneRecyclerView = (RecyclerView) view.findViewById(R.id.HomePageFragment_ColumnOneRecyclerView);
        //条目二更多
        columnTwoMoreTV = (TextView) view.findViewById(R.id.HomePageFragment_ColumnTwoMore);
        //条目二
        columnTwoRecyclerView = (RecyclerView) view.findViewById(R.id.HomePageFragment_ColumnTwoRecyclerView);
        //条目三更多
        columnThreeTV = (TextView) view.findViewById(R.id.HomePageFragment_ColumnThreeMore);
        //条目三
        columnThreeRecyclerView = (RecyclerView) view.findViewById(R.id.HomePageFragment_ColumnThreeRecyclerView);
        //设置布局管理器
        columnOneRecyclerView.setLayoutManager(new LinearLayoutManager(getFragmentContext()));
        // Each column gets its own vertical LinearLayoutManager, since one manager instance cannot
        // serve two RecyclerViews, and a RecyclerView with no manager lays out no items.
        columnTwoRecyclerView.setLayoutManager(new LinearLayoutManager(getFragmentContext()));
        columnThreeRecyclerView.setLayoutManager(new LinearLayoutManager(getFragmentContext()));

    }

    /**
     * The shortcut links, the notice title and the three more links all share this fragment as
     * listener and are told apart by view id in onClick; the carousel reports taps by position
     * through OnBannerClick instead.
     */
    @Override
    protected void setOnClick() {
        //信息
        informationTV.setOnClickListener(this);
        //承载简报
        carrySimpleTV.setOnClickListener(this);
        //发起
        initiationTV.setOnClickListener(this);
        //分会管理
        branchTV.setOnClickListener(this);
        //职能部室职工互助会管理
        societyTV.setOnClickListener(this);
        //设施预约
        facilitiesOrderTV.setOnClickListener(this);
        //员工帮扶
        employeeHelpTV.setOnClickListener(this);
        //来信来访
        lettersAndVisitsTV.setOnClickListener(this);
        // 标题滚动广告情况
        bannerTitleTV.setOnClickListener(this);
        // banner广告绑定监听
        banner.setOnBannerListener(this);
        //条目一.条目二.条目三 更多
        columnOneMoreTV.setOnClickListener(this);
        columnTwoMoreTV.setOnClickListener(this);
        // columnThreeTV is the view with id HomePageFragment_ColumnThreeMore, the third column's
        // more link.
        columnThreeTV.setOnClickListener(this);
    }

    /**
     * The token and the gson field are set first because the callbacks in getNotice, getBannerInfo
     * and getArticleList parse with this gson field. Each callback writes only its own views and
     * fields, so the order in which replies arrive does not change what ends up on screen.
     */
    @Override
    protected void initData() {
        //获得本地存储的登录Token值
        loginToken = CacheData.getLoginToken(MainApp.getContext());
        //用于解析Json串
        gson = new Gson();
        //获得个人信息
        getPersonalInformation();
        //首页公告
        getNotice();
        //获得banner的信息
        getBannerInfo();
        //最新消息
        getArticleList();

    }

    /**
     * 获得个人信息
     */
    public void getPersonalInformation
    () {
        //获得本地存储的登录Token值
        String loginToken = CacheData.getLoginToken(MainApp.getContext());
        // Without a stored token no request is sent, so empid stays "" and the facilities shortcut
        // shows the employee-only dialog.
        if(!TextUtils.isEmpty(loginToken)) {
            // A local Gson is used here, so this method does not depend on initData having set the
            // field first.
            final Gson gson = new Gson();
            //个人信息的回调
            Handler handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    //获得服务器返回的信息
                    String message = (String) msg.obj;
                    // what 0 carries the reply body in obj and what 1 signals a failure; any other
                    // value matches no case and nothing happens. Unlike the other requests,
                    // failure here shows a fixed text rather than obj.
                    switch(msg.what) {
                        //请求成功
                        case 0:
                            // Parsing happens only when MatchTool.isJsonRight accepts the reply;
                            // this call passes false as the last argument, while the other three
                            // requests pass true.
                            if(MatchTool.isJsonRight(getFragmentContext(), message, false)) {
                                try{
                                    PersonalInformationModel personInforModel= gson.fromJson(message, PersonalInformationModel.class);
                                    String code = personInforModel.getCode();
                                    // Result codes are compared as strings; if the reply has no
                                    // code, code is null, equals throws a NullPointerException,
                                    // and the catch below absorbs it.
                                    if(code.equals("0")) {
                                        //获得个人信息
                                        PersonalInformation personalInformation = personInforModel.getData();
                                        // empid and the cached copies change only when the reply
                                        // carries data, so a code "0" reply without data keeps the
                                        // previous empid.
                                        if(personalInformation != null) {
                                            //保存该用户的身份Id
                                            empid = personalInformation.getEmpid();
                                            //缓存本地用户数据
                                            CacheData.setPersonalInformation(MainApp.getContext(), personalInformation);
                                            //单独缓存一个Empid
                                            CacheData.setEmpid(MainApp.getContext(), personalInformation.getEmpid());
                                        }
                                    } else if(code.equals("4001")) {
                                        // Code 4001 shows the server's message and then opens the
                                        // login screen.
                                        ToastUtils.show(getFragmentContext(), personInforModel.getMsg());
                                        startActivity(LoginActivity.class);
                                    } else {
                                        ToastUtils.show(getFragmentContext(), "获取个人信息失败");
                                    }
                                } catch (Exception e){
                                    // Any parse or handling error is only printed; the screen and
                                    // the cached data keep whatever they held before.
                                    e.printStackTrace();
                                }
                            }
                            break;
                        //请求失败
                        case 1:
                            ToastUtils.show(getFragmentContext(), "获取个人信息失败");
                            break;
                    }
                    // Returning false lets the Handler's own handleMessage run as well; it is not
                    // overridden here, so nothing more happens.
                    return false;
                }
            });
            //获取个人信息
            WebClient.GetAuthorization(Net.APP + "account/info", handler);
        }
    }

    /**
     * 首页公告 :首页滚动字幕读取
     */
    private void getNotice() {
        //首页公告的回调
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                //获得服务器返回的信息
                String message = (String) msg.obj;
                // Same protocol as the personal-information callback: what 0 is a reply body, what
                // 1 a failure text.
                switch(msg.what) {
                    //请求成功
                    case 0:
                        // Here isJsonRight is called with true as its last argument, as in the
                        // banner and article callbacks.
                        if(MatchTool.isJsonRight(getFragmentContext(), message, true)) {
                            try{
                                //匹配Json成功
                                HomePageNoticeModel homePageNoticeModel= gson.fromJson(message, HomePageNoticeModel.class);
                                String code = homePageNoticeModel.getCode();
                                // Only code "0" fills the strip; 4001 leads to login, and any
                                // other code shows the server's message.
                                if(code.equals("0")) {
                                    //获取服务器返回过来的数据
                                    homePageNotices = homePageNoticeModel.getData();
                                    // Only the first notice is shown, but the whole list is kept
                                    // in homePageNotices so that tapping the title opens this same
                                    // first notice; a missing or empty list leaves the strip as
                                    // inflated.
                                    if(homePageNotices != null && homePageNotices.size() > 0) {
                                        HomePageNotice homePageNotice = homePageNotices.get(0);
                                        //设置广告标题
                                        bannerTitleTV.setText(homePageNotice.getTitle());
                                        //设置广告发布时间
                                        bannerTimeTV.setText(ToolUtils.getTimeDifference(homePageNotice.getShowTime()));
                                        // A view count of 0 picks the unread icon and any other
                                        // count picks the read icon; for example, 0 gives
                                        // zeroreadamount and 12 gives readamount.
                                        if(homePageNotice.getViewCount() == 0) {
                                            //设置阅读量图标，未阅读
                                            ToolUtils.setDrawableLeft(getFragmentContext(),
                                                    bannerReadCountTV,
                                                    R.mipmap.homepagefragment_zeroreadamount);
                                        } else {
                                            //设置阅读量图标，已经阅读
                                            ToolUtils.setDrawableLeft(getFragmentContext(),
                                                    bannerReadCountTV,
                                                    R.mipmap.homepagefragment_readamount);
                                        }
                                        // Appending "" turns the int into text; passing the int
                                        // alone would select the setText(int) overload and look
                                        // the count up as a string resource id.
                                        bannerReadCountTV.setText(homePageNotice.getViewCount() + "");
                                    }
                                } else if(code.equals("4001")) {
                                    ToastUtils.show(getFragmentContext(), homePageNoticeModel.getMsg());
                                    startActivity(LoginActivity.class);
                                } else {
                                    ToastUtils.show(getFragmentContext(), homePageNoticeModel.getMsg());
                                }
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        break;
                    //请求失败
                    case 1:
                        // On failure, obj holds the failure text, which is shown as the toast.
                        ToastUtils.show(getFragmentContext(), message);
                        break;
                }
                return false;
            }
        });
        //调用get请求方式
        WebClient.GetAuthorization(Net.APP+"article/notice", handler);
    }

    /**
     * 获得文章列表
     */
    private void getArticleList() {
        //获得请求体
        RequestBody requestBody = new FormBody.Builder()
                .add("max", "3")
                .build();
        //获得文章列表的回调
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                //获得服务器返回的信息
                String message = (String) msg.obj;
                switch(msg.what) {
                    //请求成功
                    case 0:
                        // The reply is parsed only if isJsonRight accepts it; a rejected reply
                        // leaves all three columns unchanged.
                        if(MatchTool.isJsonRight(getFragmentContext(), message, true)) {
                            try{
                                //匹配Json成功
                                HomePageArticleModel homePageArticleModel= gson.fromJson(message, HomePageArticleModel.class);
                                String code = homePageArticleModel.getCode();
                                if(code.equals("0")) {
                                    //获得各分类的数据
                                    List<HomePageArticle> homePageArticleList = homePageArticleModel.getData();
                                    if(homePageArticleList != null && homePageArticleList.size() > 0) {
                                        // Each group in the reply fills one column by its type
                                        // key: WEIXUN fills column one, YAOWEN column two and DJT
                                        // column three. Groups with other types are skipped, and a
                                        // column whose group is missing or empty keeps the adapter
                                        // it had, or none. onClick's more links pass these same
                                        // keys.
                                        for(HomePageArticle homePageArticle : homePageArticleList) {
                                            //获得类型
                                            String type = homePageArticle.getType();
                                            // type.equals throws if a group has no type; the catch
                                            // then ends the loop, so groups after it are not
                                            // shown.
                                            if(type.equals("WEIXUN")) {
                                                //获得微讯集合
                                                final List<Article> weiXunList = homePageArticle.getDatas();
                                                if(weiXunList != null && weiXunList.size() > 0) {
                                                    //填充微讯
                                                    HomePageArticleAdapter weiXunAdapter = new HomePageArticleAdapter(getActivity(), weiXunList);
                                                    // A new adapter is built from this group's list each
                                                    // time the reply arrives, replacing any earlier one.
                                                    columnOneRecyclerView.setAdapter(weiXunAdapter);
                                                    // The click listener type is declared in
                                                    // OperationBookAdapter; the final list is captured
                                                    // so that a row's position indexes the same list the
                                                    // adapter displays.
                                                    weiXunAdapter.setOnItemClickLitener(new OperationBookAdapter.OnItemClickLitener() {
                                                        @Override
                                                        public void onItemClick(View view, int position) {
                                                            // Tapping the second row passes position 1 and opens
                                                            // weiXunList.get(1).
                                                            startActivityIntent(position, weiXunList);
                                                        }
                                                    });
                                                }
                                            } else if(type.equals("YAOWEN")) {
                                                //获得要闻集合
                                                final List<Article> yaoWenList = homePageArticle.getDatas();
                                                if(yaoWenList != null && yaoWenList.size() > 0) {
                                                    //填充要闻
                                                    HomePageArticleAdapter yaoWenAdapter = new HomePageArticleAdapter(getActivity(), yaoWenList);
                                                    // Column two shows the YAOWEN group, wired the same
                                                    // way as column one.
                                                    columnTwoRecyclerView.setAdapter(yaoWenAdapter);
                                                    yaoWenAdapter.setOnItemClickLitener(new OperationBookAdapter.OnItemClickLitener() {
                                                        @Override
                                                        public void onItemClick(View view, int position) {
                                                            // The position indexes yaoWenList, the list this
                                                            // adapter was built from.
                                                            startActivityIntent(position, yaoWenList);
                                                        }
                                                    });
                                                }
                                            } else if(type.equals("DJT")) {
                                                //获得党纪团集合
                                                final List<Article> dangJiTuanList = homePageArticle.getDatas();
                                                if(dangJiTuanList != null && dangJiTuanList.size() > 0) {
                                                    //填充党纪团
                                                    HomePageArticleAdapter dangJiTuanAdapter = new HomePageArticleAdapter(getActivity(), dangJiTuanList);
                                                    // Column three shows the DJT group.
                                                    columnThreeRecyclerView.setAdapter(dangJiTuanAdapter);
                                                    dangJiTuanAdapter.setOnItemClickLitener(new OperationBookAdapter.OnItemClickLitener() {
                                                        @Override
                                                        public void onItemClick(View view, int position) {
                                                            // The position indexes dangJiTuanList, the list this
                                                            // adapter was built from.
                                                            startActivityIntent(position, dangJiTuanList);
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    }
                                } else if(code.equals("4001")) {
                                    ToastUtils.show(getFragmentContext(), homePageArticleModel.getMsg());
                                    startActivity(LoginActivity.class);
                                } else {
                                    ToastUtils.show(getFragmentContext(), homePageArticleModel.getMsg());
                                }
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        break;
                    //请求失败
                    case 1:
                        ToastUtils.show(getFragmentContext(), message);
                        break;
                }
                return false;
            }
        });
        //采用带body方式请求
        WebClient.postAuthorization(Net.APP+"article/indexDatas", requestBody, handler);
    }

    //将文章的id和链接通过Intent传到详情界面
    private void startActivityIntent(int position, List<Article> articleList){
        // The size check ignores out-of-range positions: with 3 articles, position 3 opens
        // nothing.
        if(articleList != null && articleList.size() > position){
            Intent intent = new Intent(getFragmentContext(), InformationDetailsActivity.class);
            String id = articleList.get(position).getId();
            String webUrl = articleList.get(position).getUrl();
            // The detail screen receives the extras "id" and "webUrl"; the notice strip and the
            // carousel send the same two keys.
            intent.putExtra("id", id);
            intent.putExtra("webUrl", webUrl);
            startActivity(intent);
        }
    }

    /**
     * 获得banner信息
     */
    private void getBannerInfo() {
        //获得请求体
        RequestBody requestBody = new FormBody.Builder()
                .add("max", "3")
                .build();
        //获得banner信息的回调
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                //获得服务器返回的信息
                String message = (String) msg.obj;
                // Same what 0 and what 1 protocol as the other callbacks.
                switch(msg.what) {
                    //请求成功
                    case 0:
                        if(MatchTool.isJsonRight(getFragmentContext(), message, true)) {
                            try{
                                //匹配Json成功
                                TitleBannerModel bannerModel = gson.fromJson(message, TitleBannerModel.class);
                                //获得错误代码
                                String code = bannerModel.getCode();
                                if(code.equals("0")) {
                                    //获取缩略图集合
                                    bannerList = bannerModel.getData();
                                    List<String> titleList = new ArrayList<String>();
                                    List<String> pictureList = new ArrayList<String>();
                                    if(bannerList != null && bannerList.size() > 0) {
                                        // The picture and title lists grow in step with
                                        // bannerList, so index i in each refers to the same
                                        // banner. For example, three banners give three pictures
                                        // and three titles, and carousel position 2 corresponds to
                                        // bannerList.get(2).
                                        for(TitleBanner titleBanner : bannerList) {
                                            //给图像设置标准的链接
                                            pictureList.add(MatchTool.getPictureRightFormat(titleBanner.getThumbnail()));
                                            titleList.add(titleBanner.getTitle());
                                            //设置banner
                                            BannerUtils.setBanner(banner, pictureList, titleList);
                                        }
                                    }
                                } else if(code.equals("4001")) {
                                    ToastUtils.show(getFragmentContext(), bannerModel.getMsg());
                                    startActivity(LoginActivity.class);
                                } else {
                                    // Codes other than 0 and 4001 show the server's message.
                                    ToastUtils.show(getFragmentContext(), bannerModel.getMsg());
                                }
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        break;
                    //请求失败
                    case 1:
                        ToastUtils.show(getFragmentContext(), message);
                        break;
                }
                return false;
            }
        });

        //banner信息
        WebClient.postAuthorization(Net.APP+"article/banners", requestBody, handler);

    }

    /**
     * Dispatches by view id; an id without a case does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //跳转到信息界面
            case R.id.HomePageFragment_Information:
                //跳转到信息活动界面
                startActivity(InformationActivity.class);
                break;
            //跳转到承载简报界面
            case R.id.HomePageFragment_CarrySimple:
                //跳转到承载简报界面
                startActivity(CarrySimpleActivity.class);
                break;
            //发起，未登录时提示登录
            case R.id.HomePageFragment_Initiation:
                // Checks the token field read in initData; an empty token asks whether to log in
                // instead of opening the initiation screen.
                if(TextUtils.isEmpty(loginToken)) {
                    Dialog alertDialog = new AlertDialog.Builder(getFragmentContext())
                            .setTitle("确定登录？")
                            .setMessage("您确定登录账号吗？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //关闭对话框
                                    dialog.dismiss();
                                    //开启登录界面
                                    startActivity(LoginActivity.class);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create();
                    // Both buttons dismiss the dialog, and only the positive one opens login.
                    alertDialog.show();
                } else {
                    //跳转到发起界面
                    startActivity(InitiationActivity.class);
                }
                break;
            //跳转到分会管理界面
            case R.id.HomePageFragment_BranchManager:
                startActivity(ChapterManagementActivity.class);
                break;
            //跳转到职能部门管理工会界面
            case R.id.HomePageFragment_SocietyManager:
                //开启组织管理界面
                startActivity(SocietyManagerActivity.class);
                break;
            case R.id.HomePageFragment_FacilitiesOrder:
                // empid is filled only by a successful account/info reply that carries data, so
                // until that reply arrives, or when there is no token at all, the employee-only
                // notice appears instead of the reservation screen.
                if(!TextUtils.isEmpty(empid)){//用户身份是员工
                    //跳转到场地预约界面
                    startActivity(SiteReservationActivity.class);
                }else {//用户身份不是员工
                    // This uses the framework AlertDialog, unlike the support-library one above;
                    // Builder.show creates and displays the dialog in one call.
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getFragmentContext())
                            .setTitle("温馨提示")
                            .setMessage("只有员工才能使用")
                            .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.show();
                }
                break;
            case R.id.HomePageFragment_EmployeeHelp:
                //跳转到员工帮扶界面
                startActivity(LoveAidActivity.class);
                break;
            case R.id.HomePageFragment_LettersAndVisits:
                //跳转到来信来访界面
                startActivity(LetterVisitActivity.class);
                break;
            //信息栏广告情况
            case R.id.HomePageFragment_BannerTitle:
                // Opens the same first notice shown in the strip, with the same extras as an
                // article tap; before the notices load, the tap does nothing.
                if (homePageNotices != null && homePageNotices.size() > 0) {
                    HomePageNotice homePageNotice = homePageNotices.get(0);
                    Intent intent = new Intent(getFragmentContext(), InformationDetailsActivity.class);
                    String id = homePageNotice.getId();
                    String webUrl = homePageNotice.getUrl();
                    intent.putExtra("id", id);
                    intent.putExtra("webUrl", webUrl);
                    startActivity(intent);
                }
                break;
            // Each more link opens HomeCommonActivity with a display title and the same type key
            // that the article reply uses for that column.
            case R.id.HomePageFragment_ColumnTwoMore:
                //跳转到要闻栏
                ToolUtils.startHomeActivityIntent(getFragmentContext(), HomeCommonActivity.class, "要闻", "YAOWEN");
                break;
            // Column one's more link uses the WEIXUN key.
            case R.id.HomePageFragment_ColumnOneMore:
                //跳转到微讯
                ToolUtils.startHomeActivityIntent(getFragmentContext(), HomeCommonActivity.class, "微讯", "WEIXUN");
                break;
            // Column three's more link uses the DJT key.
            case R.id.HomePageFragment_ColumnThreeMore:
                //跳转到党纪团
                ToolUtils.startHomeActivityIntent(getFragmentContext(), HomeCommonActivity.class, "党纪团", "DJT");
                break;

        }
    }

    //banner点击事件的回调
    @Override
    public void OnBannerClick(int position) {
        // position indexes bannerList, whose order matches the carousel lists built in
        // getBannerInfo; a tap before banners load, or an out-of-range position, is ignored.
        if(bannerList != null && bannerList.size() > position) {
            Intent intent = new Intent(getFragmentContext(), InformationDetailsActivity.class);
            String id = bannerList.get(position).getId();
            String webUrl = bannerList.get(position).getUrl();
            intent.putExtra("id", id);
            intent.putExtra("webUrl", webUrl);
            startActivity(intent);
        }
    }

}
