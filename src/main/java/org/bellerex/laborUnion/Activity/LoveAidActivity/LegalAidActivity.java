/*
 * Shows a paged list of question-and-answer items fetched from the legalAdvice/elite endpoint,
 * with a header row that leads to asking a question. initData caches the login token, employee id
 * and role list, then requests page 1. setOnClick builds the adapter, attaches the header and
 * wires pull-down refresh and load-more; each calls getBestQuestionList with its own index so the
 * shared reply handler knows which indicator to stop. The page field is the shared cursor: refresh
 * resets it to 1, load-more advances it, and a failed load-more steps it back. Tapping the header
 * checks login, then employee id, then roles, before choosing which question screen to open.
 */
package org.bellerex.laborUnion.Activity.LoveAidActivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.bellerex.laborUnion.Activity.BaseActivity.BaseActivity;
import org.bellerex.laborUnion.Activity.Login.LoginActivity;
import org.bellerex.laborUnion.Adapter.BestQuestionAdapter;
import org.bellerex.laborUnion.Application.MainApp;
import org.bellerex.laborUnion.CommonBaseData.CacheData;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Tools.MatchTool;
import org.bellerex.laborUnion.Tools.ToastUtils;
import org.bellerex.laborUnion.Web.Model.AdvisoryReply;
import org.bellerex.laborUnion.Web.Model.AdvisoryReplyModel;
import org.bellerex.laborUnion.Web.Model.PersonalInformation;
import org.bellerex.laborUnion.Web.Model.Role;
import org.bellerex.laborUnion.Web.Net.Net;
import org.bellerex.laborUnion.Web.WebClient;

/**
 * 法律援助界面
 */


public class LegalAidActivity extends BaseActivity {

    private ImageView backImage;

    private XRefreshView xRefreshView;
    private RecyclerView recyclerView;
    private BestQuestionAdapter adapter;

    private View headView;// 头布局
    private RelativeLayout legalAdviceRL;

    /**
     * Next page to request. Pull-down refresh resets it to 1, load-more increments it before
     * sending, and a failed load-more decrements it again. For example, a failed request for page
     * 3 leaves it at 2, so the next load-more asks for page 3 again.
     */
    private int page = 1;

    private List<AdvisoryReply> advisoryReplyList = new ArrayList<>();

    private Gson gson;

