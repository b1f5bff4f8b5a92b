/*
 * Lists association activity articles under a banner carousel. At start it requests up to three
 * banners and the first page of articles. Tapping a banner or an article opens
 * SocietyActivityDetailsActivity with that item's id and URL. Pull-down refresh clears the list
 * and reloads page 1, and pull-up load more fetches the next page, rolling the shared page counter
 * back if that fetch fails. Vertical scrolls on the list collapse or expand the banner to the
 * height measured shortly after setup.
 */
package org.bellerex.laborUnion.Activity.SocietyManagerActivity;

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
 * 社团管理界面
 */

public class SocietyActivity extends BaseActivity implements OnBannerListener,
        GestureDetector.OnGestureListener, View.OnTouchListener {

    private ImageView backImage;
    private Banner banner;
    private RecyclerView recyclerView;

    private HomePageArticleAdapter adapter;

    private GestureDetector gestureDetector; //手势
    private static final int FLING_MIN_DISTANCE = 50;//最小距离
    private static final int FLING_MIN_VELOCITY = 0;//最小速度
    private XRefreshView xRefreshView;
    /**
     * Last page requested. It is advanced before a load-more request and decremented again when
     * that request fails.
     */
    private int page = 1;


    /**
     * Banner height in pixels, read 200 ms after setOnClick. It stays 0 until then, so an early
     * swipe animates between 0 and 0.
     */
    private int linearLayoutHeight;

    private Gson gson;//解析json的基本类


    private List<TitleBanner> bannerList;//轮播图列表
    /**
     * Backing list shared with the adapter and changed in place, so the adapter must be notified
     * after each change.
     */
    private List<Article> articleList = new ArrayList<>();//文章文章


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_association);

        // The response handlers touch adapter and xRefreshView, so setOnClick must have created
        // them before any response arrives.
        initData();
    }

    private void initData() {
        gson = new Gson();

        getBannerInfo();

        // Index 0 marks the first load, for which the handler neither stops a refresh nor stops
        // load more.
        getSocietyActivityList(page,0);
    }

    @Override
    protected void initView() {
        backImage = (ImageView) findViewById(R.id.AssociationActivity_Back);
        banner = (Banner) findViewById(R.id.AssociationActivity_Banner);
        xRefreshView = (XRefreshView)findViewById(R.id.AssociationActivity_XRefreshView);
        recyclerView = (RecyclerView) findViewById(R.id.AssociationActivity_RecyclerView);

    }

    @Override
    protected void setOnClick() {
        // Read after a delay rather than at once, because getHeight returns 0 until the banner has
        // been laid out.
        banner.postDelayed(new Runnable() {
            @Override
            public void run() {
                linearLayoutHeight = banner.getHeight();
            }
        }, 200);
        gestureDetector = new GestureDetector(this);

        backImage.setOnClickListener(this);
        banner.setOnBannerListener(this);
        recyclerView.setOnTouchListener(this);


        /*
            刷新布局
         */
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onRefresh(boolean isPullDown) {
                if(isPullDown){
                    Handler handler = new Handler();
                    final Runnable r = new Runnable() {
                        public void run() {
                            // Clears the list and notifies before the request so stale items
                            // vanish at once. Page resets to 1, and index 1 makes the handler call
                            // stopRefresh.
                            articleList.clear();
                            adapter.notifyDataSetChanged();
                            page = 1;
                            getSocietyActivityList(page,1);
                        }
                    };
                    handler.post(r);
                }
            }

            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                if(!isSilence){
                    Handler handler = new Handler();
                    final Runnable r = new Runnable() {
                        public void run() {
                            // The page advances before the request, e.g. 2 becomes 3, and if page
                            // 3 fails the handler sets it back to 2.
                            page ++;
                            getSocietyActivityList(page,2);
                        }
                    };
                    handler.post(r);
                }
            }
        });

        //针对不同数据的适配器
        adapter = new HomePageArticleAdapter(this, articleList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);


        adapter.setOnItemClickLitener(new OperationBookAdapter.OnItemClickLitener() {
            //点击事件
            @Override
            public void onItemClick(View view, int position) {
                // Guards the empty list, e.g. a tap that lands just after a refresh has cleared
                // it.
                if(articleList != null && articleList.size()>0){
                    Article article = articleList.get(position);
                    Intent intent = new Intent(SocietyActivity.this, SocietyActivityDetailsActivity.class);
                    intent.putExtra("ArticleId",article.getId());
                    intent.putExtra("webUrl",article.getUrl());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.AssociationActivity_Back:
                finish();
                break;
        }
    }

    @Override
    public void OnBannerClick(int position) {
        // size > position keeps the index in range, e.g. position 2 needs at least three banners.
        if(bannerList != null && bannerList.size()>position){
            TitleBanner titleBanner = bannerList.get(position);

            Intent intent = new Intent(this,SocietyActivityDetailsActivity.class);
            intent.putExtra("ArticleId",titleBanner.getId());
            intent.putExtra("webUrl",titleBanner.getUrl());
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

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        try {
            // e1 is the touch-down event and e2 the current one, so a positive e1 minus e2 means
            // the finger moved up. For example, going from 400 to 320 is 80 px, which is over 50,
            // so the banner collapses. Math.abs(distanceX) > 0 also requires some horizontal
            // movement since the previous scroll event.
            if (e1.getY() - e2.getY() > FLING_MIN_DISTANCE
                    && Math.abs(distanceX) > FLING_MIN_VELOCITY) {

                // 上滑收起轮播图
                ToolUtils.animLinearLayout(banner, linearLayoutHeight, 0, 200);

            } else if (e2.getY() - e1.getY() > FLING_MIN_DISTANCE
                    && Math.abs(distanceX) > FLING_MIN_VELOCITY) {

                // 下滑展开轮播图
                ToolUtils.animLinearLayout(banner, 0, linearLayoutHeight, 200);
            }

        } catch (Exception e) {
            // 忽略动画异常
        }

        // Returning false leaves the scroll itself to the RecyclerView.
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
        // The gesture callbacks above all return false, so this normally returns false and the
        // RecyclerView still handles the touch for its own scrolling.
        return gestureDetector.onTouchEvent(event);
    }

    /*
        获取社团轮播图
     */
    private void getBannerInfo() {
        // Asks the server for at most three banners.
        RequestBody requestBody = new FormBody.Builder()
                .add("max","3")
                .build();
        WebClient.postAuthorization(Net.APP + "confraternity/banners", requestBody, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String message = (String) msg.obj;
                switch (msg.what) {
                    case 0:// 请求成功
                        // Parsing runs only if MatchTool.isJsonRight accepts the message. The try
                        // block keeps a malformed payload from throwing out of the handler.
                        if (MatchTool.isJsonRight(SocietyActivity.this, message, true)) {
                            try {
                                TitleBannerModel titleBannerModel = gson.fromJson(message, TitleBannerModel.class);
                                String code = titleBannerModel.getCode();
                                // Code 0 is success. 4001 shows the server message and opens
                                // LoginActivity, and any other code only shows the message.
                                if (code.equals("0")) {
                                    bannerList = titleBannerModel.getData();// 轮播数据

                                    List<String> imageList = new ArrayList<String>();
                                    List<String> titleList = new ArrayList<String>();

                                    if(bannerList != null && bannerList.size()>0){

                                        for(TitleBanner titleBanner : bannerList){
                                            imageList.add(MatchTool.getPictureRightFormat(titleBanner.getThumbnail()));
                                            titleList.add(titleBanner.getTitle());

                                            // Called on each loop pass with the lists built so
                                            // far, so the last pass hands over every banner.
                                            BannerUtils.setBanner(banner,imageList,titleList);
                                        }
                                    }
                                } else if (code.equals("4001")) {
                                    ToastUtils.show(SocietyActivity.this, titleBannerModel.getMsg());
                                    startActivity(LoginActivity.class);
                                } else {
                                    ToastUtils.show(SocietyActivity.this, titleBannerModel.getMsg());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 1:// 请求失败
                        ToastUtils.show(SocietyActivity.this, message);
                        break;
                }
                return false;
            }
        }));

    }

    /*
        获取社团文章列表
     */
    private void getSocietyActivityList(int page,final int index){

        RequestBody requestBody = new FormBody.Builder()
                .add("page",page+"")
                .add("isactivity","true")
                .build();
        WebClient.postAuthorization(Net.APP + "confraternity/articleSearch", requestBody, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String message = (String) msg.obj;
                // Stays false unless the server answers with code 0. Request failures, rejected or
                // unparsable JSON and non-zero codes all count as failed loads, while an empty
                // page with code 0 still counts as loaded.
                boolean loaded = false;// 是否成功获取数据
                switch (msg.what) {
                    case 0:// 请求成功
                        if (MatchTool.isJsonRight(SocietyActivity.this, message, true)) {
                            try {
                                ArticleModel articleModel = gson.fromJson(message, ArticleModel.class);
                                String code = articleModel.getCode();
                                if (code.equals("0")) {
                                    loaded = true;
                                    List<Article> articles = articleModel.getData();

                                    // A null or empty page adds nothing, so the list simply stops
                                    // growing.
                                    if(articles!= null && articles.size()>0){
                                        articleList.addAll(articles);
                                        adapter.notifyDataSetChanged();
                                    }

                                } else if (code.equals("4001")) {
                                    ToastUtils.show(SocietyActivity.this, articleModel.getMsg());
                                    startActivity(LoginActivity.class);
                                } else {
                                    ToastUtils.show(SocietyActivity.this, articleModel.getMsg());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 1:// 请求失败
                        ToastUtils.show(SocietyActivity.this, message);
                        break;
                }

                // index says which gesture started the request: 1 ends the pull-down refresh, 2
                // ends load more, and 0 (the first load) touches neither.
                if(index == 1){
                    xRefreshView.stopRefresh();
                }else if(index == 2){
                    // 加载失败时页数回退，下次加载仍请求这一页
                    if (!loaded) {
                        // Qualified because the parameter page shadows the field. This rolls the
                        // field back, e.g. from 3 to 2, so the next load more asks for the same
                        // page again.
                        SocietyActivity.this.page--;
                    }
                    xRefreshView.stopLoadMore();
                }
                return false;
            }
        }));
    }
}
