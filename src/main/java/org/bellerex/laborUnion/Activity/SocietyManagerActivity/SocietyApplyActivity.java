/*
 * Collects a new society application from a form and posts it to the confraternity/createApply
 * endpoint. The branch is picked in a dialog that lists the labour unions from CacheData. Clicking
 * an item only records branchName, and the dialog's confirm button copies it into branchTV, which
 * the submit step reads. Clicks on the form views and on the dialog's confirm button all reach
 * widgetClick, which tells them apart by view id. On submit, all seven fields must be non-empty
 * before the form body is built. The server's reply is parsed with Gson and then either closes the
 * page, opens the login screen or shows the returned message.
 */
package org.bellerex.laborUnion.Activity.SocietyManagerActivity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.bellerex.laborUnion.Activity.BaseActivity.BaseActivity;
import org.bellerex.laborUnion.Activity.Login.LoginActivity;
import org.bellerex.laborUnion.Adapter.SelectBranchAdapter;
import org.bellerex.laborUnion.Application.MainApp;
import org.bellerex.laborUnion.CommonBaseData.CacheData;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Tools.EditTextCursor;
import org.bellerex.laborUnion.Tools.MatchTool;
import org.bellerex.laborUnion.Tools.ToastUtils;
import org.bellerex.laborUnion.View.DrawableCenterTextView;
import org.bellerex.laborUnion.View.MyDialog;
import org.bellerex.laborUnion.View.WheelViewSelectTime;
import org.bellerex.laborUnion.Web.Model.ApplyResponseModel;
import org.bellerex.laborUnion.Web.Model.LabourUnion;
import org.bellerex.laborUnion.Web.Net.Net;
import org.bellerex.laborUnion.Web.WebClient;

//创建协会页面
public class SocietyApplyActivity extends BaseActivity {
    //返回按钮
    private ImageView backImage;
    //名称
    private EditText societyNameET;
    //活动项目
    private EditText activityProjectET;
    //分会名称
    private TextView branchTV;
    //申请人
    private EditText applyPersonET;
    //申请时间
    private TextView applyTimeTV;
    //职工会员人数
    private EditText membershipCountET;
    //筹备情况
    private EditText preparatorySituationET;
    //提交
    private DrawableCenterTextView submitTV;
    //分会列表
    private List<LabourUnion> labourUnionList = new ArrayList<>();
    //选择部门dialog
    private MyDialog selectBranchDialog;
    /**
     * Inflated layout of the branch dialog. Its title, list and confirm button are looked up on
     * this view rather than on the activity, because they are not part of the activity layout.
     */
    private View dialogView;
    //选择框的标题
    private TextView dialogTitleTV;
    //选择部门的选择框
    private RecyclerView branchRecyclerView;
    private SelectBranchAdapter selectBranchAdapter;
    /**
     * Holds one single-entry map per union, keyed by the union's position and starting at false.
     * It is handed to SelectBranchAdapter together with the union list, so its size matches
     * labourUnionList when the adapter is built.
     */
    private List<HashMap<Integer,Boolean>> hashMapList = new ArrayList<>();
    //确定选择按钮
    private TextView sureTV;
    //选择的分会名称
    private String branchName = "";

