/*
 * Collects an activity application on one form and posts it to the server as either a DANG or a
 * TUAN request, chosen by the "type" fragment argument. initView binds every widget, initData
 * relabels the branch and member-count fields for the chosen type and loads the user id, and
 * setOnClick routes every widget to onClick. The date and time labels are filled by wheel pickers.
 * Submitting runs partyActivityApply, which checks the fields in a fixed order, builds a form body
 * and posts it, handling the reply on a Handler. Each time the fragment is shown again,
 * onHiddenChanged blanks every input.
 */
package org.bellerex.laborUnion.Fragment;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import okhttp3.FormBody;

import org.bellerex.laborUnion.Activity.Login.LoginActivity;
import org.bellerex.laborUnion.Activity.Party.PersonApplyActivity;
import org.bellerex.laborUnion.Application.MainApp;
import org.bellerex.laborUnion.CommonBaseData.CacheData;
import org.bellerex.laborUnion.Fragment.BaseFragment.BaseFragment;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Tools.EditTextCursor;
import org.bellerex.laborUnion.Tools.MatchTool;
import org.bellerex.laborUnion.Tools.ToastUtils;
import org.bellerex.laborUnion.View.WheelViewSelectTime;
import org.bellerex.laborUnion.Web.Model.ApplyResponseModel;
import org.bellerex.laborUnion.Web.Model.PersonalInformation;
import org.bellerex.laborUnion.Web.Net.Net;
import org.bellerex.laborUnion.Web.WebClient;

/**
 * 我的申请碎片
 */

