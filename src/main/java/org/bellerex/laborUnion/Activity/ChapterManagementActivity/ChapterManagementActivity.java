/*
 * Shows a banner above a paged article list that supports pull-to-refresh. Tapping a banner slide
 * or a list row opens ChapterManagementDetailsActivity with that item's id and web address.
 * onCreate starts the banner request and the first page request, and each reply comes back through
 * its own Handler. The banner reply fills bannerList; the page replies append to the shared
 * articleList that the adapter displays. The page field moves forward on load-more and moves back
 * when that load fails. Touches on the list go through a GestureDetector, so a vertical drag
 * collapses or restores the banner.
 */
package org.bellerex.laborUnion.Activity.ChapterManagementActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.bellerex.laborUnion.Activity.BaseActivity.BaseActivity;
import org.bellerex.laborUnion.Activity.Login.LoginActivity;
import org.bellerex.laborUnion.Adapter.HomePageArticleAdapter;
import org.bellerex.laborUnion.Adapter.OperationBookAdapter;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Tools.BannerUtils;
import org.bellerex.laborUnion.Tools.MatchTool;
import org.bellerex.laborUnion.Tools.ToastUtils;
import org.bellerex.laborUnion.Tools.ToolUtils;
import org.bellerex.laborUnion.Web.Model.Article;
import org.bellerex.laborUnion.Web.Model.ArticleModel;
import org.bellerex.laborUnion.Web.Model.TitleBanner;
import org.bellerex.laborUnion.Web.Model.TitleBannerModel;
import org.bellerex.laborUnion.Web.Net.Net;
import org.bellerex.laborUnion.Web.WebClient;

/**
 * 基层工会管理界面
 */
public class ChapterManagementActivity extends BaseActivity implements OnBannerListener, GestureDetector.OnGestureListener, View.OnTouchListener {

    //返回图片
    private ImageView backImage;
    //轮播图
    private Banner banner;
    //列表
    private RecyclerView recyclerView;
    //xRefreshView
    private XRefreshView xRefreshView;

    //解析工具
    private Gson gson;
    //轮播图信息
    private List<TitleBanner> bannerList;

