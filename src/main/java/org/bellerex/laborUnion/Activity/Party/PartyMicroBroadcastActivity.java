/*
 * Shows the party micro-broadcast article list: a header list of top articles fetched once from
 * djt/tops, and a paged main list from djt/search. Both requests post the intent's type and the
 * fixed subtype WEIBOBAO. initData wires the adapters and sends both first requests, and the
 * XRefreshView listener set in setOnClick then drives reloads and appends. Each reply arrives in a
 * Handler callback, where what 0 carries a JSON body to parse and what 1 carries text shown as a
 * toast. The page field is the only paging state shared between the listener and the list
 * callback, and tapping an item in either list opens PartyInformationDetailsActivity with that
 * article's id and url.
 */
package org.bellerex.laborUnion.Activity.Party;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;

import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.bellerex.laborUnion.Activity.BaseActivity.BaseActivity;
import org.bellerex.laborUnion.Activity.Login.LoginActivity;
import org.bellerex.laborUnion.Adapter.OperationBookAdapter;
import org.bellerex.laborUnion.Adapter.PartyArticleAdapter;
import org.bellerex.laborUnion.Adapter.PartyArticleTopAdapter;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Tools.MatchTool;
import org.bellerex.laborUnion.Tools.ToastUtils;
import org.bellerex.laborUnion.Web.Model.Article;
import org.bellerex.laborUnion.Web.Model.ArticleModel;
import org.bellerex.laborUnion.Web.Net.Net;
import org.bellerex.laborUnion.Web.WebClient;

