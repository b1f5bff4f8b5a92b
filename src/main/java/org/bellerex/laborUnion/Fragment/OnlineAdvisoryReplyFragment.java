package org.bellerex.laborUnion.Fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.bellerex.laborUnion.Activity.Login.LoginActivity;
import org.bellerex.laborUnion.Adapter.AdvisoryReplyAdapter;
import org.bellerex.laborUnion.Fragment.BaseFragment.BaseFragment;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Tools.MatchTool;
import org.bellerex.laborUnion.Tools.ToastUtils;
import org.bellerex.laborUnion.Web.Model.AdvisoryReply;
import org.bellerex.laborUnion.Web.Model.AdvisoryReplyModel;
import org.bellerex.laborUnion.Web.Net.Net;
import org.bellerex.laborUnion.Web.WebClient;

public class OnlineAdvisoryReplyFragment extends BaseFragment {
    private XRefreshView xRefreshView;
    private RecyclerView recyclerView;
    private AdvisoryReplyAdapter adapter;
    private int page = 1;
    private List<AdvisoryReply> advisoryReplyList = new ArrayList<>();
    private Gson gson;

    @Override
    protected void initData() {
        gson = new Gson();
        adapter = new AdvisoryReplyAdapter(advisoryReplyList);
        xRefreshView.setPullLoadEnable(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getFragmentContext()));
        recyclerView.setAdapter(adapter);

        getOnlineAdvisoryReplyList(page, 0);
    }

    @Override
    protected void initView(View rootView) {
        xRefreshView = (XRefreshView) rootView.findViewById(R.id.OnlineAdvisoryReplyFragment_XRefreshView);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.OnlineAdvisoryReplyFragment_RecyclerView);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden){
            page = 1;
            advisoryReplyList.clear();
            adapter.notifyDataSetChanged();
            getOnlineAdvisoryReplyList(page, 0);
        }
    }

    @Override
    protected void setOnClick() {
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onRefresh(final boolean isPullDown) {
                if (isPullDown) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            advisoryReplyList.clear();
                            adapter.notifyDataSetChanged();
                            page = 1;
                            getOnlineAdvisoryReplyList(page, 1);
                        }
                    });
                }
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                if (!isSilence)
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            page++;
                            getOnlineAdvisoryReplyList(page, 2);
                        }
                    });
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
    protected int getLayoutId() {
        return R.layout.fragment_onlineadvisoryreply;
    }

    private void getOnlineAdvisoryReplyList(int page, final int index) {
        RequestBody requestBody = new FormBody.Builder().
                add("page", "" + page).build();

        WebClient.postAuthorization(Net.APP + "eap/ownAdvisory",
                requestBody, new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        String msgReturn = (String) msg.obj;
                        boolean loaded = false;// 是否成功获取数据
                        switch (msg.what) {
                            case 0:
                                if (MatchTool
                                        .isJsonRight(getFragmentContext(), msgReturn, true)) {
                                    try {
                                        AdvisoryReplyModel advisoryReplyModel =
                                                gson.fromJson(msgReturn, AdvisoryReplyModel.class);
                                        String code = advisoryReplyModel.getCode(); //返回码
                                        if (code.equals("0")) {
                                            loaded = true;
                                            List<AdvisoryReply> advisoryReplies =
                                                    advisoryReplyModel.getData();
                                            if (advisoryReplies != null && advisoryReplies.size() > 0) {
                                                advisoryReplyList.addAll(advisoryReplies);
                                                adapter.notifyDataSetChanged(); //数据变动通知adapter更新数据
                                            }
                                        } else if (code.equals("4001")) { //登录过期
                                            ToastUtils.show(getFragmentContext(), advisoryReplyModel.getMsg());
                                            startActivity(LoginActivity.class);
                                        } else {
                                            ToastUtils.show(getFragmentContext(), advisoryReplyModel.getMsg());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case 1:
                                ToastUtils.show(getFragmentContext(), msgReturn);
                                break;
                        }

                        if (index == 1) xRefreshView.stopRefresh();
                        else if (index == 2) {
                            // 加载失败时页数回退，下次加载仍请求这一页
                            if (!loaded) {
                                OnlineAdvisoryReplyFragment.this.page--;
                            }
                            xRefreshView.stopLoadMore();
                        }
                        return false;
                    }
                }));
    }
}
