/*
 * Shows a paged, pull-to-refresh list of articles whose category comes from the intent's "type"
 * extra, and opens a detail screen when an item is tapped. initData binds the adapter to the
 * shared articleList and requests the first page; the XRefreshView listener then either clears the
 * list and reloads page 1 or advances page and fetches the next one. getArticleList builds the
 * form body and picks the endpoint, and homeCommonInformationList posts it and merges the parsed
 * articles into articleList. The index argument tags each request as initial load (0), refresh (1)
 * or load-more (2), so the reply can stop the right indicator.
 */
package org.bellerex.laborUnion.Activity.HomePage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;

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
import org.bellerex.laborUnion.Tools.MatchTool;
import org.bellerex.laborUnion.Tools.ToastUtils;
import org.bellerex.laborUnion.Web.Model.Article;
import org.bellerex.laborUnion.Web.Model.ArticleModel;
import org.bellerex.laborUnion.Web.Net.Net;
import org.bellerex.laborUnion.Web.WebClient;

public class HomeCommonActivity extends BaseActivity {
    private ImageView backImage;
    private TextView titleTV;
    private XRefreshView xRefreshView;
    private RecyclerView recyclerView;
    private HomePageArticleAdapter articleAdapter;
    private RequestBody requestBody;
    /**
     * Backing list shared with the adapter; it is only changed in place, so notifyDataSetChanged
     * is enough to redraw it.
     */
    private List<Article> articleList = new ArrayList<Article>();
    /**
     * Current 1-based page number: reset to 1 on refresh, incremented before each load-more and
     * decremented again if that load fails.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_common);
        initData();
    }

    private void initData() {
        final Intent intent = getIntent();
        String titleName = intent.getStringExtra("TitleName");
        final String type = intent.getStringExtra("type");
        titleTV.setText(titleName);
        articleAdapter = new HomePageArticleAdapter(this, articleList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(articleAdapter);
        xRefreshView.setPullLoadEnable(true);
        getArticleList(type, page, 0);
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onRefresh(boolean isPullDown) {
                // Only pull-down gestures reload; the list is emptied and page reset before the
                // request, so the screen stays blank until page 1 arrives.
                if (isPullDown == true) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            articleList.clear();
                            articleAdapter.notifyDataSetChanged();
                            page = 1;
                            getArticleList(type, page, 1);
                        }
                    });
                }
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Silent loads are ignored; for a user load-more, page is bumped first so the
                // request asks for the next page, for example going from 2 to 3.
                if (isSilence == false) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            page++;
                            getArticleList(type, page, 2);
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
    }

    @Override
    protected void initView() {
        backImage = (ImageView) findViewById(R.id.HomeCommon_Back);
        titleTV = (TextView) findViewById(R.id.HomeCommon_Title);
        xRefreshView = (XRefreshView) findViewById(R.id.HomeCommon_XRefreshView);
        recyclerView = (RecyclerView) findViewById(R.id.HomeCommon_RecyclerView);
    }

    @Override
    protected void setOnClick() {
        backImage.setOnClickListener(this);
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.HomeCommon_Back:
                finish();
                break;
        }
    }

    /**
     * The page parameter shadows the field, so the caller decides which page is sent. Type "DJT"
     * goes to the djt/search endpoint with only the page; any other type goes to article/search
     * with both page and type. A null type makes equals throw.
     */
    private void getArticleList(String type, int page, int index) {
        Gson gson = new Gson();
        if (type.equals("DJT")) {
            requestBody = new FormBody.Builder()
                    .add("page", "" + page)
                    .build();
            homeCommonInformationList(index, Net.APP + "djt/search", requestBody, gson);
        } else {
            requestBody = new FormBody.Builder()
                    .add("page", "" + page)
                    .add("type", type)
                    .build();
            homeCommonInformationList(index, Net.APP + "article/search", requestBody, gson);
        }
    }

    /**
     * The Handler is created on the calling main thread, so the callback and all list and view
     * updates run there. A what of 0 is treated as a response body to parse, and a what of 1 as
     * text shown in a toast.
     */
    private void homeCommonInformationList(final int index, String url, RequestBody requestBody, final Gson gson) {
        WebClient.postAuthorization(url, requestBody, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String message = (String) msg.obj;
                boolean loaded = false;// 是否成功获取数据
                switch (msg.what) {
                    case 0:
                        if (MatchTool.isJsonRight(HomeCommonActivity.this, message, true) == true) {
                            try {
                                ArticleModel articleModel = gson.fromJson(message, ArticleModel.class);
                                String code = articleModel.getCode();
                                // Code "0" counts as loaded even when the data list is empty, so a
                                // load-more that returns nothing keeps the advanced page number;
                                // "4001" shows the server message and starts LoginActivity, and
                                // any other code just shows the message.
                                if (code.equals("0")) {
                                    loaded = true;
                                    List<Article> articles = articleModel.getData();
                                    if (articles != null && articles.size() > 0) {
                                        articleList.addAll(articles);
                                        articleAdapter.notifyDataSetChanged();
                                        // The listener is set again after each non-empty page; it
                                        // reads articleList at click time, so it uses the current
                                        // contents, and the size check skips positions past the
                                        // end of the list.
                                        articleAdapter.setOnItemClickLitener(new OperationBookAdapter.OnItemClickLitener() {
                                            @Override
                                            public void onItemClick(View view, int position) {
                                                if (articleList != null && articleList.size() > position) {
                                                    Intent intent = new Intent(HomeCommonActivity.this, InformationDetailsActivity.class);
                                                    String id = articleList.get(position).getId();
                                                    String webUrl = articleList.get(position).getUrl();
                                                    intent.putExtra("id", id);
                                                    intent.putExtra("webUrl", webUrl);
                                                    startActivity(intent);
                                                }
                                            }
                                        });
                                    }
                                } else if (code.equals("4001")) {
                                    ToastUtils.show(HomeCommonActivity.this, articleModel.getMsg());
                                    startActivity(LoginActivity.class);
                                } else {
                                    ToastUtils.show(HomeCommonActivity.this, articleModel.getMsg());
                                }
                            } catch (Exception e) {
                                // A parse failure is only logged; loaded stays false, so a failed
                                // load-more still rolls back page.
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 1:
                        ToastUtils.show(HomeCommonActivity.this, message);
                        break;
                }
                // Index 0, the first load, stops no indicator; a refresh stops the header and a
                // load-more stops the footer, whether or not the request succeeded.
                if (index == 1) {
                    xRefreshView.stopRefresh();
                } else if (index == 2) {
                    // 加载失败时页数回退，下次加载仍请求这一页
                    if (!loaded) {
                        // Example: with page 2 loaded, a load-more raises page to 3 and fails,
                        // loaded stays false, page drops back to 2, and the next load-more asks
                        // for 3 again.
                        page--;
                    }
                    xRefreshView.stopLoadMore();
                }
                return false;
            }
        }));
    }
}