    /**
     * Read in initData and again on each tap on ask. An empty token sends the user to login; an
     * empty empid blocks asking a question.
     */
    private String loginToken = "";
    private String empid = "";
    /**
     * Set to true by the first matching role and never reset, so after the role loop it only tells
     * whether the manager screen was already opened.
     */
    private boolean isLegalAct;// 是否为法务
    /**
     * Filled once in initData from the cached profile and not reread on later taps, unlike the
     * token and empid. It stays empty when there is no profile or the profile has no role list.
     */
    private ArrayList<Role> roleList = new ArrayList<Role>();// 承担角色链表


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal_aid);

        initData();


    }

    private void initData() {
        gson = new Gson();

        loginToken = CacheData.getLoginToken(MainApp.getContext());
        empid = CacheData.getEmpid(MainApp.getContext());
        PersonalInformation personalInformation = CacheData.getPersonalInformation(MainApp.getContext());
        if (personalInformation != null) {
            ArrayList<Role> role = personalInformation.getRole();
            if (role != null) {
                roleList.addAll(role);
            }
        }

        // The initial load uses index 0, so its reply stops neither the refresh nor the load-more
        // indicator.
        getBestQuestionList(page, 0);
    }

    @Override
    protected void initView() {
        backImage = (ImageView) findViewById(R.id.LegalAidActivity_Back);
        xRefreshView = (XRefreshView) findViewById(R.id.LegalAidActivity_XRefreshView);
        recyclerView = (RecyclerView) findViewById(R.id.LegalAidActivity_RecyclerView);

        // Inflated without a parent because the adapter hosts it as the list header in setOnClick.
        // The ask row is found inside this view, so its click listener is bound through headView.
        headView = LayoutInflater.from(this).inflate(R.layout.activity_legalaid_headview, null);
        legalAdviceRL = (RelativeLayout) headView.findViewById(R.id.LegalAidActivity_LegalAdviceRelativeLayout);

    }

    @Override
    protected void setOnClick() {

        adapter = new BestQuestionAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setHeaderView(headView);

        backImage.setOnClickListener(this);
        legalAdviceRL.setOnClickListener(this);


        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                if (isPullDown) {
                    // Clearing the adapter and resetting page are posted to the handler's queue,
                    // so they run after this callback returns. The request uses index 1, so its
                    // reply stops the pull-down indicator.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.clearDatas();
                            page = 1;
                            getBestQuestionList(page, 1);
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
            public void onRefresh() {

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Silent load-more is ignored. Otherwise page advances before the request, and the
                // reply, tagged with index 2, undoes that step if nothing was loaded.
                if (!isSilence) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            page++;
                            getBestQuestionList(page, 2);
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.LegalAidActivity_Back:// 返回按钮
                finish();
                break;

            // 我要提问
            case R.id.LegalAidActivity_LegalAdviceRelativeLayout:
                loginToken = CacheData.getLoginToken(MainApp.getContext());
                empid = CacheData.getEmpid(MainApp.getContext());
                if (TextUtils.isEmpty(loginToken)) {
                    startActivity(LoginActivity.class);
                } else {// 已经登陆

                    if (TextUtils.isEmpty(empid)) {// 员工号为null
                        new AlertDialog.Builder(this)
                                .setTitle("温馨提示")
                                .setMessage("只有员工才能使用")
                                .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();

                    } else {

                        // With no roles the ordinary question screen opens. Otherwise the first
                        // role whose name is exactly "法律担当" opens the manager screen and ends the
                        // loop. The main screen opens only if no role matched.
                        if (roleList.size() == 0) {
                            startActivity(LegalAdviceMainActivity.class);
                        } else {
                            for (Role role : roleList) {
                                if (role.getRoleName().equals("法律担当")) {
                                    isLegalAct = true;
                                    startActivity(LegalAdviceManagerActivity.class);
                                    break;
                                }
                            }

                            if (isLegalAct == false) {
                                startActivity(LegalAdviceMainActivity.class);
                            }
                        }
                    }
                }
                break;
        }
    }


    /**
     * 获取法律援助的在线法律咨询主页列表
     */
    private void getBestQuestionList(int page, final int index) {
        // Only the page number is sent. The index argument does not reach the request; it only
        // picks what to stop afterwards: 0 nothing, 1 the refresh indicator, 2 the load-more
        // indicator.
        RequestBody requestBody = new FormBody.Builder()
                .add("page", page + "")// 页码
                .build();

        WebClient.postAuthorization(Net.APP + "legalAdvice/elite", requestBody, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // what 0 carries the response body; what 1 carries an error text that is shown
                // as-is. loaded becomes true only for code "0", even when that page holds no
                // items, so an empty page still keeps the advanced page number.
                String message = (String) msg.obj;
                boolean loaded = false;// 是否成功获取数据
                switch (msg.what) {
                    case 0:
                        if (MatchTool.isJsonRight(LegalAidActivity.this, message, true)) {
                            AdvisoryReplyModel advisoryReplyModel;

                            try {
                                advisoryReplyModel = gson.fromJson(message, AdvisoryReplyModel.class);
                                String code = advisoryReplyModel.getCode();
                                // Code "4001" shows the server message and opens the login screen;
                                // any other non-zero code only shows the message.
                                if (code.equals("0")) {
                                    loaded = true;
                                    List<AdvisoryReply> advisoryReplies = advisoryReplyModel.getData();
                                    if (advisoryReplies != null&&advisoryReplies.size()>0) {
                                        adapter.addDatas(advisoryReplies);
                                    }
                                } else if(code.equals("4001")){
                                    ToastUtils.show(LegalAidActivity.this, advisoryReplyModel.getMsg());
                                    startActivity(LoginActivity.class);

                                }else {
                                    ToastUtils.show(LegalAidActivity.this, advisoryReplyModel.getMsg());
                                }


                            } catch (Exception e) {
                                // Parse failures land here, including a response without a code,
                                // where code.equals throws. They are only printed, and loaded
                                // stays false.
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 1:
                        ToastUtils.show(LegalAidActivity.this, message);
                        break;
                }

                // Runs after every handled reply whatever the outcome, so the indicator for that
                // request is stopped. page must be qualified with the activity because the
                // parameter of the same name shadows the field.
                if (index == 1) {
                    xRefreshView.stopRefresh();
                } else if (index == 2) {
                    // 加载失败时页数回退，下次加载仍请求这一页
                    if (!loaded) {
                        LegalAidActivity.this.page--;
                    }
                    xRefreshView.stopLoadMore();
                }
                return false;
            }
        }));

    }
}