    /**
     * Created in initView and used by the submit response handler to parse ApplyResponseModel.
     */
    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_association_apply);
    }

    @Override
    protected void initView() {
        backImage = (ImageView) findViewById(R.id.AssociationApply_Back);
        societyNameET = (EditText) findViewById(R.id.AssociationApply_AssociationNameEditText);
        activityProjectET = (EditText) findViewById(R.id.AssociationApply_ActivityProjectEditText);
        branchTV = (TextView) findViewById(R.id.AssociationApply_Branch);
        applyPersonET = (EditText) findViewById(R.id.AssociationApply_ApplyPersonEditText);
        applyTimeTV = (TextView) findViewById(R.id.AssociationApply_ApplyTime);
        membershipCountET = (EditText) findViewById(R.id.AssociationApply_MembershipCountEditText);
        preparatorySituationET = (EditText) findViewById(R.id.AssociationApply_PreparatorySituationEditText);
        submitTV = (DrawableCenterTextView) findViewById(R.id.AssociationApply_Submit);


        //初始化dialog弹框
        dialogView = LayoutInflater.from(this).inflate(R.layout.association_apply_select_branch_dialog,null);
        dialogTitleTV = (TextView) dialogView.findViewById(R.id.AssociationApply_SelectBranch_Title);
        branchRecyclerView = (RecyclerView) dialogView.findViewById(R.id.AssociationApply_SelectBranch_RecyclerView);
        sureTV = (TextView) dialogView.findViewById(R.id.AssociationApply_SelectBranch_SureButton);

        dialogTitleTV.setText("选择归属分会");

        // The cached union list replaces the empty default only when it has entries. If the cache
        // is null or empty, the dialog list stays empty and no branch name can be picked.
        List<LabourUnion> labourUnions = CacheData.getLabourUnionList(MainApp.getContext());
        if(labourUnions != null && labourUnions.size()>0){
            labourUnionList = labourUnions;
        }

        //添加选择状态
        for(int i=0;i<labourUnionList.size();i++){
            // For three cached unions this loop adds {0=false}, {1=false} and {2=false}, in list
            // order.
            HashMap<Integer,Boolean> hashMap = new HashMap<>();
            hashMap.put(i,false);
            hashMapList.add(hashMap);
        }

        selectBranchAdapter = new SelectBranchAdapter(this,labourUnionList,hashMapList);
        branchRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        branchRecyclerView.setAdapter(selectBranchAdapter);


        // The dialog is built once here and reused on every click of the branch field.
        selectBranchDialog = new MyDialog(this, 0,0,dialogView, R.style.dialog);
        gson = new Gson();
    }

    @Override
    protected void setOnClick() {
        backImage.setOnClickListener(this);
        societyNameET.setOnClickListener(this);
        activityProjectET.setOnClickListener(this);
        branchTV.setOnClickListener(this);
        applyPersonET.setOnClickListener(this);
        applyTimeTV.setOnClickListener(this);
        membershipCountET.setOnClickListener(this);
        preparatorySituationET.setOnClickListener(this);
        submitTV.setOnClickListener(this);
        // sureTV lives in the dialog view but is given the same listener, so its clicks also reach
        // widgetClick.
        sureTV.setOnClickListener(this);

        //选择工会列表item点击事件
        selectBranchAdapter.setOnItemClickListener(new SelectBranchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if(labourUnionList != null && labourUnionList.size()>0){
                    // Only remembers the picked name, and picking another item overwrites it.
                    // branchTV is not changed until the confirm button is pressed.
                    branchName = labourUnionList.get(position).getName();
                }
            }
        });
    }

    @Override
    protected void widgetClick(View v) {
        // Each case matches a view id registered in setOnClick.
        switch (v.getId()){
            case R.id.AssociationApply_Back:
                finish();
                break;
            case R.id.AssociationApply_AssociationNameEditText:
                EditTextCursor.getEditTextCursor(societyNameET);
                break;
            case R.id.AssociationApply_ActivityProjectEditText:
                EditTextCursor.getEditTextCursor(activityProjectET);
                break;
            case R.id.AssociationApply_Branch:  //分会
                selectBranchDialog.show();
                break;
            case R.id.AssociationApply_ApplyPersonEditText:
                EditTextCursor.getEditTextCursor(applyPersonET);
                break;
            case R.id.AssociationApply_ApplyTime:   //申请时间
                WheelViewSelectTime.selectCompleteDate(this,applyTimeTV,"申请时间");
                break;
            case R.id.AssociationApply_MembershipCountEditText:
                EditTextCursor.getEditTextCursor(membershipCountET);
                break;
            case R.id.AssociationApply_PreparatorySituationEditText:
                EditTextCursor.getEditTextCursor(preparatorySituationET);
                break;
            case R.id.AssociationApply_Submit:  //提交
                societyCreateApply();
                break;
            case R.id.AssociationApply_SelectBranch_SureButton: //选择的分会
                // The dialog is dismissed only if it is showing. branchName is then copied even if
                // nothing was picked: with no item clicked, branchTV becomes the empty string and
                // submit stops at the branch check.
                if(selectBranchDialog != null && selectBranchDialog.isShowing()){
                    selectBranchDialog.dismiss();
                }
                branchTV.setText(branchName);
                break;
        }
    }

    /**
     * Reads every field as text, validates it, then posts it. Nothing is sent unless every field
     * passes.
     */
    private void societyCreateApply(){
        final String name = societyNameET.getText().toString();
        String project = activityProjectET.getText().toString();
        String branch = branchTV.getText().toString();
        String proposer = applyPersonET.getText().toString();
        String applyTime = applyTimeTV.getText().toString();
        String predictMemberCount = membershipCountET.getText().toString();
        String preparations = preparatorySituationET.getText().toString();

        // Checks run in form order and stop at the first empty field, so at most one toast
        // appears. TextUtils.isEmpty only looks at length, so a field holding just spaces passes.
        if(TextUtils.isEmpty(name)){
            ToastUtils.show(this,"未输入协会名称");
            return;
        }else if(TextUtils.isEmpty(project)){
            ToastUtils.show(this,"未输入活动项目");
            return;
        }else if(TextUtils.isEmpty(branch)){
            ToastUtils.show(this,"未选择分会");
            return;
        }else if(TextUtils.isEmpty(proposer)){
            ToastUtils.show(this,"未输入申请人");
            return;
        }else if(TextUtils.isEmpty(applyTime)){
            ToastUtils.show(this,"未选择申请时间");
            return;
        }else if(TextUtils.isEmpty(predictMemberCount)){
            ToastUtils.show(this,"未输入会员人数");
            return;
        }else if(TextUtils.isEmpty(preparations)){
            ToastUtils.show(this,"未输入筹备情况");
            return;
        }

        // Each value is sent as typed under the key shown. The apply time goes under applayTime,
        // and the member count is sent as text rather than parsed as a number.
        RequestBody body = new FormBody.Builder()
                .add("name",name)
                .add("project",project)
                .add("branch",branch)
                .add("proposer",proposer)
                .add("applayTime",applyTime)
                .add("predictMemberCount",predictMemberCount)
                .add("preparations",preparations)
                .build();

        // The indeterminate progress dialog is kept in a final local so the response handler can
        // dismiss it.
        final ProgressDialog progressDialog = ProgressDialog.show(this,"请稍等...","申请中...",true);

        // The Handler is built here on the main thread, so handleMessage and the view and toast
        // calls inside it run on that thread. A message with what 0 carries a body to parse; one
        // with what 1 carries text that is shown as a toast.
        WebClient.postAuthorization(Net.APP + "confraternity/createApply", body, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String message = (String) msg.obj;
                switch (msg.what){
                    case 0:
                        if(progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        // isJsonRight gates parsing. When it returns false, nothing more happens
                        // here and the page stays open.
                        if(MatchTool.isJsonRight(SocietyApplyActivity.this,message,true)){
                            try{
                                ApplyResponseModel applyResponseModel = gson.fromJson(message,ApplyResponseModel.class);
                                String code = applyResponseModel.getCode();
                                // Code "0" shows success and closes the form. "4001" shows the
                                // server message and opens LoginActivity. Any other code only
                                // shows the message, so the form keeps its input for another try.
                                if(code.equals("0")){
                                    ToastUtils.show(SocietyApplyActivity.this,"协会申请成功");
                                    finish();
                                }else if(code.equals("4001")){
                                    ToastUtils.show(SocietyApplyActivity.this, applyResponseModel.getMsg());
                                    startActivity(LoginActivity.class);
                                }else{
                                    ToastUtils.show(SocietyApplyActivity.this, applyResponseModel.getMsg());
                                }
                            }catch (Exception e){
                                // A parse failure, or a reply with no code (code.equals then
                                // throws), is only printed; no toast appears.
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 1:
                        if(progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        ToastUtils.show(SocietyApplyActivity.this,message);
                        break;
                }
                // Returning false lets the Handler's own handleMessage run after this callback; a
                // plain Handler's version does nothing.
                return false;
            }
        }));
    }
}
