/*
 * Lists party ("DANG") or youth league ("TUAN") applications for review, with the kind chosen by
 * the "type" extra of the launching intent. initData reads the cached user for the user id and
 * reviewer role, builds the adapter over the matching list, and loads page 1 through getCheckList,
 * which posts the page to the type's server path and appends the returned items to that list.
 * Pull-down and returning to the screen clear the list and reload from page 1; pull-up asks for
 * the next page. Tapping an item opens a screen chosen from its review state and, for party items,
 * the user's role.
 */
package org.bellerex.laborUnion.Activity.Party;

import android.content.Intent;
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

import org.bellerex.laborUnion.Activity.BaseActivity.BaseActivity;
import org.bellerex.laborUnion.Activity.Login.LoginActivity;
import org.bellerex.laborUnion.Adapter.CheckListAdapter;
import org.bellerex.laborUnion.Application.MainApp;
import org.bellerex.laborUnion.CommonBaseData.CacheData;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Tools.MatchTool;
import org.bellerex.laborUnion.Tools.ToastUtils;
import org.bellerex.laborUnion.Web.Model.PartyApply;
import org.bellerex.laborUnion.Web.Model.PartyApplyListModel;
import org.bellerex.laborUnion.Web.Model.PersonalInformation;
import org.bellerex.laborUnion.Web.Model.Role;
import org.bellerex.laborUnion.Web.Model.TuanApply;
import org.bellerex.laborUnion.Web.Model.TuanApplyListModel;
import org.bellerex.laborUnion.Web.Net.Net;
import org.bellerex.laborUnion.Web.WebClient;

public class CheckListActivity extends BaseActivity{

    private ImageView backImage;
    private XRefreshView xRefreshView;
    private RecyclerView recyclerView;

    /**
     * Next page to request; page 1 is the first, and it is set back to 1 whenever the list is
     * cleared.
     */
    private int page=1;
    private Gson gson;
    private CheckListAdapter adapter;
    /**
     * Pages of party items accumulate here. Only one of the two lists is used, according to type,
     * and both are only cleared or appended to in place, never reassigned.
     */
    private List<PartyApply> partyApplyList= new ArrayList<>();
    private ArrayList<TuanApply> tuanApplyList= new ArrayList<>();

    /**
     * Either "DANG" or "TUAN"; it selects the list, the adapter constructor, the request path and
     * the detail screens.
     */
    private String type="";
    /**
     * Sent with party list requests only; stays empty when no personal information is cached.
     */
    private String userId="";
    /**
     * Whichever of the three reviewer role names the user holds, or empty; it picks the detail
     * screen for party items.
     */
    private String partyIdentity="";
    private String path="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_list);