    //Banner高度
    private int linearLayoutHeight;
    //Banner是否已收起(一次拖动只收起或展开一次)
    private boolean bannerCollapsed;
    //页数
    private int page = 1;
    /**
     * Replies append to this same object, and pull-down clears it in place, each time followed by
     * adapter.notifyDataSetChanged(). setOnClick hands this object to the adapter, and the click
     * guard checks its size.
     */
    private List<Article> articleList = new ArrayList<>();
    //适配器
    private HomePageArticleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter_management);
        initData();
    }

    /**
     * Starts the banner request and page 1. Index 0 means the reply stops neither the refresh
     * header nor the load-more footer.
     */
    private void initData() {
        gson = new Gson();
        getBannerInfo();
        getArticleList(page, 0);
    }

    @Override
    protected void initView() {
        backImage = (ImageView) findViewById(R.id.ChapterManagementActivity_Back);
        banner = (Banner) findViewById(R.id.ChapterManagementActivity_Banner);
        xRefreshView = (XRefreshView) findViewById(R.id.ChapterManagementActivity_XRefreshView);
        recyclerView = (RecyclerView) findViewById(R.id.ChapterManagementActivity_RecyclerView);
    }

    //滑动判定的最小距离与速度
    private static final int FLING_MIN_DISTANCE = 50;
    private static final int FLING_MIN_VELOCITY = 0;
    //手势
    private GestureDetector gestureDetector;

    @Override
    protected void setOnClick() {
        //获取轮播图高度
        banner.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The height is read after a 200 ms delay because getHeight returns 0 before the
                // view is laid out. A drag before then would animate between 0 and 0.
                linearLayoutHeight = banner.getHeight();
            }
        }, 200);
        //实例化
        gestureDetector = new GestureDetector(this);
        //监听事件
        backImage.setOnClickListener(this);
        banner.setOnBannerListener(this);
        // onTouch returns whatever the detector reports, and onDown and onScroll both return
        // false, so the RecyclerView still receives the touch and scrolls.
        recyclerView.setOnTouchListener(this);
        // Turns on the pull-up footer whose release calls onLoadMore.
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onRefresh(boolean isPullDown) {
                //下拉刷新
                if (isPullDown) {
                    // Clears the list and resets the page to 1, then requests with index 1 so that
                    // the reply stops the header. The list stays empty until that reply arrives.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            articleList.clear();
                            adapter.notifyDataSetChanged();
                            page = 1;
                            getArticleList(page, 1);
                        }
                    });
                }
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                //上拉分页
                if (!isSilence) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // The page advances before the request and goes back if the reply is
                            // a failure. Index 2 makes the reply stop the footer.
                            page++;
                            getArticleList(page, 2);
                        }
                    });
                }
            }

            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }
        });
        //列表适配器
        adapter = new HomePageArticleAdapter(ChapterManagementActivity.this, articleList);
        //线性布局
        recyclerView.setLayoutManager(new LinearLayoutManager(ChapterManagementActivity.this));
        recyclerView.setAdapter(adapter);
        //点击事件
        adapter.setOnItemClickLitener(new OperationBookAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {

                // Guards against a stale position, for example a tap that lands just after a
                // pull-down has emptied the list.
                if (articleList != null && articleList.size() > position) {
                    // ChapterManagementDetailsActivity reads these extras back under the same two
                    // keys, "id" and "webUrl". The banner click below sends the same pair.
                    Intent intent = new Intent(ChapterManagementActivity.this, ChapterManagementDetailsActivity.class);
                    String id = articleList.get(position).getId();
                    String webUrl = articleList.get(position).getUrl();
                    intent.putExtra("id", id);
                    intent.putExtra("webUrl", webUrl);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.ChapterManagementActivity_Back:
                finish();
                break;
        }
    }

    @Override
    public void OnBannerClick(int position) {

        // bannerList stays null until a banner reply with code "0" arrives, so taps before then
        // are ignored.
        if (bannerList != null && bannerList.size() > position) {
            Intent intent = new Intent(ChapterManagementActivity.this, ChapterManagementDetailsActivity.class);
            String id = bannerList.get(position).getId();
            String webUrl = bannerList.get(position).getUrl();
            intent.putExtra("id", id);
            intent.putExtra("webUrl", webUrl);
            startActivity(intent);
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * A drag of more than 50 px shrinks or restores the banner over 200 ms. For example, a start
     * at y=400 and a current y=340 gives 60 > 50, so the banner collapses from its full height to
     * 0. The latest step must also move a little sideways (distanceX not 0). Further steps of the
     * same drag leave the banner as it is going.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Any exception here is dropped. The method returns false in every case, so the drag still
        // scrolls the list.
        try {
            if (e1.getY() - e2.getY() > FLING_MIN_DISTANCE && Math.abs(distanceX) > FLING_MIN_VELOCITY && !bannerCollapsed) {
                //从下往上滑动
                bannerCollapsed = true;
                ToolUtils.animLinearLayout(banner, linearLayoutHeight, 0, 200);
            } else if (e2.getY() - e1.getY() > FLING_MIN_DISTANCE && Math.abs(distanceX) > FLING_MIN_VELOCITY && bannerCollapsed) {
                //从上往下滑动
                bannerCollapsed = false;
                ToolUtils.animLinearLayout(banner, 0, linearLayoutHeight, 200);
            }
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * 获取轮播图信息
     */
    private void getBannerInfo() {

        FormBody.Builder formBuilder = new FormBody.Builder()
                .add("max", "3");
        RequestBody body = formBuilder.build();
        WebClient.postAuthorization(Net.APP + "branch/banners", body, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String info = (String) msg.obj;
                // what 0 carries the response text to parse; what 1 carries a message that is only
                // shown as a toast.
                switch (msg.what) {
                    case 0:
                        if (MatchTool.isJsonRight(ChapterManagementActivity.this, info, true)) {
                            try {
                                TitleBannerModel bannerModel = gson.fromJson(info, TitleBannerModel.class);
                                String code = bannerModel.getCode();
                                // Code "0" means success. "4001" shows the server message and then
                                // opens LoginActivity. Any other code only shows the message.
                                if (bannerModel.getCode().equals("0")) {

                                    bannerList = bannerModel.getData();
                                    List<String> titleList = new ArrayList<>();
                                    List<String> pictureList = new ArrayList<>();
                                    // A null or empty data list leaves the banner as it was.
                                    if (bannerList != null && bannerList.size() > 0) {

                                        for (TitleBanner titleBanner : bannerList) {
                                            // The picture and title lists grow together, so index
                                            // i in each belongs to bannerList entry i, which is
                                            // the same index OnBannerClick later uses.
                                            pictureList.add(MatchTool.getPictureRightFormat(titleBanner.getThumbnail()));
                                            titleList.add(titleBanner.getTitle());
                                            BannerUtils.setBanner(banner, pictureList, titleList);
                                        }
                                    }
                                } else if (code.equals("4001")) {
                                    ToastUtils.show(ChapterManagementActivity.this, bannerModel.getMsg());
                                    startActivity(LoginActivity.class);
                                } else {
                                    ToastUtils.show(ChapterManagementActivity.this, bannerModel.getMsg());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 1:
                        ToastUtils.show(ChapterManagementActivity.this, info);
                        break;
                }
                return false;
            }
        }));
    }

    /**
     * 获取文章列表
     */
    private void getArticleList(int page, int index) {

        Gson gson = new Gson();
        FormBody.Builder formBuilder = new FormBody.Builder()
                .add("page", page + "");
        RequestBody body = formBuilder.build();
        WebClient.postAuthorization(Net.APP + "branch/articleSearch", body, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String info = (String) msg.obj;
                // This becomes true only when the code is "0", even if the page is empty. A parse
                // exception, any other code, or what 1 leaves it false.
                boolean loaded = false;// 是否成功获取数据
                switch (msg.what) {
                    case 0:
                        if (MatchTool.isJsonRight(ChapterManagementActivity.this, info, true)) {
                            try {
                                ArticleModel articleModel = gson.fromJson(info, ArticleModel.class);
                                String code = articleModel.getCode();
                                if (code.equals("0")) {
                                    loaded = true;
                                    List<Article> articles = articleModel.getData();
                                    // An empty page appends nothing, but loaded is still true, so
                                    // page keeps its advanced value. For example, if page 4 comes
                                    // back empty, page stays 4 and the next load-more asks for 5.
                                    if (articles != null && articles.size() > 0) {
                                        ChapterManagementActivity.this.articleList.addAll(articles);
                                        adapter.notifyDataSetChanged();
                                    }
                                } else if (code.equals("4001")) {
                                    ToastUtils.show(ChapterManagementActivity.this, articleModel.getMsg());
                                    startActivity(LoginActivity.class);
                                } else {
                                    ToastUtils.show(ChapterManagementActivity.this, articleModel.getMsg());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 1:
                        ToastUtils.show(ChapterManagementActivity.this, info);
                        break;
                }
                // The index picks which widget to stop. For example, with page at 2, a load-more
                // raises it to 3; if that reply fails, page drops back to 2 and the footer stops.
                if (index == 1) {
                    xRefreshView.stopRefresh();
                } else if (index == 2) {
                    // 加载失败时页数回退，下次加载仍请求这一页
                    if (!loaded) {
                        ChapterManagementActivity.this.page--;
                    }
                    xRefreshView.stopLoadMore();
                }
                return false;
            }
        }));
    }
}
