/*
 * Collects an appointment request. Name, department, duty and mobile come from the cached profile;
 * the user picks a time with a wheel picker, picks a teacher from a dialog list, and types a
 * description. initView builds the teacher dialog and its adapter, and initData then fills the
 * profile views, so the two must run in that order. A teacher choice moves from the adapter's item
 * click into eapTeacherName, and reaches orderTeacherTV only when the dialog's sure button is
 * pressed. wantOrder reads every value back from the views, validates them, and posts a form to
 * eap/subscribe. After the user confirms the success dialog, the screen finishes.
 */
package org.bellerex.laborUnion.Activity.LoveAidActivity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import org.bellerex.laborUnion.Adapter.SelectEAPTeacherAdapter;
import org.bellerex.laborUnion.Application.MainApp;
import org.bellerex.laborUnion.CommonBaseData.CacheData;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Tools.EditTextCursor;
import org.bellerex.laborUnion.Tools.MatchTool;
import org.bellerex.laborUnion.Tools.ToastUtils;
import org.bellerex.laborUnion.View.MyDialog;
import org.bellerex.laborUnion.View.WheelViewSelectTime;
import org.bellerex.laborUnion.Web.Model.ApplyResponseModel;
import org.bellerex.laborUnion.Web.Model.PersonalInformation;
import org.bellerex.laborUnion.Web.Net.Net;
import org.bellerex.laborUnion.Web.WebClient;

/**
 * 我要预约界面
 */

public class MakeAnAppointmentActivity extends BaseActivity {
    private ImageView backImage;

    private TextView nameTV, departTeamTV, dutyTV, contactWayTV, orderTimeTV, orderTeacherTV;
    private EditText contentET;
    private TextView submitTV;

    private View dialogView;
    private TextView dialogTitleTV;
    private RecyclerView eapTeacherRecyclerView;
    private TextView sureTV;

    /**
     * Built non-cancelable in initView, so back presses and outside taps do not close it. The sure
     * button is the way it is dismissed.
     */
    private MyDialog selectEAPTeacherDialog;

    /**
     * Stays the empty default unless the cached teacher list is non-empty; in that case the cached
     * list object itself is used.
     */
    private List<String> eapTeacherList = new ArrayList<>();
    private SelectEAPTeacherAdapter selectEAPTeacherAdapter;

    /**
     * Holds one single-entry map per teacher, mapping index to false; it is built in initView and
     * handed to the adapter. For example, three teachers give [{0=false}, {1=false}, {2=false}].
     */
    private List<HashMap<Integer, Boolean>> hashMapLsit = new ArrayList<>();