        initData();

    }

    /**
     * Uses recyclerView, so the views must already be bound; it expects the "type" extra, and the
     * values handled are "DANG" and "TUAN".
     */
    private void initData() {
        Intent intent=getIntent();
        gson= new Gson();
        type=intent.getStringExtra("type");

        PersonalInformation personalInformation = CacheData.getPersonalInformation(MainApp.getContext());
        if(personalInformation!=null){
            userId=personalInformation.getUserId();
            List<Role> role = personalInformation.getRole();
            if(role!=null){
                // If the user holds more than one of the three roles, the one later in the list
                // wins, since each match overwrites partyIdentity.
                for(Role r:role){
                    String roleName=r.getRoleName();
                    if(roleName.equals("党支部书记")||roleName.equals("党办担当")||roleName.equals("党办主任")){
                        partyIdentity=roleName;
                    }
                }
            }

        }


        // The party adapter is also given the reviewer role; the youth league adapter gets only
        // its list.
        if(type.equals("DANG")){
            adapter= new CheckListAdapter(partyApplyList,partyIdentity);
        }else if(type.equals("TUAN")){
            adapter= new CheckListAdapter(tuanApplyList);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);


        adapter.setOnItemClickListener(new CheckListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent=null;
                // position indexes the list of the current type; the size check only guards
                // against an empty list.
                if(type.equals("DANG")){
                    if(partyApplyList!=null&&partyApplyList.size()>0){
                        PartyApply partyApply= partyApplyList.get(position);
                        //actState 当前审核状态
                        int state=partyApply.getActState();

                        // Each reviewer level has its own pending and rejected state codes, and
                        // every other state opens the pass screen. Example: state 2 seen by
                        // "党支部书记" is neither 1 nor -1, so PartyCheckPassActivity opens, while the
                        // same item opens PartyBranchSecretaryActivity for "党办担当".
                        if(partyIdentity.equals("党支部书记")){
                            if(state==1){
                                //未给出审核意见界面
                                intent= new Intent(CheckListActivity.this,PartyBranchActivity.class);
                            }else if(state==-1){
                                //已驳回
                                intent= new Intent(CheckListActivity.this,PartyCheckFailActivity.class);
                            }else {
                                //通过
                                intent=new Intent(CheckListActivity.this,PartyCheckPassActivity.class);
                            }
                        }else if(partyIdentity.equals("党办担当")){
                            if(state==2){
                                intent= new Intent(CheckListActivity.this,PartyBranchSecretaryActivity.class);
                            }else if(state==-2){
                                intent= new Intent(CheckListActivity.this,PartyCheckFailActivity.class);
                            }else {
                                //通过
                                intent=new Intent(CheckListActivity.this,PartyCheckPassActivity.class);
                            }
                        }else if(partyIdentity.equals("党办主任")){
                            // For "党办主任" the rejected state is 0, not a negative number.
                            if(state==3){
                                intent= new Intent(CheckListActivity.this,PartyPlayActivity.class);
                            }else if(state==0){
                                intent= new Intent(CheckListActivity.this,PartyCheckFailActivity.class);
                            }else {
                                //通过
                                intent=new Intent(CheckListActivity.this,PartyCheckPassActivity.class);
                            }
                        }

                        // A user who holds none of the three roles gets no screen.
                        if(intent!=null){
                            // The item and the role travel as extras under these keys for the
                            // opened screen to read.
                            intent.putExtra("PartyApply",partyApply);
                            intent.putExtra("PartyIdentity",partyIdentity);
                            startActivity(intent);
                        }


                    }
                }else if(type.equals("TUAN")){
                    if(tuanApplyList!=null&&tuanApplyList.size()>0){
                        TuanApply tuanApply= tuanApplyList.get(position);
                        int state=tuanApply.getActState();
                        //-1 说明是已驳回
                        if(state==-1){
                            // A rejected youth league item opens the failed screen whatever its
                            // actTuanSecretary value.
                            intent= new Intent(CheckListActivity.this,GroupCheckFailedActivity.class);
                        }else {
                            // For any other state, actTuanSecretary 1 means the secretary approved
                            // and 0 means the item still awaits approval.
                            int tuanSecretary= tuanApply.getActTuanSecretary();
                            if(tuanSecretary==1){
                                //已通过
                                intent= new Intent(CheckListActivity.this,GroupCheckPassActivity.class);

                            }else if(tuanSecretary==0){
                                //未审批
                                intent= new Intent(CheckListActivity.this,YouthLeagueBranchActivity.class);
                            }
                        }

                        intent.putExtra("TuanApply",tuanApply);
                        startActivity(intent);

                    }
                }

            }
        });



        // First load: refreshType 0 leaves both refresh indicators alone.
        getCheckList(page, type, 0);

    }

    /**
     * Coming back to this screen, for instance from a detail screen after a review, rebuilds the
     * list from page 1 so changed states show. The list is cleared and the adapter notified before
     * the request, so old rows do not mix with the new page.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if(type.equals("DANG")){
            partyApplyList.clear();
        }else if(type.equals("TUAN")){
            tuanApplyList.clear();
        }
        adapter.notifyDataSetChanged();
        page=1;
        getCheckList(page, type , 0);

    }

    @Override
    protected void initView() {
        backImage= (ImageView) findViewById(R.id.CheckListActivity_Back);
        xRefreshView= (XRefreshView) findViewById(R.id.CheckListActivity_XRefreshView);
        recyclerView= (RecyclerView) findViewById(R.id.CheckListActivity_RecyclerView);
    }

    @Override
    protected void setOnClick() {
        backImage.setOnClickListener(this);

        // Enables pull-up loading, which reaches onLoadMore.
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onRefresh(boolean isPullDown) {
                // Only a pull-down gesture reloads: the list is cleared, page is reset to 1, and
                // refreshType 1 makes the callback stop the refresh header.
                if(isPullDown){
                    // The work is posted to the queue of the current thread's looper, so it runs
                    // after the listener returns.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            if(type.equals("DANG")){
                                partyApplyList.clear();
                            }else if(type.equals("TUAN")){
                                tuanApplyList.clear();
                            }
                            adapter.notifyDataSetChanged();

                            page=1;
                            getCheckList(page, type , 1);
                        }
                    });
                }
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Silent load-more events are ignored. Otherwise refreshType 2 makes the callback
                // stop the footer and restore page on failure.
                if (!isSilence) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // The page number advances before the request is sent, and goes back
                            // if the request fails.
                            page++;
                            getCheckList(page, type , 2);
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
            case R.id.CheckListActivity_Back:
                finish();
                break;
        }
    }

    /**
     * @param refreshType
     *  0. 普通
     *  1. 下拉
     *  2. 上拉
     */
    private void getCheckList(int page,String type,int refreshType) {
        // The page parameter, not the field, goes into the form.
        FormBody.Builder bulder= new FormBody.Builder().add("page",""+page);
        // Party requests also send userId and use dang/findAuditAll; youth league requests send
        // only the page and use tuan/tuanSecretaryFindAll.
        if(type.equals("DANG")){
            bulder.add("userId",userId);
            path="dang/findAuditAll";
        }else if(type.equals("TUAN")){
            path="tuan/tuanSecretaryFindAll";
        }
        FormBody formBody=bulder.build();
        // The outcome arrives through this Handler: what 0 carries the response body and what 1 an
        // error text, both as a String in obj.
        WebClient.postAuthorization(Net.APP+path, formBody, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String info= (String) msg.obj;
                // Set to true only when the server answers code "0", even if that page holds no
                // items; parse errors, other codes and request errors leave it false.
                boolean loaded = false;// 是否成功获取数据
                switch (msg.what){
                    case 0:
                        //  请求正确后的数据结果
                        if(MatchTool.isJsonRight(CheckListActivity.this,info,true)){
                            try{
                                if(type.equals("DANG")){
                                    PartyApplyListModel partyApplyListModel= gson.fromJson(info,PartyApplyListModel.class);
                                    String code=partyApplyListModel.getCode();
                                    if(code.equals("0")){
                                        loaded = true;
                                        //请求成功
                                        List<PartyApply> data= partyApplyListModel.getData();
                                        // An empty or missing data list adds nothing, so the list
                                        // stays as it was while the page still counts as loaded.
                                        if(data!=null&&data.size()>0){
                                            partyApplyList.addAll(data);
                                        }
                                        adapter.notifyDataSetChanged();

                                    }else if(code.equals("4001")){
                                        //token失效
                                        ToastUtils.show(CheckListActivity.this,partyApplyListModel.getMsg());
                                        startActivity(LoginActivity.class);
                                    }else {
                                        //失败
                                        ToastUtils.show(CheckListActivity.this,partyApplyListModel.getMsg());
                                    }
                                }else if(type.equals("TUAN")){
                                    TuanApplyListModel tuanApplyListModel= gson.fromJson(info,TuanApplyListModel.class);
                                    String code=tuanApplyListModel.getCode();
                                    if(code.equals("0")){
                                        loaded = true;
                                        //请求成功
                                        List<TuanApply> data= tuanApplyListModel.getData();
                                        if(data!=null&&data.size()>0){
                                            tuanApplyList.addAll(data);
                                        }
                                        adapter.notifyDataSetChanged();
                                    }else if(code.equals("4001")){
                                        //token失效
                                        ToastUtils.show(CheckListActivity.this,tuanApplyListModel.getMsg());
                                        startActivity(LoginActivity.class);
                                    }
                                    else {
                                        //失败
                                        ToastUtils.show(CheckListActivity.this,tuanApplyListModel.getMsg());
                                    }
                                }


                            }catch (Exception e){
                                // A body that fails to parse is only logged; loaded stays false,
                                // so a pull-up request is rolled back.
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 1:
                        //请求错误
                        ToastUtils.show(CheckListActivity.this,info);
                        break;
                }

                // This runs after every outcome, so the refresh header or load-more footer is
                // stopped whether the request worked or not; refreshType 0 skips both.
                if(refreshType==1){
                    xRefreshView.stopRefresh();
                }else if(refreshType==2){
                    // 加载失败时页数回退，下次加载仍请求这一页
                    if (!loaded) {
                        // The qualified name reaches the field because the parameter page shadows
                        // it. Example: at page 3 a pull-up makes it 4; if that request fails it
                        // returns to 3, and the next pull-up asks for 4 again.
                        CheckListActivity.this.page--;
                    }
                    xRefreshView.stopLoadMore();
                }
                // Returning false reports the message as not handled by this callback, so the
                // Handler's own handleMessage also runs.
                return false;
            }
        }));
    }
}
