/*
 * Lists featured EAP questions page by page under a header row that opens online consultation, and
 * routes that tap by login token, employee id and roles. initData reads the token, the employee id
 * and the cached role list, then asks for page 1; setOnClick wires the adapter, the header and the
 * pull-to-refresh listener. Every page request goes through getBestQuestionList, whose type
 * argument says who asked: 0 for the first load, 1 for a pull-down refresh, 2 for load more. The
 * shared page field holds the last requested page: refresh resets it to 1, load more increments it
 * before the request, and the reply handler rolls it back when load more fails.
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
 * EAP
 */

public class EAPActivity extends BaseActivity {
    private ImageView backImage;
    private RecyclerView recyclerView;
    /**
     * The adapter holds the displayed rows itself: pages are appended with addDatas and removed
     * with clearDatas.
     */
    private BestQuestionAdapter adapter;
    private XRefreshView xRefreshView;
    /**
     * Inflated in initView and attached as the adapter header in setOnClick, so the consultation
     * entry scrolls with the list.
     */
    private View headView;
    private RelativeLayout onlineConsultantRL;

    private Gson gson;
    /**
     * Last requested page, 1-based; written by refresh and load more, and decremented by the reply
     * handler after a failed load more.
     */
    private int page = 1;
    private List<AdvisoryReply> advisoryReplyList = new ArrayList<>();
    /**
     * Copied once in initData from cached personal information; the consultation tap reads this
     * copy, not the cache.
     */
    private ArrayList<Role> roleList = new ArrayList<>();
    private String loginToken = "";
    private String empid = "";
    /**
     * Set when the role loop finds the manager role name; checked right after the loop to decide
     * whether the main consultation screen opens.
     */
    private boolean isEAPAct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eap);

        initData();
    }

    private void initData() {
        gson = new Gson();
        loginToken = CacheData.getLoginToken(MainApp.getContext());
        empid = CacheData.getEmpid(MainApp.getContext());

        PersonalInformation personalInformation = CacheData.getPersonalInformation(MainApp.getContext());
        if(personalInformation != null){
            ArrayList<Role> role = personalInformation.getRole();
            if(role != null){
                roleList.addAll(role);
            }
        }

        // The first load uses type 0, so the reply handler stops neither the refresh nor the
        // load-more indicator.
        getBestQuestionList(page, 0);
    }

    @Override
    protected void initView() {
        backImage = findViewById(R.id.EAPActivity_Back);
        xRefreshView = findViewById(R.id.EapActivity_XRefreshView);
        recyclerView = findViewById(R.id.EapActivity_RecyclerView);

        // Inflated with no parent because the adapter attaches it later as its header.
        headView = LayoutInflater.from(EAPActivity.this).inflate(R.layout.activity_eap_headview, null);
        onlineConsultantRL = headView.findViewById(R.id.EapActivity_OnlineConsultantRelativeLayout);
    }

    @Override
    protected void setOnClick() {
        adapter = new BestQuestionAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(EAPActivity.this));
        recyclerView.setAdapter(adapter);
        adapter.setHeaderView(headView);
        backImage.setOnClickListener(this);
        onlineConsultantRL.setOnClickListener(this);
        xRefreshView.setPullLoadEnable(true);//是否支持加载更多
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onRefresh(boolean isPullDown) {
                // Only a pull-down gesture triggers a refresh; the work is posted to a Handler so
                // it runs after this callback returns.
                if(isPullDown){
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Rows are cleared before the request, so the list stays empty until
                            // page 1 arrives, and stays empty if that request fails.
                            adapter.clearDatas();
                            page = 1;
                            getBestQuestionList(page, 1);
                        }
                    });
                }
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Silent load-more calls are ignored; only user-driven ones fetch the next page.
                if(!isSilence) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // The page advances before the request, for example from 1 to 2,
                            // and goes back if the reply is a failure.
                            page = page + 1;
                            getBestQuestionList(page, 2);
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
            case R.id.EAPActivity_Back:
                finish();
                break;
            case R.id.EapActivity_OnlineConsultantRelativeLayout://在线咨询
                // Both values are read from the cache again on each tap, so a login made after
                // this screen opened is taken into account.
                loginToken = CacheData.getLoginToken(MainApp.getContext());
                empid = CacheData.getEmpid(MainApp.getContext());
                // Checks run in order: no token opens login; a token with an employee id goes to
                // consultation; a token without one shows the notice dialog.
                if (TextUtils.isEmpty(loginToken)){//未登录，跳转登录
                    startActivity(LoginActivity.class);
                }else if (!TextUtils.isEmpty(empid)){
                    //没有角色时默认跳转在线咨询主页
                    if(roleList.size() == 0)
                    {
                        startActivity(OnlineConsultationMainActivity.class);
                    }
                    else
                    {
                    // The role name must match exactly; for example, roles ["EAP担当", "staff"] open
                    // the manager screen at the first match, while roles without that name open
                    // the main consultation screen.
                    for (Role role : roleList) {
                        if (role.getRoleName().equals("EAP担当")) {
                            isEAPAct = true;
                            startActivity(OnlineCounsultationManagerActivity.class);
                            break;
                        }
                    }
                    if (!isEAPAct) {
                        //有员工的id，说明是员工，但是还不是管理者，所以跳转在线咨询主页（有咨询信息单的页面）
                        startActivity(OnlineConsultationMainActivity.class);
                    }

                    }
                }else {//没有员工id，说明是家属
                    // A single button that only dismisses the dialog; nothing else happens for a
                    // user without an employee id.
                    AlertDialog.Builder builder = new AlertDialog.Builder(EAPActivity.this)
                            .setTitle("温馨提示")
                            .setMessage("只有员工才能使用")
                            .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                    builder.show();
                }
                break;
        }
    }

    /**
     * Sends pageIndex as the form field "page" to the featured-questions endpoint; the reply comes
     * back on a Handler bound to the calling thread, and type decides which indicator to stop
     * afterwards.
     */
    private void getBestQuestionList(int pageIndex, final int type){
        RequestBody requestBody = new FormBody
                .Builder()
                .add("page", pageIndex + "")
                .build();
        WebClient.postAuthorization(Net.APP + "eap/elite", requestBody, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String result = (String) msg.obj;
                boolean loaded = false;// 是否成功获取数据
                switch (msg.what){
                    case 0://获取数据成功
                        // Only a reply that isJsonRight accepts and that carries code "0" counts
                        // as loaded. An empty data list still counts, so the page number is kept;
                        // for example, load more from page 3 asks for 4, gets code "0" with no
                        // rows, and page stays 4 with nothing added.
                        if (MatchTool.isJsonRight(EAPActivity.this, result, true)){
                            try {
                                AdvisoryReplyModel advisoryReplyModel = gson.fromJson(result, AdvisoryReplyModel.class);
                                String code = advisoryReplyModel.getCode();
                                if (code.equals("0")){
                                    loaded = true;
                                    List<AdvisoryReply> advisoryReplies = advisoryReplyModel.getData();
                                    if (advisoryReplies != null && advisoryReplies.size() > 0){
                                        adapter.addDatas(advisoryReplies);
                                    }
                                }else if (code.equals("4001")){//未登录或者token过期
                                    ToastUtils.show(EAPActivity.this, advisoryReplyModel.getMsg());
                                    // After a login redirect, loaded stays false, so a load more
                                    // request still rolls the page back.
                                    startActivity(LoginActivity.class);
                                }else {
                                    ToastUtils.show(EAPActivity.this, advisoryReplyModel.getMsg());
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 1://获取数据失败
                        ToastUtils.show(EAPActivity.this, result);
                        break;
                }
                // Type 1 stops the refresh indicator and type 2 the load-more indicator; type 0,
                // the first load, touches neither.
                if (type == 1){//刷新
                    xRefreshView.stopRefresh();
                }else if (type == 2){//加载更多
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