//党微播报
public class PartyMicroBroadcastActivity extends BaseActivity {
    private ImageView backImage;
    private TextView titleTV;
    private XRefreshView xRefreshView;
    private RecyclerView recyclerView;
    private PartyArticleAdapter partyArticleAdapter;
    /**
     * Header inflated without a parent in initView; it holds topRecyclerView and is attached above
     * the main list by initData.
     */
    private View headView;
    private RecyclerView topRecyclerView;
    /**
     * Next page to request. It starts at 1, is reset to 1 on pull-down and is increased by one
     * before each load-more request, and decreased again if that request fails.
     */
    private int page = 1;
    /**
     * Category sent as the type form field in every request, taken from the launching intent's
     * type extra in initData.
     */
    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.party_micro_broadcast);
        // initData writes into titleTV, xRefreshView and the recycler views, so it expects
        // initView to have assigned them by this point.
        initData();
    }

    private void initData() {
        titleTV.setText("党微播报");
        type = getIntent().getStringExtra("type");
        // Enables the pull-up gesture that ends in onLoadMore.
        xRefreshView.setPullLoadEnable(true);
        partyArticleAdapter = new PartyArticleAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(partyArticleAdapter);
        // The header's inner top list stays empty until getTopInfo's reply arrives and gives it an
        // adapter.
        partyArticleAdapter.setHeaderView(headView);
        getTopInfo(type);//请求头部数据
        // Index 0 marks the first load, so its callback stops neither the refresh nor the
        // load-more indicator and never rolls page back.
        getPartyInfoList(type, page, 0);
    }

    /**
     * Fetches the top articles once. A successful reply with at least one article builds a new
     * PartyArticleTopAdapter for the header list, while an empty or missing list leaves the header
     * list without an adapter.
     */
    private void getTopInfo(String type) {
        final Gson gson = new Gson();
        RequestBody requestBody = new FormBody.Builder()
                .add("type", type)
                .add("subtype", "WEIBOBAO")
                .build();
        WebClient.postAuthorization(Net.APP + "djt/tops", requestBody, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String info = (String) msg.obj;
                switch (msg.what) {
                    case 0:
                        // When isJsonRight rejects the body nothing else happens here; any
                        // exception thrown while parsing or handling the reply is caught and
                        // printed, leaving the screen unchanged.
                        if (MatchTool.isJsonRight(PartyMicroBroadcastActivity.this, info, true)) {
                            try {
                                ArticleModel articleModel = gson.fromJson(info, ArticleModel.class);
                                String code = articleModel.getCode();
                                if (code.equals("0")) {
                                    final List<Article> partyInfos = articleModel.getData();
                                    if (partyInfos != null && partyInfos.size() > 0) {
                                        PartyArticleTopAdapter partyArticleTopAdapter = new PartyArticleTopAdapter(PartyMicroBroadcastActivity.this, partyInfos);
                                        topRecyclerView.setLayoutManager(new LinearLayoutManager(PartyMicroBroadcastActivity.this));
                                        topRecyclerView.setAdapter(partyArticleTopAdapter);
                                        // The listener reads the captured partyInfos list, so taps
                                        // use this reply's articles; the size check skips
                                        // positions past its end.
                                        partyArticleTopAdapter.setOnItemClickLitener(new OperationBookAdapter.OnItemClickLitener() {
                                            @Override
                                            public void onItemClick(View view, int position) {
                                                if (partyInfos != null && partyInfos.size() > position) {
                                                    Intent intent = new Intent(PartyMicroBroadcastActivity.this, PartyInformationDetailsActivity.class);
                                                    String id = partyInfos.get(position).getId();
                                                    String webUrl = partyInfos.get(position).getUrl();
                                                    intent.putExtra("id", id);
                                                    intent.putExtra("webUrl", webUrl);
                                                    startActivity(intent);
                                                }
                                            }
                                        });
                                    }
                                } else if (code.equals("4001")) {//没有权限
                                    ToastUtils.show(PartyMicroBroadcastActivity.this, articleModel.getMsg());
                                    startActivity(LoginActivity.class);
                                } else {
                                    ToastUtils.show(PartyMicroBroadcastActivity.this, articleModel.getMsg());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    // what 1 carries text rather than JSON, which is shown as it is.
                    case 1:
                        ToastUtils.show(PartyMicroBroadcastActivity.this, info);
                        break;
                }
                return false;
            }
        }));
    }

    /**
     * Requests one page of the main list and appends it. index tells the callback who asked: 0 for
     * the first load, 1 for a pull-down refresh, 2 for a load-more. The page parameter shadows the
     * field, so the request uses the value passed in.
     */
    private void getPartyInfoList(String type, int page, final int index) {
        final Gson gson = new Gson();
        RequestBody requestBody = new FormBody.Builder()
                .add("page", "" + page)
                .add("type", type)
                .add("subtype", "WEIBOBAO")
                .build();
        WebClient.postAuthorization(Net.APP + "djt/search", requestBody, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String info = (String) msg.obj;
                // Set only by a code "0" reply, even one with no articles, so an empty page still
                // counts as loaded.
                boolean loaded = false;// 是否成功获取数据
                switch (msg.what) {
                    case 0:
                        if (MatchTool.isJsonRight(PartyMicroBroadcastActivity.this, info, true)) {
                            try {
                                ArticleModel articleModel = gson.fromJson(info, ArticleModel.class);
                                String code = articleModel.getCode();
                                if (code.equals("0")) {
                                    loaded = true;
                                    if (articleModel.getData() != null && articleModel.getData().size() > 0) {
                                        // Appends rather than replaces; the pull-down path clears
                                        // the adapter before asking for page 1, so a refresh does
                                        // not duplicate rows.
                                        partyArticleAdapter.addDatas(articleModel.getData());
                                        // Set again on every non-empty page; it looks up the
                                        // adapter's whole current list at tap time, so positions
                                        // cover all pages loaded so far.
                                        partyArticleAdapter.setOnItemClickListener(new PartyArticleAdapter.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(int position, Article data) {
                                                if (partyArticleAdapter.getDatas() != null && partyArticleAdapter.getDatas().size() > position) {
                                                    Intent intent = new Intent(PartyMicroBroadcastActivity.this, PartyInformationDetailsActivity.class);
                                                    String id = partyArticleAdapter.getDatas().get(position).getId();
                                                    String webUrl = partyArticleAdapter.getDatas().get(position).getUrl();
                                                    intent.putExtra("id", id);
                                                    intent.putExtra("webUrl", webUrl);
                                                    startActivity(intent);
                                                }
                                            }
                                        });
                                    }
                                } else if (code.equals("4001")) {//没有权限
                                    ToastUtils.show(PartyMicroBroadcastActivity.this, articleModel.getMsg());
                                    startActivity(LoginActivity.class);
                                } else {
                                    ToastUtils.show(PartyMicroBroadcastActivity.this, articleModel.getMsg());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 1:
                        ToastUtils.show(PartyMicroBroadcastActivity.this, info);
                        break;
                }
                // Runs after any message, success or failure, so the indicator for a refresh or
                // load-more stops in either case.
                if (index == 1) {//下拉刷新
                    xRefreshView.stopRefresh();
                } else if (index == 2) {//加载更多
                    // 加载失败时页数回退，下次加载仍请求这一页
                    if (!loaded) {
                        // The field is reached through the outer instance because the parameter
                        // page shadows it. Example: page is 2 while the second page is requested;
                        // a failure brings it back to 1, so the next pull-up asks for 2 again,
                        // while a successful empty reply leaves it at 2 and the next pull-up asks
                        // for 3.
                        PartyMicroBroadcastActivity.this.page--;
                    }
                    xRefreshView.stopLoadMore();
                }
                return false;
            }
        }));
    }


    @Override
    protected void initView() {
        backImage = (ImageView) findViewById(R.id.PartyMicroBroadcast_Back);
        titleTV = (TextView) findViewById(R.id.PartyMicroBroadcast_Title);
        xRefreshView = (XRefreshView) findViewById(R.id.PartyMicroBroadcast_XRefreshView);
        recyclerView = (RecyclerView) findViewById(R.id.PartyMicroBroadcast_RecyclerView);
        // Inflated with no parent so it can be handed to the adapter as a header; the top list is
        // looked up inside it, not in the activity layout.
        headView = LayoutInflater.from(this).inflate(R.layout.party_micro_broadcast_headview, null);
        topRecyclerView = (RecyclerView) headView.findViewById(R.id.PartyMicroBroadcast_HeadView_TopRecyclerView);
    }

    @Override
    protected void setOnClick() {
        backImage.setOnClickListener(this);
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onRefresh(boolean isPullDown) {
                // Only pull-down refreshes reset paging; page goes to 1 first so the deferred
                // request and later load-mores count from the first page.
                if (isPullDown) {
                    page = 1;
                    // The clear and the request are posted to the current thread's message queue,
                    // so they run after this listener call returns.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            partyArticleAdapter.clearDatas();
                            getPartyInfoList(type, page, 1);
                        }
                    });
                }
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Silent load-more calls are ignored. Otherwise page is advanced before the post
                // so the request reads the new value, and the callback undoes the step if the load
                // fails.
                if (!isSilence) {
                    page++;
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            getPartyInfoList(type, page, 2);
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
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.PartyMicroBroadcast_Back:
                // The back button closes the screen.
                finish();
                break;
        }
    }
}
