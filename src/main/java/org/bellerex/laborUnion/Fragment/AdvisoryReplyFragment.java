/*
 * Lists advisory replies fetched page by page from the legalAdvice/ownAdvisory endpoint with an
 * authorized POST and shows them in a RecyclerView inside an XRefreshView. Every load goes through
 * getAdvisoryReplyList, which appends each successful page to advisoryReplyList, the list the
 * adapter displays. The page field and that list are the state all paths share. Pull-down refresh
 * and showing the fragment again clear the list and restart at page 1, while a user load-more asks
 * for the next page and takes that step back if the load fails. The response callback uses the
 * adapter created in setOnClick, so the adapter must exist before any reply arrives.
 */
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

/**
 * 我的咨询回复页面
 */

public class AdvisoryReplyFragment extends BaseFragment {
    private XRefreshView xRefreshView;
    private RecyclerView recyclerView;
    private AdvisoryReplyAdapter adapter;

    /**
     * Next page number to request, starting at 1; pull-down and re-show reset it, load-more raises
     * it before requesting, and the load-more callback lowers it again on failure.
     */
    private int page = 1;
    /**
     * Backing list shared with the adapter; pages are appended to it, so it has to be cleared
     * before page 1 is requested again or rows would repeat.
     */
    private List<AdvisoryReply> advisoryReplyList = new ArrayList<>();

    private Gson gson;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_advisory_reply;
    }

    @Override
    protected void initView(View view) {
        xRefreshView = view.findViewById(R.id.AdvisoryReplyFragment_XRefreshView);
        recyclerView = view.findViewById(R.id.AdvisoryReplyFragment_RecyclerView);
    }

    @Override
    protected void initData() {
        gson = new Gson();
        getAdvisoryReplyList(page, 0);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment becomes visible again the list is rebuilt from page 1; index 0 means
        // no refresh indicator is stopped afterwards.
        if (!hidden){
            page = 1;
            advisoryReplyList.clear();
            adapter.notifyDataSetChanged();
            getAdvisoryReplyList(page, 0);
        }
    }

    @Override
    protected void setOnClick() {

        adapter = new AdvisoryReplyAdapter(advisoryReplyList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getFragmentContext()));
        recyclerView.setAdapter(adapter);

        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onRefresh(boolean isPullDown) {
                if (isPullDown) {
                    // Posting to a new Handler defers the reset and request to the current
                    // thread's message queue, so they run after this listener returns.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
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
                // Silent load-more is ignored; only a load-more the user triggers advances the
                // page.
                if (!isSilence) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // The page is raised before the request, so after the first page this
                            // asks for page 2; the callback rolls it back if that load fails.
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


    /**
     * Requests one page and handles the reply on a Handler; index says which indicator to stop,
     * with 0 for none, 1 for pull-down and 2 for load-more. The page parameter shadows the field,
     * so the rollback below has to name the field explicitly.
     */
    private void getAdvisoryReplyList(int page, final int index) {
        RequestBody requestBody = new FormBody.Builder()
                .add("page", "" + page)
                .build();
        WebClient.postAuthorization(Net.APP + "legalAdvice/ownAdvisory", requestBody, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String message = (String) msg.obj;
                boolean loaded = false;// 是否成功获取数据
                switch (msg.what) {
                    case 0:
                        // A msg.what of 0 carries the response body to validate and parse, and 1
                        // carries text that is only shown as a toast.
                        if (MatchTool.isJsonRight(getFragmentContext(), message, true)) {
                            try {
                                AdvisoryReplyModel advisoryReplyModel = gson.fromJson(message, AdvisoryReplyModel.class);
                                String code = advisoryReplyModel.getCode();
                                // Code "0" is success; "4001" shows the server message and opens
                                // LoginActivity, and any other code only shows the message.
                                if (code.equals("0")) {
                                    // A page counts as loaded even when its data is empty or null,
                                    // so an empty last page keeps the page number advanced.
                                    loaded = true;
                                    List<AdvisoryReply> advisoryReplies = advisoryReplyModel.getData();
                                    if (advisoryReplies != null && advisoryReplies.size() > 0) {
                                        advisoryReplyList.addAll(advisoryReplies);
                                        adapter.notifyDataSetChanged();
                                    }
                                } else if (code.equals("4001")) {
                                    ToastUtils.show(getFragmentContext(), advisoryReplyModel.getMsg());
                                    startActivity(LoginActivity.class);
                                } else {
                                    ToastUtils.show(getFragmentContext(), advisoryReplyModel.getMsg());
                                }
                            } catch (Exception e) {
                                // A parse or model error is only logged, and loaded stays false,
                                // so a load-more step is undone.
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 1:
                        ToastUtils.show(getFragmentContext(), message);
                        break;
                }
                if (index == 1) {
                    xRefreshView.stopRefresh();
                } else if (index == 2) {
                    // 加载失败时页数回退，下次加载仍请求这一页
                    if (!loaded) {
                        // Example: loading page 3 fails, so page drops back to 2 and the next
                        // load-more asks for page 3 again.
                        AdvisoryReplyFragment.this.page--;
                    }
                    xRefreshView.stopLoadMore();
                }
                return false;
            }
        }));
    }
}
