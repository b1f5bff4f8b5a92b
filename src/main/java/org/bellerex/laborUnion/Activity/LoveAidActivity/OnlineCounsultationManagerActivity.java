/*
 * Shows a paged list of advisory replies fetched from the eap/manageAdvisory endpoint, appending
 * each loaded page to one list that backs the adapter. initData loads page 1 when the screen
 * opens. Pulling down clears the list and reloads page 1, and loading more asks for the next page.
 * getOnlineAdvisoryReplyList takes an index telling which of these started it. Its callback uses
 * the index to stop the matching refresh animation and, for load more, to step the page counter
 * back when nothing was loaded.
 */
package org.bellerex.laborUnion.Activity.LoveAidActivity;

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
import org.bellerex.laborUnion.Adapter.AdvisoryReplyManagerAdapter;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Tools.MatchTool;
import org.bellerex.laborUnion.Tools.ToastUtils;
import org.bellerex.laborUnion.Web.Model.AdvisoryReply;
import org.bellerex.laborUnion.Web.Model.AdvisoryReplyModel;
import org.bellerex.laborUnion.Web.Net.Net;
import org.bellerex.laborUnion.Web.WebClient;

public class OnlineCounsultationManagerActivity extends BaseActivity{

    private ImageView backImage;// 返回
    private XRefreshView xRefreshView;
    private RecyclerView recyclerView;
    /**
     * Last page requested; starts at 1, is reset to 1 on pull-down and is stepped up by load more.
     */
    private int page = 1;
    private Gson gson;
    private AdvisoryReplyManagerAdapter adapter;
    /**
     * The same list instance the adapter was given, so it is changed in place with clear and
     * addAll followed by notifyDataSetChanged and is never replaced.
     */
    private List<AdvisoryReply> advisoryReplyList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_counsultation_manager);
        initData();
    }

    /**
     * 数据处理
     */
    private void initData() {
        gson = new Gson();
        adapter = new AdvisoryReplyManagerAdapter(this,advisoryReplyList,"EAP");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Index 0 marks the first load, after which the callback stops neither the refresh nor the
        // load-more animation.
        getOnlineAdvisoryReplyList(page,0);
    }

    @Override
    protected void initView() {
        backImage = (ImageView) findViewById(R.id.OnlineCounsultationManagerActivity_Back);
        xRefreshView = (XRefreshView) findViewById(R.id.OnlineCounsultationManagerActivity_XRefreshView);
        recyclerView = (RecyclerView) findViewById(R.id.OnlineCounsultationManagerActivity_RecyclerView);
    }

    @Override
    protected void setOnClick() {
        backImage.setOnClickListener(this);
        // 刷新
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onRefresh(boolean isPullDown) {
                if (isPullDown){
                    // The list is emptied and redrawn before the request goes out, so if the
                    // request fails the list stays empty until the next successful load.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            advisoryReplyList.clear();
                            adapter.notifyDataSetChanged();
                            page = 1;
                            getOnlineAdvisoryReplyList(page,1);// 下拉刷新
                        }
                    });
                }
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Silent load-more calls are ignored, so only a visible load more advances the
                // page.
                if (!isSilence){
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // The page is advanced before the request and goes back if it fails.
                            page++;
                            getOnlineAdvisoryReplyList(page,2);// 加载更多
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
        switch (v.getId()){
            case R.id.OnlineCounsultationManagerActivity_Back:// 返回
                finish();
                break;
        }
    }

    /**
     * 获取在线咨询回复列表
     */
    private void getOnlineAdvisoryReplyList(int page,final int index){
        // The page parameter shadows the field, which is why the callback writes back through
        // OnlineCounsultationManagerActivity.this.page.
        RequestBody requestBody = new FormBody.Builder()
                .add("page",""+page)// 页数
                .build();
        // The Handler is built on the calling thread, which is the UI thread for every call here,
        // so the callback may touch views and the adapter. msg.what is 0 when a response arrived
        // and 1 on failure, and msg.obj holds the body or the text to show.
        WebClient.postAuthorization(Net.APP + "eap/manageAdvisory", requestBody,new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String responseResult = (String) msg.obj;
                // Stays false on every path except code "0": JSON the check rejects, parse
                // exceptions, error codes and failure messages all leave it false.
                boolean loaded = false;// 是否成功获取数据
                switch (msg.what){
                    case 0:// 成功
                        if (MatchTool.isJsonRight(OnlineCounsultationManagerActivity.this,responseResult,true)){
                            try {
                                AdvisoryReplyModel advisoryReplyModel = gson.fromJson(responseResult, AdvisoryReplyModel.class);
                                String code = advisoryReplyModel.getCode();// 状态码
                                // Code "0" counts as loaded even when data is null or empty, so an
                                // empty last page keeps the advanced page number; the break then
                                // leaves the switch and skips the error toasts below.
                                if (code.equals("0")){// 调用接口成功
                                    loaded = true;
                                    List<AdvisoryReply> advisoryReplies = advisoryReplyModel.getData();
                                    if (advisoryReplies != null && advisoryReplies.size() > 0){
                                        advisoryReplyList.addAll(advisoryReplies);
                                        adapter.notifyDataSetChanged();
                                    }
                                    break;
                                }
                                // Code 4001 shows the server message and opens the login screen;
                                // any other code only shows the message.
                                if (code.equals("4001")) {
                                    ToastUtils.show(OnlineCounsultationManagerActivity.this, advisoryReplyModel.getMsg());
                                    startActivity(LoginActivity.class);
                                } else {
                                    ToastUtils.show(OnlineCounsultationManagerActivity.this, advisoryReplyModel.getMsg());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 1:// 失败
                        ToastUtils.show(OnlineCounsultationManagerActivity.this,responseResult);
                        break;
                }
                // Each animation is stopped whatever the outcome, so the header or footer does not
                // stay spinning. Example: load more moves page from 2 to 3; if that request fails,
                // page returns to 2 and the next load more asks for 3 again.
                if (index == 1){
                    xRefreshView.stopRefresh();
                }else if (index == 2){
                    // 加载失败时页数回退，下次加载仍请求这一页
                    if (!loaded) {
                        OnlineCounsultationManagerActivity.this.page--;
                    }
                    xRefreshView.stopLoadMore();
                }
                return false;
            }
        }));
    }
}
