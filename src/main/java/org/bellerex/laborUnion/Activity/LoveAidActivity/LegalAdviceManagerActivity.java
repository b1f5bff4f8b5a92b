/*
 * Lists legal-advice inquiries for a manager page by page, with pull-down refresh and pull-up load
 * more. The activity owns the row list: advisoryReplyList is handed to the adapter once and then
 * changed in place, with notifyDataSetChanged after each change. initData builds the adapter and
 * asks for page 1 through getAdvisoryReplyList, using views that initView must already have bound;
 * the listener set in setOnClick drives all later requests. The type argument tells the reply
 * handler which indicator to stop, and the page field advances before load more and is restored
 * when that load fails.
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

/**
 * 法律援助管理者
 */

public class LegalAdviceManagerActivity extends BaseActivity {
    private ImageView backImage;
    private XRefreshView xRefreshView;
    private RecyclerView recyclerView;
    /**
     * Built with the shared list and the "LegalAdvice" string, and reads its rows from that same
     * list.
     */
    private AdvisoryReplyManagerAdapter adapter;

    private Gson gson;
    /**
     * Shared with the adapter, so it is only cleared or appended to in place; each change is
     * followed by notifyDataSetChanged.
     */
    private List<AdvisoryReply> advisoryReplyList = new ArrayList<>();
    /**
     * Last requested page, 1-based; reset by refresh, advanced by load more, and decremented after
     * a failed load more.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal_advice);

        initData();
    }

    private void initData() {
        gson = new Gson();
        adapter = new AdvisoryReplyManagerAdapter(LegalAdviceManagerActivity.this, advisoryReplyList, "LegalAdvice");
        recyclerView.setLayoutManager(new LinearLayoutManager(LegalAdviceManagerActivity.this));
        recyclerView.setAdapter(adapter);

        // The first load uses type 0, so the reply handler stops neither indicator.
        getAdvisoryReplyList(page, 0);
    }

    @Override
    protected void initView() {
        backImage = findViewById(R.id.LegalAdviceActivity_Back);
        xRefreshView = findViewById(R.id.LegalAdviceActivity_XRefreshView);
        recyclerView = findViewById(R.id.LegalAdviceActivity_RecyclerView);
    }

    @Override
    protected void setOnClick() {
        backImage.setOnClickListener(this);
        xRefreshView.setPullLoadEnable(true);//是否支持加载更多
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onRefresh(boolean isPullDown) {
                // Only a pull-down gesture refreshes; posting to a Handler runs the work after
                // this callback returns.
                if(isPullDown){
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing and notifying before the request removes the old rows at
                            // once; if page 1 then fails, the list stays empty.
                            advisoryReplyList.clear();
                            adapter.notifyDataSetChanged();
                            page = 1;
                            getAdvisoryReplyList(page, 1);
                        }
                    });
                }
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                if(!isSilence) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Advances before the request, for example from 2 to 3, so the request
                            // names the next page.
                            page = page + 1;
                            getAdvisoryReplyList(page, 2);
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
            case R.id.LegalAdviceActivity_Back:
                finish();
                break;
        }
    }

    /**
     * Sends pageIndex as the form field "page" to the manager inquiry endpoint; the reply arrives
     * on a Handler bound to the calling thread.
     */
    private void getAdvisoryReplyList(int pageIndex, final int type){
        RequestBody requestBody = new FormBody
                .Builder()
                .add("page", pageIndex + "")
                .build();
        WebClient.postAuthorization(Net.APP + "legalAdvice/manageAdvisory", requestBody, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String result = (String) msg.obj;
                boolean loaded = false;// 是否成功获取数据
                switch (msg.what){
                    case 0://获取数据成功
                        if (MatchTool.isJsonRight(LegalAdviceManagerActivity.this, result, true)){
                            try {
                                AdvisoryReplyModel advisoryReplyModel = gson.fromJson(result, AdvisoryReplyModel.class);
                                String code = advisoryReplyModel.getCode();
                                // Only code "0" sets loaded; rows are appended to the shared list,
                                // so a load-more page lands after the existing rows. An empty data
                                // list still counts as loaded: load more to page 3 with no rows
                                // keeps page at 3 and adds nothing.
                                if (code.equals("0")){
                                    loaded = true;
                                    List<AdvisoryReply> advisoryReplies = advisoryReplyModel.getData();
                                    if (advisoryReplies != null && advisoryReplies.size() > 0){
                                        advisoryReplyList.addAll(advisoryReplies);
                                        adapter.notifyDataSetChanged();
                                    }
                                }else if (code.equals("4001")){//未登录或者token过期
                                    ToastUtils.show(LegalAdviceManagerActivity.this, advisoryReplyModel.getMsg());
                                    // After the login redirect, loaded stays false, so a load more
                                    // request rolls the page back.
                                    startActivity(LoginActivity.class);
                                }else {
                                    ToastUtils.show(LegalAdviceManagerActivity.this, advisoryReplyModel.getMsg());
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        break;
                    // The failure branch shows the text carried in the message as is.
                    case 1:
                        ToastUtils.show(LegalAdviceManagerActivity.this, result);
                        break;
                }
                // Type 1 stops the refresh indicator, type 2 the load-more indicator, and type 0
                // leaves both alone.
                if (type == 1){
                    xRefreshView.stopRefresh();
                }else if (type == 2){
                    // 加载失败时页数回退，下次加载仍请求这一页
                    if (!loaded) {
                        page--;
                    }
                    xRefreshView.stopLoadMore();
                }
                return false;
            }
        }));
    }
}
