/*
 * Shows a paged list of society-style articles fetched from the confraternity/articleSearch
 * endpoint, with pull-down refresh, pull-up load-more, and a tap that opens an article's detail
 * page. Each request goes through getSocietyStyleList, whose handler appends results to
 * articleList and refreshes the adapter. It also updates the refresh widget and the page counter.
 * The index argument tells that handler which gesture started the request: 0 is the first load, 1
 * a refresh and 2 a load-more. The page field, articleList and adapter are shared between the
 * listener callbacks and that handler.
 */
package org.bellerex.laborUnion.Activity.SocietyManagerActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.bellerex.laborUnion.Activity.BaseActivity.BaseActivity;
import org.bellerex.laborUnion.Activity.Login.LoginActivity;
import org.bellerex.laborUnion.Adapter.AssociationStyleAdapter;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Tools.MatchTool;
import org.bellerex.laborUnion.Tools.ToastUtils;
import org.bellerex.laborUnion.Web.Model.Article;
import org.bellerex.laborUnion.Web.Model.ArticleModel;
import org.bellerex.laborUnion.Web.Net.Net;
import org.bellerex.laborUnion.Web.WebClient;

/**
 * 社团风采页面
 */

public class SocietyStyleActivity extends BaseActivity {

    private ImageView backImage;

    private XRefreshView xRefreshView;
    private RecyclerView recyclerView;

    private Gson gson;

    /**
     * Holds the last page requested; the reset on refresh, the increment on load-more and the
     * rollback on failure keep it matched to the pages already in articleList.
     */
    private int page = 1; // 文章的页数
    /**
     * This same list object is handed to the adapter, and every change to it here is followed by
     * notifyDataSetChanged.
     */
    private List<Article> articleList = new ArrayList<>();
    private AssociationStyleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_association_style);

        initData();
    }

    private void initData() {
        gson = new Gson();

        // Index 0 marks the first load, so the handler neither stops a refresh nor rolls back
        // page.
        getSocietyStyleList(page, 0);
    }

    @Override
    protected void initView() {
        backImage = (ImageView) findViewById(R.id.AssociationStyleActivity_Back);
        xRefreshView = (XRefreshView) findViewById(R.id.AssocationStyleActivity_XRefreshView);
        recyclerView = (RecyclerView) findViewById(R.id.AssocationStyleActivity_RecyclerView);

    }

    @Override
    protected void setOnClick() {
        backImage.setOnClickListener(this);

        // 开启上拉加载功能
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onRefresh(boolean isPullDown) {
                if (isPullDown) {
                    // Posting defers the reset and request to a later turn of this thread's
                    // message loop instead of running them inside the widget callback.
                    new Handler().post(new Runnable() {

                        @Override
                        public void run() {
                            // The list is emptied before the request, so a failed refresh leaves
                            // an empty list rather than the old articles.
                            articleList.clear();
                            adapter.notifyDataSetChanged();
                            page = 1;

                            getSocietyStyleList(page, 1);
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
            public void onLoadMore(boolean isSilence) {
                // Silent load-more calls are ignored; only a user-visible load triggers a request.
                if (!isSilence) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Advanced before the request. For example, after page 1 has loaded,
                            // load-more asks for page 2. A failed request takes it back.
                            page++;

                            getSocietyStyleList(page, 2);
                        }
                    });
                }
            }
        });

        // The response handler calls adapter.notifyDataSetChanged, so the adapter must exist
        // before the first response is delivered.
        adapter = new AssociationStyleAdapter(this, articleList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new AssociationStyleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (articleList != null && articleList.size() > 0) {
                    Intent intent = new Intent(SocietyStyleActivity.this, SocietyStyleDetailsActivity.class);

                    // The adapter's position is used directly as an index into articleList, which
                    // holds the same list the adapter shows.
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
            case R.id.AssociationStyleActivity_Back:
                finish();
                break;
        }
    }

    /**
     * 获取社团风采文章列表
     */
    private void getSocietyStyleList(int page, final int index) {
        RequestBody requestBody = new FormBody.Builder()
                .add("page", page + "")
                .add("isactivity", "false")
                .build();
        // The handler receives the outcome on this thread; the request's index is captured by the
        // callback to pick the follow-up action.
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String message = (String) msg.obj;
                boolean loaded = false;// 是否成功获取数据
                // what 0 is handled as a JSON body and what 1 as error text shown to the user;
                // either way loaded stays false unless code "0" is parsed.
                switch (msg.what) {
                    case 0:
                        if (MatchTool.isJsonRight(SocietyStyleActivity.this, message, true)) {
                            try {
                                ArticleModel articleModel = gson.fromJson(message, ArticleModel.class);

                                String code = articleModel.getCode();
                                if (code.equals("0")) {
                                    loaded = true;
                                    List<Article> list = articleModel.getData();
                                    // An empty page still counts as loaded. For example, a
                                    // load-more for page 5 past the end keeps page at 5, and the
                                    // next attempt asks for 6.
                                    if (list != null && list.size() > 0) {
                                        articleList.addAll(list);

                                        adapter.notifyDataSetChanged();
                                    }
                                } else if (code.equals("4001")) {
                                    ToastUtils.show(SocietyStyleActivity.this, articleModel.getMsg());
                                    startActivity(LoginActivity.class);
                                } else {
                                    ToastUtils.show(SocietyStyleActivity.this, articleModel.getMsg());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 1:
                        ToastUtils.show(SocietyStyleActivity.this, message);
                        break;
                }

                if (index == 1) {
                    xRefreshView.stopRefresh();
                } else if (index == 2) {
                    // 加载失败时页数回退，下次加载仍请求这一页
                    if (!loaded) {
                        // The parameter named page shadows the field, so the field is qualified
                        // explicitly.
                        SocietyStyleActivity.this.page--;
                    }
                    xRefreshView.stopLoadMore();
                }

                return false;
            }
        });

        WebClient.postAuthorization(Net.APP + "confraternity/articleSearch", requestBody, handler);
    }

}
