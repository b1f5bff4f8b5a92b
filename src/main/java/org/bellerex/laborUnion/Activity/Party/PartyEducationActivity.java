/*
 * Shows a header of top articles and a paged article list below it, both filtered by the "type"
 * intent extra and the same fixed subtype. The header comes once from djt/tops and the list from
 * djt/search. initData binds the list adapter, attaches the header built in initView and sends
 * both requests. After that, the pull-to-refresh listener installed in setOnClick drives further
 * getPartyInfoList calls through the shared page field. Each reply comes back through a Handler
 * callback: msg.what 0 carries a JSON body and 1 carries text that is shown as a toast. Tapping an
 * item in either list opens PartyInformationDetailsActivity with that article's id and url.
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

/**
 * 专题教育
 */

public class PartyEducationActivity extends BaseActivity {
    private ImageView backImage;
    private TextView titleTV;
    private XRefreshView xRefreshView;
    private RecyclerView recyclerView;
    /**
     * Inflated in initView and given to the list adapter as its header in initData;
     * topRecyclerView is looked up inside this view rather than in the activity layout.
     */
    private View headView;
    private RecyclerView topRecyclerView;

    /**
     * Pages start at 1. A pull-down resets the page to 1, and each non-silent load-more adds 1
     * before requesting, so after two load-mores the request sends page=3. A load-more that fails
     * subtracts its 1 again.
     */
    private int page = 1;
    /**
     * Replaced by the intent extra in initData and then sent unchanged in every request, including
     * those fired later by the refresh listener.
     */
    private String type = "";