    /**
     * The teacher last tapped in the dialog list. It is empty until a tap, and only the sure
     * button copies it into orderTeacherTV.
     */
    private String eapTeacherName = "";

    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_an_appointment);

        // initData writes into nameTV and the other profile views, so initView must already have
        // bound them before this call.
        initData();
    }

    private void initData() {
        gson = new Gson();

        // With no cached profile the four profile views stay empty, and wantOrder later stops with
        // the profile-failed message.
        PersonalInformation personalInformation = CacheData.getPersonalInformation(MainApp.getContext());
        if (personalInformation != null) {
            nameTV.setText(personalInformation.getRealName());
            departTeamTV.setText(personalInformation.getDeptname());
            dutyTV.setText(personalInformation.getPositiondesc());
            contactWayTV.setText(personalInformation.getMobile());
        }
    }


    @Override
    protected void initView() {

        backImage = (ImageView) findViewById(R.id.MakeAnAppointmentActivity_Back);

        nameTV = (TextView) findViewById(R.id.MakeAnAppointmentActivity_Name);
        departTeamTV = (TextView) findViewById(R.id.MakeAnAppointmentActivity_DepartmentTeam);
        dutyTV = (TextView) findViewById(R.id.MakeAnAppointmentActivity_Duty);
        contactWayTV = (TextView) findViewById(R.id.MakeAnAppointmentActivity_ContactWay);

        orderTimeTV = (TextView) findViewById(R.id.MakeAnAppointmentActivity_OrderTime);
        orderTeacherTV = (TextView) findViewById(R.id.MakeAnAppointmentActivity_OrderTeacher);

        contentET = (EditText) findViewById(R.id.MakeAnAppointmentActivity_ContentEditText);

        submitTV = (TextView) findViewById(R.id.MakeAnAppointmentActivity_Submit);


        // The dialog reuses the branch-picker layout, so its title, list and sure button carry
        // AssociationApply ids, and widgetClick matches the sure button by that id.
        dialogView = LayoutInflater.from(this).inflate(R.layout.association_apply_select_branch_dialog, null);

        dialogTitleTV = (TextView) dialogView.findViewById(R.id.AssociationApply_SelectBranch_Title);
        eapTeacherRecyclerView = (RecyclerView) dialogView.findViewById(R.id.AssociationApply_SelectBranch_RecyclerView);
        sureTV = (TextView) dialogView.findViewById(R.id.AssociationApply_SelectBranch_SureButton);

        dialogTitleTV.setText("请选择要咨询的老师");
        // An empty or missing cached list leaves no teachers to pick. The sure button then sets
        // empty text, which wantOrder rejects.
        List<String> eapTeachers = CacheData.getEAPTeacherList(MainApp.getContext());
        if (eapTeachers != null && eapTeachers.size() > 0) {
            eapTeacherList = eapTeachers;
        }
        for (int i = 0; i < eapTeacherList.size(); i++) {
            HashMap<Integer, Boolean> hashMap = new HashMap<>();
            hashMap.put(i, false);
            hashMapLsit.add(hashMap);
        }

        selectEAPTeacherAdapter = new SelectEAPTeacherAdapter(this, eapTeacherList, hashMapLsit);
        eapTeacherRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        eapTeacherRecyclerView.setAdapter(selectEAPTeacherAdapter);

        selectEAPTeacherDialog = new MyDialog(this, 0, 0, dialogView, R.style.dialog);
        selectEAPTeacherDialog.setCancelable(false);

    }

    @Override
    protected void setOnClick() {
        backImage.setOnClickListener(this);
        orderTimeTV.setOnClickListener(this);
        orderTeacherTV.setOnClickListener(this);
        contentET.setOnClickListener(this);
        submitTV.setOnClickListener(this);

        sureTV.setOnClickListener(this);

        selectEAPTeacherAdapter.setOnItemClickListener(new SelectEAPTeacherAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // position indexes eapTeacherList. The guard skips the lookup when the list is
                // empty.
                if (eapTeacherList != null && eapTeacherList.size() > 0) {
                    eapTeacherName = eapTeacherList.get(position);
                }

            }
        });
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {

            case R.id.MakeAnAppointmentActivity_Back: // 返回按钮
                finish();
                break;

            case R.id.MakeAnAppointmentActivity_OrderTime: // 预约时间
                // orderTimeTV is handed to the picker, and wantOrder reads this view's text back
                // as subscribeTime.
                WheelViewSelectTime.selectCompleteTime(this, orderTimeTV);

                break;

            case R.id.MakeAnAppointmentActivity_OrderTeacher: // 预约老师

                selectEAPTeacherDialog.show();
                break;


            case R.id.MakeAnAppointmentActivity_ContentEditText: // 获取焦点后，光标在最后
                EditTextCursor.getEditTextCursor(contentET);
                break;


            case R.id.MakeAnAppointmentActivity_Submit: // 提交按钮

                wantOrder();
                break;

            case R.id.AssociationApply_SelectBranch_SureButton: // 点击确认按钮后显示所选的老师

                // The dialog is dismissed, then the last tapped name is shown. Confirming without
                // tapping sets empty text, which wantOrder reports as no teacher chosen.
                if (selectEAPTeacherDialog != null && selectEAPTeacherDialog.isShowing()) {
                    selectEAPTeacherDialog.dismiss();
                }

                orderTeacherTV.setText(eapTeacherName);
                break;
        }
    }

    /**
     * 我要预约
     */
    private void wantOrder() {
        // All values are read back from the views, so the four profile fields are whatever
        // initData filled in.
        String name = nameTV.getText().toString();
        String department = departTeamTV.getText().toString();
        String duty = dutyTV.getText().toString();
        String mobile = contactWayTV.getText().toString();
        String orderTime = orderTimeTV.getText().toString();
        String orderTeacher = orderTeacherTV.getText().toString();
        String content = contentET.getText().toString();

        // The four profile fields are checked together first. Then time, teacher and content are
        // checked in that order, and only the first missing one is reported. For example, with no
        // time and no content, only the missing-time toast appears.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(department) && !TextUtils.isEmpty(duty) && !TextUtils.isEmpty(mobile)) {

            if (TextUtils.isEmpty(orderTime)) {
                ToastUtils.show(this, "未选择预约时间");
            } else if(TextUtils.isEmpty(orderTeacher)) {
                ToastUtils.show(this, "未选择预约老师");
            }else if (TextUtils.isEmpty(content)) {
                ToastUtils.show(this, "预约咨询内容简述未输入");
            } else {

                RequestBody requestBody = new FormBody.Builder()
                        .add("name", name)  // 姓名
                        .add("content", content)  // 咨询内容
                        .add("department", department)  // 部门
                        .add("duty", duty)  // 职务
                        .add("teacher", orderTeacher)// 预约老师
                        .add("mobile", mobile)    // 电话号码
                        .add("subscribeTime", orderTime)// 预约时间
                        .build();

                // The 4-argument show makes an indeterminate, non-cancelable progress dialog. The
                // reply handler dismisses it for both what 0 and what 1 before doing anything
                // else.
                final ProgressDialog progressDialog = ProgressDialog.show(this, "请稍等...", "预约中...", true);
                WebClient.postAuthorization(Net.APP + "eap/subscribe", requestBody, new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        String message = (String) msg.obj;
                        switch (msg.what) {
                            case 0:
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                // isJsonRight vets the what 0 body before parsing. Code "0" shows
                                // a success toast and then a dialog whose confirm button also
                                // finishes the screen. Code "4001" shows the server message and
                                // opens login, and any other code only shows the message.
                                if (MatchTool.isJsonRight(MakeAnAppointmentActivity.this, message, true)) {
                                    ApplyResponseModel applyResponseModel;

                                    try {

                                        applyResponseModel = gson.fromJson(message, ApplyResponseModel.class);
                                        String code = applyResponseModel.getCode();
                                        if (code.equals("0")) {

                                            ToastUtils.show(MakeAnAppointmentActivity.this, "预约成功");

                                            new AlertDialog.Builder(MakeAnAppointmentActivity.this)
                                                    .setTitle("温馨提示")
                                                    .setMessage("预约成功，相关老师会尽快确认您的预约信息。")
                                                    .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int i) {
                                                            dialogInterface.dismiss();
                                                            finish();
                                                        }
                                                    }).show();

                                        } else if(code.equals("4001")){
                                            ToastUtils.show(MakeAnAppointmentActivity.this, applyResponseModel.getMsg());
                                            startActivity(LoginActivity.class);

                                        }else {
                                            ToastUtils.show(MakeAnAppointmentActivity.this, applyResponseModel.getMsg());

                                        }


                                    } catch (Exception e) {
                                        // Parse errors are only printed, including a null code
                                        // making equals throw. The user stays on the form with no
                                        // message.
                                        e.printStackTrace();
                                    }

                                }
                                break;
                            case 1:
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                // what 1 carries an error text that is shown as-is.
                                ToastUtils.show(MakeAnAppointmentActivity.this, message);
                                break;
                        }
                        return false;
                    }
                }));

            }
        } else {
            ToastUtils.show(this, "获取个人信息失败，请重试");
        }
    }
}
