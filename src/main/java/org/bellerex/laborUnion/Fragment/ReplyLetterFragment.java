/*
 * Shows a paged list of question replies, fetched from qa/search, in a RecyclerView inside an
 * XRefreshView. replyLetterList is the one list the adapter shows. Every fetch appends to it, and
 * each reset clears it and sets page back to 1 first; a reset happens on first load, on becoming
 * visible again, or on pull-down. getReplyLetterList's index tells its callback who asked: 0 for
 * first load and re-show, 1 for pull-down, 2 for load-more. The callback uses it to stop the
 * matching animation. A failed load-more undoes its page increment.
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
import org.bellerex.laborUnion.Adapter.ReplyLetterAdapter;
import org.bellerex.laborUnion.Fragment.BaseFragment.BaseFragment;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Tools.MatchTool;
import org.bellerex.laborUnion.Tools.ToastUtils;
import org.bellerex.laborUnion.Web.Model.ReplyLetter;
import org.bellerex.laborUnion.Web.Model.ReplyLetterModel;
import org.bellerex.laborUnion.Web.Net.Net;
import org.bellerex.laborUnion.Web.WebClient;

/**
 * 问题回复的fragment
 */

public class ReplyLetterFragment extends BaseFragment {

    /**
     * The page to request, starting at 1. Load-more raises it before its request, and the callback
     * lowers it again if that page did not load.
     */
    private int page = 1;
    private XRefreshView xRefreshView;
    private RecyclerView recyclerView;
    /**
     * The adapter is built with this list, and the code only ever changes it in place, calling
     * notifyDataSetChanged after each clear or addAll.
     */
    private List<ReplyLetter> replyLetterList = new ArrayList<>();
    private ReplyLetterAdapter replyLetterAdapter;

    @Override
    protected void initData() {
        // Uses xRefreshView and recyclerView, so initView must have run before this.
        replyLetterAdapter = new ReplyLetterAdapter(getFragmentContext(), replyLetterList);
        this.xRefreshView.setPullLoadEnable(true);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getFragmentContext()));
        this.recyclerView.setAdapter(replyLetterAdapter);
        getReplyLetterList(page, 0);
    }

    /**
     * 获取回复问题的表
     */
    private void getReplyLetterList(int page, final int index){
        // The parameter page shadows the field of the same name, and only this argument is sent.
        RequestBody requestBody = new FormBody.Builder()
                .add("page", String.valueOf(page))
                .build();

        final Gson gson = new Gson();

        WebClient.postAuthorization(Net.APP + "qa/search", requestBody, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String message = (String) msg.obj;
                // Set only when the server code is 0, even if that page comes back empty. Request
                // failure, a rejected body, a parse error or another code all leave it false.
                boolean loaded = false;// 是否成功获取数据
                switch (msg.what){

                    case 0: //请求成功

                        if (MatchTool.isJsonRight(getFragmentContext(), message, true)){
                            try {
                                ReplyLetterModel replyLetterModel = gson.fromJson(message, ReplyLetterModel.class);
                                String code = replyLetterModel.getCode();

                                if (code.equals("0")){
                                    loaded = true;
                                    List<ReplyLetter> replyLetters = replyLetterModel.getData();
                                    // A null or empty page adds nothing and skips the redraw.
                                    if (replyLetters != null && replyLetters.size() > 0){
                                        replyLetterList.addAll(replyLetters);
                                        replyLetterAdapter.notifyDataSetChanged();
                                    }

                                }else {
                                    //重复登录
                                    if (code.equals("4001")){
                                        ToastUtils.show(getFragmentContext(), replyLetterModel.getMsg());
                                        startActivity(LoginActivity.class);
                                    }else {
                                        ToastUtils.show(getFragmentContext(), replyLetterModel.getMsg());
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;

                    case 1: //请求失败
                        ToastUtils.show(getFragmentContext(), message);
                        break;
                }
                // For index 0 neither branch runs, so no refresh animation is stopped and page is
                // never rolled back.
                if(index == 1){ // 下拉刷新
                    xRefreshView.stopRefresh();
                }else if(index == 2){ //加载更多
                    // 加载失败时页数回退，下次加载仍请求这一页
                    if (!loaded) {
                        // The outer this reaches the field past the shadowing parameter. Example:
                        // after page 2, a load-more sets page to 3; if that fails, page returns to
                        // 2 and the next load-more asks for 3 again. An empty page 3 with code 0
                        // counts as loaded, so page stays 3.
                        ReplyLetterFragment.this.page--;
                    }
                    xRefreshView.stopLoadMore();
                }
                return false;
            }
        }));
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden){
            // Each re-show restarts from page 1 with an empty list, so pages are never appended
            // twice across visits.
            this.page = 1;
            replyLetterList.clear();
            replyLetterAdapter.notifyDataSetChanged();
            getReplyLetterList(page, 0);
        }
    }

    @Override
    protected void initView(View view) {
        this.xRefreshView = (XRefreshView) view.findViewById(R.id.ReplyLetterFragment_XRefreshView);
        this.recyclerView = (RecyclerView)view.findViewById(R.id.ReplyLetterFragment_RecyclerView);
    }

    @Override
    protected void setOnClick() {
        this.xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh(boolean isPullDown) {

                //下拉刷新只刷新到最初始
                if (isPullDown){
                    page = 1;
                    // new Handler() binds to the current thread's looper, so the clear and the
                    // request run after this listener returns, in that order.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {

                            replyLetterList.clear();
                            replyLetterAdapter.notifyDataSetChanged();
                            getReplyLetterList(page, 1);
                        }
                    });

                }


            }

            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Silent load-more calls are ignored. page is raised here, before the posted
                // request reads it, so the callback can roll it back on failure.
                if(!isSilence){
                    page++;
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {

                            getReplyLetterList(page, 2);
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
    protected int getLayoutId() {
        return R.layout.fragment_reply_letter;
    }
}