public class MyApplyFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Created in initData and used later inside the network reply callback to parse the reply into
     * ApplyResponseModel, so initData must run before any submit.
     */
    private Gson gson;              //Gson解析工具
    /**
     * Holds the "type" argument once initData runs; only "DANG" and "TUAN" change the labels, pick
     * an endpoint or add type-specific form fields, and any other value leaves submit doing
     * nothing.
     */
    private String type = "";       //申请类型
    /**
     * Stays "" when no cached personal information exists, and in that case the empty string is
     * sent as actStartUserId.
     */
    private String id = "";         //用户id

    /**
     * The branch and member-count title labels are retitled per type in initData; the four date
     * and time labels are not typed into but filled by the wheel pickers opened in onClick.
     */
    private TextView tuanBranchTitleTV, startDateTV, startTimeTV, endDateTV, endTimeTV, partyPersonNumTitleTV;
    /**
     * All fifteen inputs are read as plain strings on submit, each must be non-empty to pass
     * validation, and all of them are blanked by onHiddenChanged.
     */
    private EditText tuanBranchTitleET, activityNameET, activityAddressET, trafficMethodET, activityAimET, activityHeadET,
            activityHeadPhoneET, safeHeadET, safeHeadPhoneET, budgetAmountET, joinPersonNumET, partyPersonNumET,
            otherPersonNumET, situationET, otherMattersET;
    /**
     * Its click is the only path in onClick that leads to a network request.
     */
    private Button submitBtn;

    /**
     * Layout whose ids must match every findViewById lookup in initView, or the casts there yield
     * null widgets.
     */
    @Override
    protected int getLayoutId() {
        // The returned layout is the one whose view is passed to initView.
        return R.layout.fragment_my_apply;                                              //返回碎片界面布局
    }

    /**
     * Reads the arguments and the cache, then retitles views, so the widgets bound in initView
     * must already exist when this runs.
     */
    @Override
    protected void initData() {
        gson = new Gson();                                                              //创建Gson解析工具实例
        // May be null if the caller put no "type" string; the null check below then skips
        // relabelling and the layout's own texts stay.
        type = getArguments().getString("type");                                               //获取传递过来的申请类型
        // Read from the shared cache through the application context rather than the fragment
        // context.
        PersonalInformation personalInfo = CacheData.getPersonalInformation(MainApp.getContext());       //获取个人信息
        if(personalInfo != null){
            // Only set when the cache holds personal information; otherwise the field keeps its
            // initial "".
            id = personalInfo.getUserId();                                            //获取个人id
        }
        // Relabels the branch field and the member-count field so the same layout serves both
        // application kinds; DANG shows party wording and TUAN shows league wording.
        if(type != null){
            if(type.equals("DANG")){
                tuanBranchTitleTV.setText("所属党支部");
                tuanBranchTitleET.setHint("请输入所属党支部");
                partyPersonNumTitleTV.setText("党员人数");
                partyPersonNumET.setHint("请输入党员人数");
            }else if(type.equals("TUAN")){
                tuanBranchTitleTV.setText("所属团支部");
                tuanBranchTitleET.setHint("请输入所属团支部");
                partyPersonNumTitleTV.setText("团员人数");
                partyPersonNumET.setHint("请输入团员人数");
            }
        }
    }

    /**
     * Binds each widget by id from the inflated view; every other method assumes these fields are
     * non-null afterwards.
     */
    @Override
    protected void initView(View view) {
        // Title label whose text initData swaps between the party and league branch wording.
        tuanBranchTitleTV = (TextView)view.findViewById(R.id.MyApplyFragment_TuanBranchTitle);                                  //团支部标题
        tuanBranchTitleET = (EditText)view.findViewById(R.id.MyApplyFragment_TuanBranchTitleEditText);                          //团支部类型
        activityNameET = (EditText)view.findViewById(R.id.MyApplyFragment_ActivityNameEditText);                                //活动名称
        startDateTV = (TextView)view.findViewById(R.id.MyApplyFragment_StartDate);                                              //活动开始日期
        startTimeTV = (TextView)view.findViewById(R.id.MyApplyFragment_StartTime);                                              //活动开始时间
        endDateTV = (TextView)view.findViewById(R.id.MyApplyFragment_EndDate);                                                  //活动结束日期
        endTimeTV = (TextView)view.findViewById(R.id.MyApplyFragment_EndTime);                                                  //活动结束时间
        activityAddressET = (EditText)view.findViewById(R.id.MyApplyFragment_ActivityAddressEditText);                          //活动地点
        trafficMethodET = (EditText)view.findViewById(R.id.MyApplyFragment_TrafficMethodEditText);                              //交通方式
        activityAimET = (EditText)view.findViewById(R.id.MyApplyFragment_ActivityAimEditText);                                  //活动目的
        activityHeadET = (EditText)view.findViewById(R.id.MyApplyFragment_ActivityHeadEditText);                                //活动负责人
        activityHeadPhoneET = (EditText)view.findViewById(R.id.MyApplyFragment_ActivityHeadPhoneEditText);                      //活动负责人电话
        safeHeadET = (EditText)view.findViewById(R.id.MyApplyFragment_SafeHeadEditText);                                        //安全负责人
        safeHeadPhoneET = (EditText)view.findViewById(R.id.MyApplyFragment_SafeHeadPhoneEditText);                              //安全负责人电话
        budgetAmountET = (EditText)view.findViewById(R.id.MyApplyFragment_BudgetAmountEditText);                                //预算金额
        joinPersonNumET = (EditText)view.findViewById(R.id.MyApplyFragment_JoinPersonTotalEditText);                            //参与活动人数
        // One input serves both member counts; on submit it is sent as actDangNumber or
        // actTuanNumber depending on type.
        partyPersonNumET = (EditText)view.findViewById(R.id.MyApplyFragment_PartyPersonNumberEditText);                         //党员/团员人数
        // Label above the shared member-count input, retitled in initData to match the type.
        partyPersonNumTitleTV = (TextView)view.findViewById(R.id.MyApplyFragment_PartyPersonNumberTitle);                       //党员/团员人数标题
        otherPersonNumET = (EditText)view.findViewById(R.id.MyApplyFragment_OtherPersonNumberEditText);                         //其他人数
        // Free-text explanation sent as actElseExplain alongside the other-people count.
        situationET = (EditText)view.findViewById(R.id.MyApplyFragment_SituationEditText);                                      //其他人数情况说明
        otherMattersET = (EditText)view.findViewById(R.id.MyApplyFragment_OtherMattersEditText);                                //其他事项
        submitBtn = (Button)view.findViewById(R.id.MyApplyFragment_SubmitButton);                                               //提交按钮
    }

    //界面隐藏状态改变回调函数
    @Override
    public void onHiddenChanged(boolean hidden) {
        // The base call runs first so the base class sees the change before the fields are
        // cleared.
        super.onHiddenChanged(hidden);
        // Only when the fragment becomes visible are all inputs reset, so each return to this form
        // starts blank; titles and hints set in initData are left as they are.
        if(!hidden){
            tuanBranchTitleET.setText("");
            activityNameET.setText("");
            // The date and time labels are cleared too, so the start and end checks in
            // partyActivityApply fail again until new values are picked.
            startDateTV.setText("");
            startTimeTV.setText("");
            endDateTV.setText("");
            endTimeTV.setText("");
            activityAddressET.setText("");
            trafficMethodET.setText("");
            activityAimET.setText("");
            activityHeadET.setText("");
            activityHeadPhoneET.setText("");
            safeHeadET.setText("");
            safeHeadPhoneET.setText("");
            budgetAmountET.setText("");
            joinPersonNumET.setText("");
            partyPersonNumET.setText("");
            otherPersonNumET.setText("");
            situationET.setText("");
            otherMattersET.setText("");
        }
    }

    /**
     * Every input and the submit button share this fragment as one listener, so onClick tells them
     * apart by view id.
     */
    @Override
    protected void setOnClick() {
        tuanBranchTitleET.setOnClickListener(this);
        activityNameET.setOnClickListener(this);
        startDateTV.setOnClickListener(this);
        startTimeTV.setOnClickListener(this);
        endDateTV.setOnClickListener(this);
        endTimeTV.setOnClickListener(this);
        activityAddressET.setOnClickListener(this);
        trafficMethodET.setOnClickListener(this);
        activityAimET.setOnClickListener(this);
        activityHeadET.setOnClickListener(this);
        activityHeadPhoneET.setOnClickListener(this);
        safeHeadET.setOnClickListener(this);
        safeHeadPhoneET.setOnClickListener(this);
        budgetAmountET.setOnClickListener(this);
        joinPersonNumET.setOnClickListener(this);
        partyPersonNumET.setOnClickListener(this);
        otherPersonNumET.setOnClickListener(this);
        situationET.setOnClickListener(this);
        otherMattersET.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
    }

    /**
     * Text inputs pass their own field to EditTextCursor, the four date and time labels open a
     * wheel picker that writes into that same label, and the submit button starts the request.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.MyApplyFragment_TuanBranchTitleEditText:                                          //团支部类型
                EditTextCursor.getEditTextCursor(tuanBranchTitleET);
                break;
            case R.id.MyApplyFragment_ActivityNameEditText:                                             //活动名称
                EditTextCursor.getEditTextCursor(activityNameET);
                break;
            case R.id.MyApplyFragment_StartDate:                                                        //开始日期
                // The picker writes the chosen date back into startDateTV, which
                // partyActivityApply later reads and checks for emptiness.
                WheelViewSelectTime.selectCompleteDate(getFragmentContext(), startDateTV, "选择日期");
                break;
            case R.id.MyApplyFragment_StartTime:                                                        //开始时间
                // Fills startTimeTV, which is joined with the start date on submit.
                WheelViewSelectTime.selectTime(getFragmentContext(), startTimeTV, "选择时分秒");
                break;
            case R.id.MyApplyFragment_EndDate:                                                          //结束日期
                WheelViewSelectTime.selectCompleteDate(getFragmentContext(), endDateTV, "选择日期");
                break;
            case R.id.MyApplyFragment_EndTime:                                                          //结束时间
                WheelViewSelectTime.selectTime(getFragmentContext(), endTimeTV, "选择时分秒");
                break;
            case R.id.MyApplyFragment_ActivityAddressEditText:                                          //活动地点
                EditTextCursor.getEditTextCursor(activityAddressET);
                break;
            case R.id.MyApplyFragment_TrafficMethodEditText:                                            //交通方式
                EditTextCursor.getEditTextCursor(trafficMethodET);
                break;
            case R.id.MyApplyFragment_ActivityAimEditText:                                              //活动目的
                EditTextCursor.getEditTextCursor(activityAimET);
                break;
            case R.id.MyApplyFragment_ActivityHeadEditText:                                             //活动负责人
                EditTextCursor.getEditTextCursor(activityHeadET);
                break;
            case R.id.MyApplyFragment_ActivityHeadPhoneEditText:                                        //活动负责人电话
                EditTextCursor.getEditTextCursor(activityHeadPhoneET);
                break;
            case R.id.MyApplyFragment_SafeHeadEditText:                                                 //安全负责人
                EditTextCursor.getEditTextCursor(safeHeadET);
                break;
            case R.id.MyApplyFragment_SafeHeadPhoneEditText:                                            //安全负责人电话
                EditTextCursor.getEditTextCursor(safeHeadPhoneET);
                break;
            case R.id.MyApplyFragment_BudgetAmountEditText:                                             //预算金额
                EditTextCursor.getEditTextCursor(budgetAmountET);
                break;
            case R.id.MyApplyFragment_JoinPersonTotalEditText:                                          //参与活动人数
                EditTextCursor.getEditTextCursor(joinPersonNumET);
                break;
            case R.id.MyApplyFragment_PartyPersonNumberEditText:                                        //党员/团员人数
                EditTextCursor.getEditTextCursor(partyPersonNumET);
                break;
            case R.id.MyApplyFragment_OtherPersonNumberEditText:                                        //其他活动人数
                EditTextCursor.getEditTextCursor(otherPersonNumET);
                break;
            case R.id.MyApplyFragment_SituationEditText:                                                //其他人数情况
                EditTextCursor.getEditTextCursor(situationET);
                break;
            case R.id.MyApplyFragment_OtherMattersEditText:                                             //其他事项
                EditTextCursor.getEditTextCursor(otherMattersET);
                break;
            // The endpoint path depends only on type; a type other than DANG or TUAN leaves the
            // button without effect.
            case R.id.MyApplyFragment_SubmitButton:                                                     //活动申请
                if(type.equals("DANG")){
                    // The path is later appended to Net.APP, so "dang/startProcess" becomes
                    // Net.APP followed by that path.
                    partyActivityApply("dang/startProcess");                                            //党活动申请
                }else if(type.equals("TUAN")){
                    partyActivityApply("tuan/startProcess");                                            //团活动申请
                }
                break;
            default:
                break;
        }
    }

    //活动申请
    private void partyActivityApply(String url){
        // Every value is captured up front, and the fields are final so the network callback below
        // can still refer to them.
        final String tuanBranchTitle = tuanBranchTitleET.getText().toString();                                                                              //团支部标题
        final String activityName = activityNameET.getText().toString();                                                                                    //活动名称
        // Joins the date and time labels with two spaces; with a date text "A" and a time text "B"
        // the sent value is "A  B".
        final String applyBeginTime = startDateTV.getText().toString() + "  " + startTimeTV.getText().toString();                                           //申请开始时间
        final String applyEndTime = endDateTV.getText().toString() + "  " + endTimeTV.getText().toString();                                                 //申请结束时间
        final String activityAddress = activityAddressET.getText().toString();                                                                              //活动地点
        final String trafficMethod = trafficMethodET.getText().toString();                                                                                  //交通方式
        final String activityAim = activityAimET.getText().toString();                                                                                      //活动目的
        final String activityHead = activityHeadET.getText().toString();                                                                                    //活动负责人
        final String activityHeadPhone = activityHeadPhoneET.getText().toString();                                                                          //活动负责人电话
        final String safeHead = safeHeadET.getText().toString();                                                                                            //安全负责人
        final String safeHeadPhone = safeHeadPhoneET.getText().toString();                                                                                  //安全负责人电话
        final String budgetAmount = budgetAmountET.getText().toString();                                                                                    //预算金额
        final String joinPersonNum = joinPersonNumET.getText().toString();                                                                                  //参与活动的人数
        final String partyPersonNum = partyPersonNumET.getText().toString();                                                                                //党员/团员人数
        final String otherPersonNum = otherPersonNumET.getText().toString();                                                                                //其他人数
        final String situation = situationET.getText().toString();                                                                                          //其他人数情况说明
        final String otherMatters = otherMattersET.getText().toString();                                                                                    //其他事项
        // Checks run top to bottom and stop at the first empty field, which gets one toast, so the
        // user is told about one gap per tap and no request is sent until all pass.
        if(TextUtils.isEmpty(tuanBranchTitle)){                                                                                                             //判断团支部是否为空
            // The message wording follows type; if type is neither value, an empty branch produces
            // no toast and nothing is sent.
            if(type.equals("DANG")){
                ToastUtils.show(getFragmentContext(), "未输入所属党支部");
            }else if(type.equals("TUAN")){
                ToastUtils.show(getFragmentContext(), "未输入所属团支部");
            }
        }else if(TextUtils.isEmpty(activityName)){                                                                                                          //判断活动名称是否为空
            ToastUtils.show(getFragmentContext(), "未输入活动名称");
        }else if(TextUtils.isEmpty(startDateTV.getText()) || TextUtils.isEmpty(startTimeTV.getText())){                                                    //判断申请开始时间是否为空
            ToastUtils.show(getFragmentContext(), "未选择开始时间");
        }else if(TextUtils.isEmpty(endDateTV.getText()) || TextUtils.isEmpty(endTimeTV.getText())){                                                        //判断申请结束时间是否为空
            ToastUtils.show(getFragmentContext(), "未选择结束时间");
        }else if(TextUtils.isEmpty(activityAddress)){                                                                                                       //判断活动地点是否为空
            ToastUtils.show(getFragmentContext(), "未输入活动地点");
        }else if(TextUtils.isEmpty(trafficMethod)){                                                                                                         //判断交通方式是否为空
            ToastUtils.show(getFragmentContext(), "未输入交通方式");
        }else if(TextUtils.isEmpty(activityAim)){                                                                                                           //判断活动目的是否为空
            ToastUtils.show(getFragmentContext(), "未输入活动目的");
        }else if(TextUtils.isEmpty(activityHead)){                                                                                                          //判断活动负责人是否为空
            ToastUtils.show(getFragmentContext(), "未输入活动负责人");
        }else if(TextUtils.isEmpty(activityHeadPhone)){                                                                                                     //判断活动负责人电话是否为空
            ToastUtils.show(getFragmentContext(), "未输入活动负责人电话");
        }else if(TextUtils.isEmpty(safeHead)){                                                                                                              //判断安全负责人是否为空
            ToastUtils.show(getFragmentContext(), "未输入安全负责人");
        }else if(TextUtils.isEmpty(safeHeadPhone)){                                                                                                         //判断安全负责人电话是否为空
            ToastUtils.show(getFragmentContext(), "未输入安全负责人电话");
        }else if(TextUtils.isEmpty(budgetAmount)){                                                                                                          //判断预算金额是否为空
            ToastUtils.show(getFragmentContext(), "未输入预算金额");
        }else if(TextUtils.isEmpty(joinPersonNum)){                                                                                                         //判断参与活动人员合计是否为空
            ToastUtils.show(getFragmentContext(), "未输入参加人员合计");
        }else if(TextUtils.isEmpty(partyPersonNum)){                                                                                                        //判断党员/团员人数是否为空
            if(type.equals("DANG")){
                ToastUtils.show(getFragmentContext(), "未输入党员人数");
            }else if(type.equals("TUAN")){
                ToastUtils.show(getFragmentContext(), "未输入团员人数");
            }
        }else if(TextUtils.isEmpty(otherPersonNum)){                                                                                                        //判断其他人员是否为空
            ToastUtils.show(getFragmentContext(), "未输入其他人数");
        }else if(TextUtils.isEmpty(situation)){                                                                                                             //判断其他人员情况是否为空
            ToastUtils.show(getFragmentContext(), "未输入其他人数情况说明");
        }else if(TextUtils.isEmpty(otherMatters)){                                                                                                          //判断其他事项是否为空
            ToastUtils.show(getFragmentContext(), "未输入其他事项");
        }else {
            // Fields common to both kinds go in first; the type-specific branch and count fields
            // are appended afterwards on the same builder.
            FormBody.Builder formBuilder = new FormBody.Builder()
                    .add("actName", activityName)
                    .add("actStartDate", applyBeginTime)
                    .add("actEndDate", applyEndTime)
                    .add("actAddress", activityAddress)
                    .add("actTraffic", trafficMethod)
                    .add("actGoal", activityAim)
                    .add("actPrincipal", activityHead)
                    .add("actPrincipalPhone", activityHeadPhone)
                    .add("actSafetyPrincipal", safeHead)
                    .add("actSafetyPrincipalPhone", safeHeadPhone)
                    .add("actBudgetMoney", budgetAmount)
                    .add("actPeopleCount", joinPersonNum)
                    .add("actElseNumber", otherPersonNum)
                    .add("actElseExplain", situation)
                    .add("actMatter", otherMatters)
                    .add("actStartUserId", id);
            // DANG sends the member count and branch under party keys, while TUAN sends them under
            // league keys plus an empty branch-secretary opinion field.
            if(type.equals("DANG")){
                formBuilder.add("actDangNumber", partyPersonNum);
                formBuilder.add("actDangDepartment", tuanBranchTitle);
            }else if(type.equals("TUAN")){
                formBuilder.add("actTuanNumber", partyPersonNum);
                // Always sent empty from this form.
                formBuilder.add("actTuanBranchSecretaryOpinion", "");
                formBuilder.add("actTuanActDepartment", tuanBranchTitle);
            }
            FormBody body = formBuilder.build();
            // The indeterminate dialog stays up until the callback below receives a message with
            // what set to 0 or 1.
            final ProgressDialog progressDialog = ProgressDialog.show(getFragmentContext(), "请稍等...", "申请中...", true);
            // The Handler is created on the thread that runs the click, so its callback runs there
            // as well and may touch views and show toasts directly.
            WebClient.postAuthorization(Net.APP + url, body, new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // For both handled outcomes msg.obj is treated as a string: the reply body for
                    // 0 and an error text for 1.
                    String json = (String) msg.obj;
                    switch (msg.what) {
                        // Reply received: the dialog is dismissed first so it closes whether or
                        // not the body then parses.
                        case 0:
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // Parsing only proceeds when MatchTool.isJsonRight returns true for
                            // this body.
                            if (MatchTool.isJsonRight(getFragmentContext(), json,true)) {
                                try {
                                    // Any parse failure or null field is caught below and only
                                    // printed, so the dialog is already gone and the user sees no
                                    // toast.
                                    ApplyResponseModel model = gson.fromJson(json, ApplyResponseModel.class);
                                    String mark = model.getCode();
                                    // Code "0" means success; code "4001" shows the server message
                                    // and opens LoginActivity; any other code only shows the
                                    // server message.
                                    if (mark.equals("0")) {
                                        if(type.equals("DANG")){
                                            ToastUtils.show(getFragmentContext(), "党活动申请成功");
                                        }else if(type.equals("TUAN")){
                                            ToastUtils.show(getFragmentContext(), "团活动申请成功");
                                        }
                                        // On success the button returned by
                                        // PersonApplyActivity.getApplyListBtn is checked; the form
                                        // itself is not cleared here.
                                        PersonApplyActivity.getApplyListBtn().setChecked(true);
                                    } else if (mark.equals("4001")) {
                                        ToastUtils.show(getFragmentContext(), model.getMsg());
                                        // Uses the base class helper to open the login screen
                                        // after showing the message.
                                        startActivity(LoginActivity.class);
                                    } else {
                                        ToastUtils.show(getFragmentContext(), model.getMsg());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        // Failure path: the dialog closes and the carried text is shown as is.
                        case 1:
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            ToastUtils.show(getFragmentContext(), json);
                            break;
                        default:
                            break;
                    }
                    // Returning false reports the message as not handled by this callback.
                    return false;
                }
            }));
        }
    }

}
