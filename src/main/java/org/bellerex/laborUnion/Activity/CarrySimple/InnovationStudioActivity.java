/*
 * Shows a banner carousel and a paged article list with pull-down refresh and pull-up load-more,
 * both filled from authorized POST requests. Tapping a banner or an article opens
 * InformationDetailsActivity with that entry's id and URL. initData starts both requests, and each
 * response comes back as a Message to a Handler that parses it with the shared Gson, replaces
 * bannerList or appends to articleList, and tells the adapter. Pull-down clears the list and asks
 * for page 1, while load-more raises page first and the response handler lowers it again if the
 * load fails. Touches on the RecyclerView are fed to a GestureDetector whose onScroll collapses or
 * expands the banner, with bannerCollapsed keeping the two in step.
 */
package org.bellerex.laborUnion.Activity.CarrySimple;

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
import org.bellerex.laborUnion.Activity.Information.InformationDetailsActivity;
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
 *
 * 创新工作室活动
 *
 */
public class InnovationStudioActivity extends BaseActivity implements OnBannerListener
        ,GestureDetector.OnGestureListener,View.OnTouchListener {
    private ImageView backImage;
    /**
     * Page number last requested. It starts at 1, is set back to 1 on pull-down, is raised before
     * each load-more, and is lowered again when that load fails.
     */
    private int page =1;

    /**
     * Created in initData and shared by both response handlers to parse the JSON replies.
     */
    private Gson gson;

    /**
     * Replaced by each successful banner reply. Until the first one arrives it is null, so
     * OnBannerClick does nothing.
     */
    private List<TitleBanner> bannerList;

    private Banner banner;
    private XRefreshView xRefreshView;
    // 连接RecyclerView列表
    private RecyclerView recyclerView;
    /**
     * The same list instance is handed to the adapter, so it is changed in place (cleared,
     * appended) and followed by notifyDataSetChanged rather than reassigned.
     */
    private List<Article> articleList = new ArrayList<>();

    private HomePageArticleAdapter adapter;
    /**
     * Full banner height, used by onScroll as the expanded size and as the start of the collapse
     * animation. It stays 0 until the delayed runnable in setOnClick has run.
     */
    private int linearLayoutHeight;
    //Banner是否已收起(一次拖动只收起或展开一次)
    private boolean bannerCollapsed;

    //手势滑动监听
    private GestureDetector gestureDetector;

    /**
     * Vertical drag in pixels, measured from the gesture's start, that must be exceeded before the
     * banner toggles.
     */
    private static final int FLING_MIN_DISTANCE = 50;
    /**
     * Compared with abs(distanceX), so with 0 any scroll step that has some horizontal movement
     * passes, and a purely vertical step does not.
     */
    private static final int FLING_MIN_VELOCITY = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_innovation_studio);
        initData();
    }

    private void initData(){
        gson = new Gson();
        getBannerInfo();
        // Index 0 marks the first load, so the response handler neither stops a refresh or
        // load-more animation nor changes page.
        getInnovationStudioList(page, 0);
    }

    @Override
    protected void initView() {
        backImage = (ImageView) findViewById(R.id.InnovationStudioActivity_Back);
        banner = (Banner) findViewById(R.id.InnovationStudioActivity_Banner);
        xRefreshView = (XRefreshView) findViewById(R.id.InnovationStudioActivity_XRefreshView);
        recyclerView = (RecyclerView) findViewById(R.id.InnovationStudioActivity_RecyclerView);
    }

    @Override
    protected void setOnClick() {
        // The height is read 200 ms later because getHeight returns 0 until the view has been laid
        // out.
        banner.postDelayed(new Runnable() {
            @Override
            public void run() {
                linearLayoutHeight = banner.getHeight();
            }
        }, 200);
        // The activity is the OnGestureListener. onTouch feeds it every touch on the RecyclerView,
        // and that is what drives onScroll.
        gestureDetector = new GestureDetector(this);
        backImage.setOnClickListener(this);
        banner.setOnBannerListener(this);
        // onTouch returns the detector's result. The boolean gesture callbacks here all return
        // false, so they do not stop the RecyclerView's own scrolling.
        recyclerView.setOnTouchListener(this);
        adapter = new HomePageArticleAdapter(this, articleList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickLitener(new OperationBookAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // The size check covers a tap that arrives after a pull-down has cleared
                // articleList.
                if(articleList != null && articleList.size() > position){
                    Intent intent = new Intent(InnovationStudioActivity.this, InformationDetailsActivity.class);
                    String id = articleList.get(position).getId();
                    String webUrl = articleList.get(position).getUrl();
                    intent.putExtra("id", id);
                    intent.putExtra("webUrl", webUrl);
                    startActivity(intent);
                }
            }
        });
        // Turns on pull-up load-more in addition to pull-down refresh.
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onRefresh(boolean isPullDown) {
                if (isPullDown) {
                    // Posted to a main-thread Handler, so the list is cleared and page 1 is
                    // requested after the current callback returns. Index 1 makes the handler stop
                    // the refresh animation.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            articleList.clear();
                            adapter.notifyDataSetChanged();
                            page = 1;
                            getInnovationStudioList(page, 1);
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

            @Override
            public void onLoadMore(final boolean isSilence) {
                // Silent load-more calls are ignored. For a user pull with page 2 loaded, page
                // becomes 3 and index 2 is used. If page 3 fails, the handler sets page back to 2,
                // so the next pull asks for 3 again.
                if (!isSilence) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            page++;
                            getInnovationStudioList(page, 2);
                        }
                    });
                }
            }
        });

        //点击轮播图
        banner.setOnBannerListener(this);
    }
    @Override
    protected void widgetClick(View v) {
        switch (v.getId()){
            case R.id.InnovationStudioActivity_Back:
                finish();
                break;
        }
    }

    @Override
    public void OnBannerClick(int position) {
        // position is used directly as an index into bannerList, which holds the entries in the
        // same order as the pictures given to the banner.
        if (bannerList != null && bannerList.size() > 0) {
            Intent intent = new Intent(InnovationStudioActivity.this, InformationDetailsActivity.class);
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
     * e1 is where the gesture started and e2 is the current point. For example, going from y=400
     * to y=340 is a 60 px upward drag, which is more than 50, so the banner shrinks to 0 over 200
     * ms. A 60 px downward drag grows it back to linearLayoutHeight. Further steps of the same
     * drag leave the banner as it is going.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Any exception thrown here is swallowed, and false is returned either way.
        try {
            if (e1.getY() - e2.getY() > FLING_MIN_DISTANCE && Math.abs(distanceX) > FLING_MIN_VELOCITY && !bannerCollapsed) {//上滑
                bannerCollapsed = true;
                ToolUtils.animLinearLayout(banner, linearLayoutHeight,0,200);
            } else if (e2.getY() - e1.getY() > FLING_MIN_DISTANCE && Math.abs(distanceX) > FLING_MIN_VELOCITY && bannerCollapsed) {//下滑
                bannerCollapsed = false;
                ToolUtils.animLinearLayout(banner, 0,linearLayoutHeight,200);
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
    private void getBannerInfo(){
        okhttp3.RequestBody requestBody=new FormBody.Builder()
                .add("max", "3")
                .build();
        // The reply arrives on this Handler. what 0 carries the response text for parsing, and
        // what 1 carries a message that is shown as a toast.
        WebClient.postAuthorization(Net.APP + "innovate/banners", requestBody, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String result =(String) msg.obj;
                switch (msg.what){
                    case 0:
                        // After the JSON check, code "0" means success and "4001" shows the
                        // message and opens the login screen. Any other code only shows the
                        // message, and parse errors are printed and otherwise ignored.
                        if(MatchTool.isJsonRight(InnovationStudioActivity.this, result, true)){
                            try{
                                TitleBannerModel bannerModel=gson.fromJson(result,TitleBannerModel.class);
                                String code = bannerModel.getCode();
                                if(code.equals("0")){
                                    bannerList = bannerModel.getData();
                                    List<String> titleList = new ArrayList<>();
                                    List<String> pictureList = new ArrayList<>();
                                    if(bannerList != null && bannerList.size() > 0){
                                        for (TitleBanner titleBanner : bannerList) {
                                            // Each thumbnail is passed through
                                            // getPictureRightFormat. Pictures and titles are added
                                            // in bannerList order, which keeps banner positions
                                            // matched to bannerList.
                                            pictureList.add(MatchTool.getPictureRightFormat(titleBanner.getThumbnail()));
                                            titleList.add(titleBanner.getTitle());
                                            // This runs once per entry with the lists as built so
                                            // far. With three banners it runs three times, and the
                                            // last call has all three pictures and titles.
                                            BannerUtils.setBanner(banner,pictureList,titleList);    // 轮播方式
                                        }
                                    }
                                }else if (code.equals("4001")){
                                    ToastUtils.show(InnovationStudioActivity.this, bannerModel.getMsg());
                                    startActivity(LoginActivity.class);
                                }else {
                                    ToastUtils.show(InnovationStudioActivity.this, bannerModel.getMsg());
                                }
                            }catch(Exception ex){
                                ex.printStackTrace();
                            }
                        }
                        break;
                    case 1:
                        ToastUtils.show(InnovationStudioActivity.this, result);
                        break;
                }
                return false;
            }
        }));
    }

    /**
     * 获取创新工作室列表
     * @param page 当前页数
     * @param index 标识
     */
    private void getInnovationStudioList(int page, final int index){
        okhttp3.RequestBody requestBody=new FormBody.Builder()
                .add("page", "" + page)
                .build();
        WebClient.postAuthorization(Net.APP + "innovate/search", requestBody, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String result =(String) msg.obj;
                // loaded is set on code "0" even when the page has no articles. For example, page
                // 4 returning code 0 with an empty list appends nothing and keeps page at 4.
                boolean loaded = false;// 是否成功获取数据
                switch (msg.what){
                    case 0:
                        if(MatchTool.isJsonRight(InnovationStudioActivity.this, result, true)){
                            try{
                                ArticleModel articleModel = gson.fromJson(result, ArticleModel.class);
                                String code = articleModel.getCode();
                                if(code.equals("0")){
                                    loaded = true;
                                    List<Article> articles = articleModel.getData();
                                    // Only a non-empty page is appended and announced to the
                                    // adapter.
                                    if(articles != null && articles.size() > 0){
                                        articleList.addAll(articles);
                                        adapter.notifyDataSetChanged();
                                    }
                                }else if (code.equals("4001")){
                                    ToastUtils.show(InnovationStudioActivity.this, articleModel.getMsg());
                                    startActivity(LoginActivity.class);
                                }else {
                                    ToastUtils.show(InnovationStudioActivity.this, articleModel.getMsg());
                                }
                            }catch(Exception ex){
                                ex.printStackTrace();
                            }
                        }
                        break;
                    case 1:
                        ToastUtils.show(InnovationStudioActivity.this, result);
                        break;
                }
                // Index 1 comes from pull-down and index 2 from load-more. Each stops its own
                // animation, and index 0 touches neither.
                if (index == 1) {
                    xRefreshView.stopRefresh();
                } else if (index == 2) {
                    // 加载失败时页数回退，下次加载仍请求这一页
                    if (!loaded) {
                        // The field is named through the outer instance because the parameter page
                        // shadows it.
                        InnovationStudioActivity.this.page--;
                    }
                    xRefreshView.stopLoadMore();
                }
                return false;
            }
        }));
    }
}