    /**
     * Accumulates every page loaded so far: load-more appends to it, and pull-down clears it
     * before asking for page 1 again.
     */
    private PartyArticleAdapter partyArticleAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.party_micro_broadcast);
        // initData uses titleTV, xRefreshView and both recycler views, so those must already be
        // bound by initView before this call.
        initData();
    }

    private void initData() {
        titleTV.setText("专题教育");
        type = getIntent().getStringExtra("type");
        // Enables pull-up loading, which reaches onLoadMore in the listener set up in setOnClick.
        xRefreshView.setPullLoadEnable(true);

        partyArticleAdapter = new PartyArticleAdapter(PartyEducationActivity.this);
        recyclerView.setLayoutManager(new LinearLayoutManager(PartyEducationActivity.this));
        recyclerView.setAdapter(partyArticleAdapter);

        // The header is attached before any data arrives, so the top list can fill in whenever its
        // own reply comes back, independent of the paged list.
        partyArticleAdapter.setHeaderView(headView);

        getTopInfo(type);
        // The first load passes index 0, so its callback neither stops a refresh nor rolls back
        // page.
        getPartyInfoList(type, page, 0);
    }

    /**
     * Builds a fresh PartyArticleTopAdapter from the returned list each time a successful reply
     * arrives. An empty or null list leaves topRecyclerView without an adapter. Pull-down does not
     * call this method again.
     */
    private void getTopInfo(String type) {
        final Gson gson = new Gson();
        RequestBody requestBody = new FormBody.Builder()
                .add("type", type)
                .add("subtype", "JIAOYU")
                .build();
        WebClient.postAuthorization(Net.APP + "djt/tops", requestBody, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String info = (String) msg.obj;
                switch (msg.what) {
                    case 0:
                        // The body is parsed only when MatchTool accepts it; otherwise this
                        // message ends here with no toast from this code.
                        if (MatchTool.isJsonRight(PartyEducationActivity.this, info, true)) {
                            try {
                                ArticleModel articleModel = gson.fromJson(info, ArticleModel.class);
                                String code = articleModel.getCode();
                                // Only code "0" reads the data. Code 4001 shows the server message
                                // and opens LoginActivity, and any other code only shows the
                                // message.
                                if (code.equals("0")) {
                                    final List<Article> partyInfos = articleModel.getData();

                                    if (partyInfos != null && partyInfos.size() > 0) {
                                        PartyArticleTopAdapter partyArticleTopAdapter = new PartyArticleTopAdapter(PartyEducationActivity.this, partyInfos);
                                        topRecyclerView.setLayoutManager(new LinearLayoutManager(PartyEducationActivity.this));
                                        topRecyclerView.setAdapter(partyArticleTopAdapter);

                                        partyArticleTopAdapter.setOnItemClickLitener(new OperationBookAdapter.OnItemClickLitener() {
                                            @Override
                                            public void onItemClick(View view, int position) {
                                                // The listener keeps the list from this reply, and
                                                // the size check stops an out-of-range position from
                                                // reaching get().
                                                if (partyInfos != null && partyInfos.size() > position) {
                                                    Intent intent = new Intent(PartyEducationActivity.this, PartyInformationDetailsActivity.class);
                                                    String id = partyInfos.get(position).getId();
                                                    String webUrl = partyInfos.get(position).getUrl();
                                                    intent.putExtra("id", id);
                                                    intent.putExtra("webUrl", webUrl);
                                                    startActivity(intent);
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    if (code.equals("4001")) {
                                        ToastUtils.show(PartyEducationActivity.this, articleModel.getMsg());
                                        startActivity(LoginActivity.class);
                                    } else {
                                        ToastUtils.show(PartyEducationActivity.this, articleModel.getMsg());
                                    }
                                }
                            } catch (Exception ex) {
                                // A parse or data exception is printed and swallowed, so the
                                // header simply stays empty.
                                ex.printStackTrace();
                            }
                        }
                        break;
                    case 1:
                        ToastUtils.show(PartyEducationActivity.this, info);
                        break;
                    default:
                        break;
                }
                return false;
            }
        }));
    }

    /**
     * index tells the callback who asked: 0 is the first load, 1 is pull-down and 2 is load-more.
     * The page parameter shadows the field, so the rollback below names the field explicitly.
     */
    private void getPartyInfoList(String type, int page, final int index) {
        final Gson gson = new Gson();
        RequestBody requestBody = new FormBody.Builder()
                .add("page", "" + page)
                .add("type", type)
                .add("subtype", "JIAOYU")
                .build();
        WebClient.postAuthorization(Net.APP + "djt/search", requestBody, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String info = (String) msg.obj;
                boolean loaded = false;// 是否成功获取数据
                switch (msg.what) {
                    case 0:
                        if (MatchTool.isJsonRight(PartyEducationActivity.this, info, true)) {
                            try {
                                ArticleModel articleModel = gson.fromJson(info, ArticleModel.class);
                                String code = articleModel.getCode();
                                // loaded becomes true for code "0" even when the list is empty.
                                // For example, if load-more moves page to 4 and page 4 comes back
                                // empty, page stays 4 and the next load-more asks for 5.
                                if (code.equals("0")) {
                                    loaded = true;
                                    List<Article> partyInfos = articleModel.getData();
                                    if (partyInfos != null && partyInfos.size() > 0) {
                                        //adapter添加数据
                                        partyArticleAdapter.addDatas(partyInfos);
                                        // The listener is set again after every non-empty page. It
                                        // reads the adapter's current data, so a position from any
                                        // loaded page resolves to the right article.
                                        partyArticleAdapter.setOnItemClickListener(new PartyArticleAdapter.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(int position, Article data) {
                                                if (partyArticleAdapter.getDatas() != null && partyArticleAdapter.getDatas().size() > position) {
                                                    Intent intent = new Intent(PartyEducationActivity.this, PartyInformationDetailsActivity.class);
                                                    String id = partyArticleAdapter.getDatas().get(position).getId();
                                                    String webUrl = partyArticleAdapter.getDatas().get(position).getUrl();
                                                    intent.putExtra("id", id);
                                                    intent.putExtra("webUrl", webUrl);
                                                    startActivity(intent);
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    if (code.equals("4001")) {
                                        ToastUtils.show(PartyEducationActivity.this, articleModel.getMsg());
                                        startActivity(LoginActivity.class);
                                    } else {
                                        ToastUtils.show(PartyEducationActivity.this, articleModel.getMsg());
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        break;
                    case 1:
                        // A what-1 reply leaves loaded false, so a load-more that ends this way is
                        // rolled back below.
                        ToastUtils.show(PartyEducationActivity.this, info);
                        break;
                    default:
                        break;
                }

                // Runs after the switch for every message, whatever the outcome, so the refresh or
                // load-more indicator is always released for index 1 and 2.
                if (index == 1) {
                    xRefreshView.stopRefresh();
                } else if (index == 2) {
                    // 加载失败时页数回退，下次加载仍请求这一页
                    if (!loaded) {
                        // For example, page 2 becomes 3 on load-more; if that request fails, page
                        // returns to 2 and the next pull-up requests 3 again.
                        PartyEducationActivity.this.page--;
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

        // Inflated with no parent because the adapter, not a layout, places it.
        headView = LayoutInflater.from(this).inflate(R.layout.party_education_headview, null);
        topRecyclerView = (RecyclerView) headView.findViewById(R.id.PartyEducation_HeadView_TopRecyclerView);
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
                // Only a pull-down restarts the list; page is reset synchronously so the posted
                // task sends page=1.
                if (isPullDown) {
                    page = 1;
                    // Clearing and reloading are posted to the current thread's looper instead of
                    // running inside the listener callback.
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
                // Silent load-more events are ignored and leave page untouched.
                if (!isSilence) {
                    // The increment happens before the post, so the runnable reads the new value;
                    // the callback subtracts it again if the load fails.
                    page += 1;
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
        // Only the back button is handled here, and it closes this screen.
        switch (v.getId()) {
            case R.id.PartyMicroBroadcast_Back:
                finish();
                break;
        }
    }
}
