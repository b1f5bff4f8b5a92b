/*
 * Collects a study-cost subsidy application, checks it and posts it as a form to the server.
 * onCreate fills the name, job number and union branch from cached personal information. initView
 * binds the layout and builds two list dialogs from one shared dialog layout, and setOnClick
 * attaches click handling, item listeners and two text watchers. Picking a declaration type in the
 * first dialog fills the second dialog's list, and carrySimpleApply later reads back the picked
 * labels, the cost fields and the received flag. The server reply comes back through a Handler,
 * whose what value selects either the JSON-parsing path or a plain toast.
 */
package org.bellerex.laborUnion.Activity.CarrySimple;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.bellerex.laborUnion.Activity.BaseActivity.BaseActivity;
import org.bellerex.laborUnion.Activity.Login.LoginActivity;
import org.bellerex.laborUnion.Adapter.SelectApplyTypeAdapter;
import org.bellerex.laborUnion.Adapter.SelectPofessionalQualificationAdapter;
import org.bellerex.laborUnion.Application.MainApp;
import org.bellerex.laborUnion.CommonBaseData.BaseData;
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
 * 提素申请界面
 */
public class CarrySimpleApplyActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private ImageView backImage;
    private TextView nameTV;
    private TextView jobNumTV;
    private TextView enterCompanyTV;
    private TextView tradeUnionTV;
    private TextView applyTypeTV;
    /**
     * Row holding the content picker; it is made visible only when an item is picked in the type
     * dialog.
     */
    private LinearLayout selectContentLinear;
    private TextView selectContentTitleTV;
    private View selectContentLine;
    private TextView selectContentTV;
    private EditText learnSpecialtyET;
    private EditText certificationAuthorityET;
    private EditText selectEducationSystemET;
    private TextView learnStartTimeTV;
    private TextView learnEndTimeTV;
    private TextView certificationTimeTV;
    /**
     * Yes/no group for whether a subsidy was already received; onCheckedChanged keeps received and
     * the subsidy field in step with it.
     */
    private RadioGroup radioGroup;
    private RadioButton noBtn;
    private EditText learnMoneyET;
    private EditText receivedSubsidyET;
    /**
     * Amount applied for now; the two text watchers and onCheckedChanged overwrite it when the
     * cost, the subsidy or the yes/no choice changes, so a value typed here lasts only until then.
     */
    private EditText nowApplyMoneyET;
    private Button submitBtn;
    //申报类型Dialog布局
    private View applyTypeView;
    private TextView applyTypeTitleTV;
    private RecyclerView applyTypeRecyclerView;
    private TextView applyTypeSureTV;
    private MyDialog selectApplyTypeDialog;//选择申报类型dialog
    private SelectApplyTypeAdapter selectApplyTypeAdapter;
    /**
     * Built in initView with one single-entry map per label in applyTypeList, keyed by that
     * label's index and set to false, so both lists have the same length.
     */
    private List<HashMap<Integer, Boolean>> applyTypeMapList = new ArrayList<>();//适配器数据
    private ArrayList<String> applyTypeList = new ArrayList<>();//申报类型集合
    /**
     * Set only by the type item listener; widgetClick and carrySimpleApply compare it with the two
     * type labels to choose hints, titles, toasts and the form key for the chosen content.
     */
    private String applyTypeStr;//所选申报类型

    /**
     * Inflated from the same layout as applyTypeView, so its confirm view has the same id and is
     * handled by the same widgetClick case.
     */
    private View selectContentView;
    private TextView selectContentTitleDialogTV;
    private RecyclerView selectContentRecyclerView;
    private TextView selectContentSureTV;
    private MyDialog selectContentDialog;//选择高等教育或职业资格对话框
    private SelectPofessionalQualificationAdapter selectContentAdapter;
    /**
     * Rebuilt together with selectContentList on each type pick, with one false entry per content
     * label, keyed by position.
     */
    private List<HashMap<Integer, Boolean>> selectContentMapList = new ArrayList<>();//适配器数据
    private ArrayList<String> selectContentList = new ArrayList<>();//集合
    /**
     * Reset to null when a new type is picked and set to a label when a content row is tapped; the
     * confirm case copies it into selectContentTV.
     */
    private String selectContentStr;//所选内容

    /**
     * Sent as "true" or "false" in the form; it also decides whether learnMoneyET's watcher copies
     * the cost or subtracts the subsidy.
     */
    private boolean received;//选择是否领取补贴默认false:未领取
    /**
     * Created in onCreate and used only to parse the server reply into ApplyResponseModel.
     */
    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carry_simple_apply);
        gson = new Gson();

        // These setText calls rely on nameTV, jobNumTV and tradeUnionTV already being bound by
        // initView. If the cache returns null, the fields stay empty and carrySimpleApply stops at
        // its first check.
        PersonalInformation personalInformation = CacheData.getPersonalInformation(MainApp.getContext());
        if (personalInformation != null) {
            nameTV.setText(personalInformation.getRealName());
            jobNumTV.setText(personalInformation.getEmpid());
            tradeUnionTV.setText(personalInformation.getDeptname());
        }
    }

    @Override
    protected void initView() {
        // Binds every form view from activity_carry_simple_apply, the layout set in onCreate.
        backImage = (ImageView) findViewById(R.id.CarrySimpleApply_Back);
        nameTV = (TextView) findViewById(R.id.CarrySimpleApply_Name);
        jobNumTV = (TextView) findViewById(R.id.CarrySimpleApply_JobNumber);
        enterCompanyTV = (TextView) findViewById(R.id.CarrySimpleApply_EnterCompanyTime);
        tradeUnionTV = (TextView) findViewById(R.id.CarrySimpleApply_TradeUnion);
        applyTypeTV = (TextView) findViewById(R.id.CarrySimpleApply_ApplyType);
        selectContentLinear = (LinearLayout) findViewById(R.id.CarrySimpleApply_SelectContentLinearLayout);
        selectContentTitleTV = (TextView) findViewById(R.id.CarrySimpleApply_SelectContentTitle);
        selectContentLine = findViewById(R.id.CarrySimpleApply_SelectContentHorizontalLine);
        selectContentTV = (TextView) findViewById(R.id.CarrySimpleApply_SelectContent);
        learnSpecialtyET = (EditText) findViewById(R.id.CarrySimpleApply_LearningSpecialtyEditText);
        certificationAuthorityET = (EditText) findViewById(R.id.CarrySimpleApply_CertificationAuthorityEditText);
        selectEducationSystemET = (EditText) findViewById(R.id.CarrySimpleApply_SelectEducationalSystemEditText);
        learnStartTimeTV = (TextView) findViewById(R.id.CarrySimpleApply_learnStartTime);
        learnEndTimeTV = (TextView) findViewById(R.id.CarrySimpleApply_learnEndTime);
        certificationTimeTV = (TextView) findViewById(R.id.CarrySimpleApply_CertificationTime);
        radioGroup = (RadioGroup) findViewById(R.id.CarrySimpleApply_RadioGroup);
        noBtn = (RadioButton) findViewById(R.id.CarrySimpleApply_NoRadioButton);
        learnMoneyET = (EditText) findViewById(R.id.CarrySimpleApply_LearnMoneyEditText);
        receivedSubsidyET = (EditText) findViewById(R.id.CarrySimpleApply_ReceivedSubsidyEditText);
        nowApplyMoneyET = (EditText) findViewById(R.id.CarrySimpleApply_NowApplyMoneyEditText);
        submitBtn = (Button) findViewById(R.id.CarrySimpleApply_SubmitButton);

        // First dialog, the declaration type list; its title is set only when widgetClick opens
        // it.
        applyTypeView = LayoutInflater.from(this).inflate(R.layout.association_apply_select_branch_dialog, null);
        applyTypeTitleTV = (TextView) applyTypeView.findViewById(R.id.AssociationApply_SelectBranch_Title);
        applyTypeRecyclerView = (RecyclerView) applyTypeView.findViewById(R.id.AssociationApply_SelectBranch_RecyclerView);
        applyTypeSureTV = (TextView) applyTypeView.findViewById(R.id.AssociationApply_SelectBranch_SureButton);
        //模拟假数据
        ArrayList<String> applyTypes = BaseData.getList("高等教育、职业资格");
        // A list is copied only if it is non-null and non-empty, so a null from BaseData.getList
        // leaves the dialog with no rows and no map entries.
        if (applyTypes != null && applyTypes.size() > 0) {
            applyTypeList.addAll(applyTypes);
        }
        // With two labels this loop gives [{0=false}, {1=false}], one map per label.
        for (int i = 0; i < applyTypeList.size(); i++) {
            HashMap<Integer, Boolean> hashMap = new HashMap<>();
            hashMap.put(i, false);
            applyTypeMapList.add(hashMap);
        }
        selectApplyTypeAdapter = new SelectApplyTypeAdapter(this, applyTypeList, applyTypeMapList);
        applyTypeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        applyTypeRecyclerView.setAdapter(selectApplyTypeAdapter);
        selectApplyTypeDialog = new MyDialog(this, 0, 0, applyTypeView, R.style.dialog);

        // The second dialog starts with empty lists. Its adapter is given the same list objects
        // that the type listener later fills in place and then notifies, so these lists must be
        // changed in place, not replaced.
        selectContentView = LayoutInflater.from(this).inflate(R.layout.association_apply_select_branch_dialog, null);
        selectContentTitleDialogTV = (TextView) selectContentView.findViewById(R.id.AssociationApply_SelectBranch_Title);
        selectContentRecyclerView = (RecyclerView) selectContentView.findViewById(R.id.AssociationApply_SelectBranch_RecyclerView);
        selectContentSureTV = (TextView) selectContentView.findViewById(R.id.AssociationApply_SelectBranch_SureButton);
        selectContentAdapter = new SelectPofessionalQualificationAdapter(this, selectContentList, selectContentMapList);
        selectContentRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        selectContentRecyclerView.setAdapter(selectContentAdapter);
        selectContentDialog = new MyDialog(this, 0, 0, selectContentView, R.style.dialog);
    }

    @Override
    protected void setOnClick() {
        // This activity is the click listener for each view below; widgetClick holds the per-id
        // handling.
        backImage.setOnClickListener(this);
        enterCompanyTV.setOnClickListener(this);
        applyTypeTV.setOnClickListener(this);
        selectContentTV.setOnClickListener(this);
        learnSpecialtyET.setOnClickListener(this);
        certificationAuthorityET.setOnClickListener(this);
        selectEducationSystemET.setOnClickListener(this);
        learnStartTimeTV.setOnClickListener(this);
        learnEndTimeTV.setOnClickListener(this);
        certificationTimeTV.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(this);
        // The "no" button is checked after the listener is attached, so if this changes the check,
        // onCheckedChanged hides the subsidy field and sets received to false, which is the
        // default state.
        noBtn.setChecked(true);
        learnMoneyET.setOnClickListener(this);
        receivedSubsidyET.setOnClickListener(this);
        nowApplyMoneyET.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        // Both confirm views come from the same dialog layout and share one id, so both reach the
        // same widgetClick case.
        applyTypeSureTV.setOnClickListener(this);
        selectContentSureTV.setOnClickListener(this);

        // Picking a type sets applyTypeStr, shows the content row and rebuilds the content lists
        // for that type.
        selectApplyTypeAdapter.setOnItemClickListener(new SelectApplyTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //選擇申報類型
                if (applyTypeList != null && applyTypeList.size() > 0) {
                    // The position indexes both applyTypeList and applyTypeMapList. The label is
                    // shown at once, since the content field below is reset for it at once too.
                    applyTypeStr = applyTypeList.get(position);//所選申報類型
                    applyTypeTV.setText(applyTypeStr);

                    selectContentLinear.setVisibility(View.VISIBLE);
                    selectContentLine.setVisibility(View.VISIBLE);
                    selectContentTV.setText("");//重置
                    // Clearing the chosen content means a label left over from the previous type
                    // cannot be confirmed after the type changes.
                    selectContentStr = null;
                    //清空上次所选类型的数据
                    selectContentList.clear();
                    selectContentMapList.clear();
                    // Stays null for any label other than the two known types, which leaves the
                    // content dialog empty.
                    ArrayList<String> selectContents = null;
                    if (applyTypeStr.equals("高等教育")) {
                        selectContentTV.setHint("请选择高等教育");
                        //模拟假數據
                        selectContents = BaseData.getList("大学专科、大学本科、硕士研究生、博士研究生");
                    } else if (applyTypeStr.equals("职业资格")) {
                        selectContentTV.setHint("请选择职业资格");
                        selectContents = BaseData.getList("初级工、中级工、高级工、技师、高级技师");
                    }
                    selectContentTitleTV.setText(applyTypeStr);//title

                    if (selectContents != null && selectContents.size() > 0) {
                        //有数据
                        selectContentList.addAll(selectContents);
                    }
                    // Uses the same index-to-false map scheme as the type list, rebuilt here
                    // because the content labels change with the type. For example, the five
                    // vocational labels give maps keyed 0 to 4.
                    for (int i = 0; i < selectContentList.size(); i++) {
                        HashMap<Integer, Boolean> hashMap = new HashMap<>();
                        hashMap.put(i, false);
                        selectContentMapList.add(hashMap);
                    }
                    // The lists were changed in place, so this notification is what makes the
                    // dialog show the new rows.
                    selectContentAdapter.notifyDataSetChanged();
                }
            }
        });

        // Tapping a content row only records the label; the row text is written when the confirm
        // view is tapped.
        selectContentAdapter.setOnItemClickListener(new SelectPofessionalQualificationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (selectContentList != null && selectContentList.size() > 0) {
                    selectContentStr = selectContentList.get(position);
                }
            }
        });

        /**
         * EditText监听
         */
        learnMoneyET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // With no subsidy, the applied amount copies the cost exactly as typed, including
                // an empty string.
                if (!received) {
                    //未接受补贴
                    nowApplyMoneyET.setText(editable.toString());
                } else if (!TextUtils.isEmpty(editable.toString()) && !TextUtils.isEmpty(receivedSubsidyET.getText().toString())) {
                    // 已领补贴: the applied amount is the cost minus the subsidy again, as in the
                    // subsidy's watcher
                    int learnMoney = Integer.valueOf(editable.toString());
                    // Cost 5000 with subsidy 1200 gives 3800.
                    int receiveMoney = Integer.valueOf(receivedSubsidyET.getText().toString());
                    // When the subsidy is larger than the cost, the applied amount is left as it
                    // was: cost 1000 with subsidy 1200 changes nothing here, and this watcher
                    // shows no toast.
                    if (learnMoney >= receiveMoney) {
                        nowApplyMoneyET.setText(learnMoney - receiveMoney + "");
                    }
                }
            }
        });

        receivedSubsidyET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Recomputes the applied amount when the subsidy changes. If either field is
                // empty, as right after onCheckedChanged clears the subsidy, this does nothing.
                String learnMoneyStr = learnMoneyET.getText().toString();
                String receiveMoneyStr = editable.toString();
                if (!TextUtils.isEmpty(receiveMoneyStr) && !TextUtils.isEmpty(learnMoneyStr)) {
                    int learnMoney = Integer.valueOf(learnMoneyStr);//学习费用
                    int recuiveMoney = Integer.valueOf(receiveMoneyStr);//补贴
                    // Cost 5000 with subsidy 1200 writes 3800; cost 5000 with subsidy 6000 keeps
                    // the old amount and shows the toast instead.
                    if (learnMoney >= recuiveMoney) {
                        nowApplyMoneyET.setText(learnMoney - recuiveMoney + "");
                    } else if (learnMoney < recuiveMoney) {
                        ToastUtils.show(CarrySimpleApplyActivity.this, "学习费用不小于补贴");
                    }
                }
            }
        });
    }

    @Override
    protected void widgetClick(View v) {
        // Handles clicks on this activity's own views and on the shared dialog confirm view,
        // switched on the view id.
        switch (v.getId()) {
            case R.id.CarrySimpleApply_Back:
                finish();
                break;
            case R.id.CarrySimpleApply_EnterCompanyTime:
                //入职时间
                WheelViewSelectTime.selectCompleteDate(this, enterCompanyTV, "入职时间");
                break;
            case R.id.CarrySimpleApply_ApplyType:
                //选择申报类型
                applyTypeTitleTV.setText("请选择申报类型");
                //清空数据
                selectContentList.clear();
                selectContentMapList.clear();
                // Clearing the content lists before the type dialog opens leaves the content data
                // empty until a type is picked, because only the type listener refills them.
                selectApplyTypeDialog.show();
                break;
            case R.id.CarrySimpleApply_SelectContent:
                // The content dialog title follows applyTypeStr, which only the type listener
                // sets. The content row is shown only after such a pick.
                if (applyTypeStr.equals("高等教育")) {
                    //高等教育
                    selectContentTitleDialogTV.setText("请选择高等教育");
                } else if (applyTypeStr.equals("职业资格")) {
                    //职业资格
                    selectContentTitleDialogTV.setText("请选择职业资格");
                }
                selectContentDialog.show();
                break;
            // Each editable field's click passes that field to EditTextCursor.getEditTextCursor;
            // the same pattern repeats for the other editable fields below.
            case R.id.CarrySimpleApply_LearningSpecialtyEditText:
                //学习专业cursor
                EditTextCursor.getEditTextCursor(learnSpecialtyET);
                break;
            case R.id.CarrySimpleApply_CertificationAuthorityEditText:
                EditTextCursor.getEditTextCursor(certificationAuthorityET);
                break;
            case R.id.CarrySimpleApply_SelectEducationalSystemEditText:
                EditTextCursor.getEditTextCursor(selectEducationSystemET);
                break;
            //学习开始时间
            case R.id.CarrySimpleApply_learnStartTime:
                // Each date field opens a WheelViewSelectTime picker that writes the picked date
                // into the given TextView under the given title.
                WheelViewSelectTime.selectCompleteDate(this, learnStartTimeTV, "学习开始时间");
                break;
            case R.id.CarrySimpleApply_learnEndTime:
                //学习结束时间
                WheelViewSelectTime.selectCompleteDate(this, learnEndTimeTV, "学习结束时间");
                break;
            case R.id.CarrySimpleApply_CertificationTime:
                //发证时间
                WheelViewSelectTime.selectCompleteDate(this, certificationTimeTV, "发证时间");
                break;
            case R.id.CarrySimpleApply_LearnMoneyEditText:
                //学习费用cursor
                EditTextCursor.getEditTextCursor(learnMoneyET);
                break;
            case R.id.CarrySimpleApply_ReceivedSubsidyEditText:
                EditTextCursor.getEditTextCursor(receivedSubsidyET);
                break;
            case R.id.CarrySimpleApply_NowApplyMoneyEditText:
                EditTextCursor.getEditTextCursor(nowApplyMoneyET);
                break;
            case R.id.CarrySimpleApply_SubmitButton:
                //提交
                carrySimpleApply();
                break;
            // One case serves both dialogs: whichever dialog is showing is dismissed and its
            // chosen label is copied into the form. The type label is written again here, although
            // the type listener already set it.
            case R.id.AssociationApply_SelectBranch_SureButton:
                //所选数据
                if (selectApplyTypeDialog != null && selectApplyTypeDialog.isShowing()) {
                    selectApplyTypeDialog.dismiss();
                    applyTypeTV.setText(applyTypeStr);
                }
                if (selectContentDialog != null && selectContentDialog.isShowing()) {
                    selectContentDialog.dismiss();
                    selectContentTV.setText(selectContentStr);
                }
                break;
        }
    }

    /**
     * 是否已领取补贴的选择监听
     *
     * @param group
     * @param checkedId
     */
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Choosing "yes" shows the subsidy field and switches the cost watcher to subtraction.
        // Choosing "no" hides and clears the subsidy field and copies the cost into the applied
        // amount, as if the subsidy were zero.
        switch (checkedId) {
            case R.id.CarrySimpleApply_YesRadioButton:
                received = true;
                receivedSubsidyET.setVisibility(View.VISIBLE);
                break;
            case R.id.CarrySimpleApply_NoRadioButton:
                //默认
                received = false;
                receivedSubsidyET.setVisibility(View.GONE);
                // Clearing the subsidy fires its watcher with empty text, which then does nothing,
                // so the copy on the next line sets the final applied amount.
                receivedSubsidyET.setText("");
                nowApplyMoneyET.setText(learnMoneyET.getText().toString());//补贴为零时，学习费用显示在现申请费用
                break;
        }
    }

    /**
     * 申报提素提交
     */
    private void carrySimpleApply() {
        // Reads every field as text; the identity fields come from the cache through onCreate, and
        // the dates come from the picker dialogs.
        String name = nameTV.getText().toString();
        String jobNo = jobNumTV.getText().toString();
        String hiredate = enterCompanyTV.getText().toString();
        String branch = tradeUnionTV.getText().toString();
        String applyType = applyTypeTV.getText().toString();
        String selectContent = selectContentTV.getText().toString();
        String specialty = learnSpecialtyET.getText().toString();
        String credentialOrg = certificationAuthorityET.getText().toString();
        String eduSystem = selectEducationSystemET.getText().toString();
        String trainingBeginTime = learnStartTimeTV.getText().toString();
        String trainingEndTime = learnEndTimeTV.getText().toString();
        String credentialTime = certificationTimeTV.getText().toString();
        String learnMoney = learnMoneyET.getText().toString();
        String receivedAmount = receivedSubsidyET.getText().toString();
        String applyAmount = nowApplyMoneyET.getText().toString();

        // The checks run in this order and only the first missing field is reported. The name, job
        // number, hire date and branch all share one message.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(jobNo) || TextUtils.isEmpty(hiredate) || TextUtils.isEmpty(branch)) {
            ToastUtils.show(this, "获取个人信息失败，请重试");
        } else if (TextUtils.isEmpty(applyType)) {
            ToastUtils.show(this, "未选择申报费用类型");
        } else if (TextUtils.isEmpty(selectContent)) {
            // A missing content label gets a message naming the chosen type; for any other type no
            // toast is shown.
            if (applyTypeStr.equals("高等教育")) {
                ToastUtils.show(this, "未选择高等教育");
            } else if (applyTypeStr.equals("职业资格")) {
                ToastUtils.show(this, "未选择职业资格");
            }
        } else if (TextUtils.isEmpty(specialty)) {
            ToastUtils.show(this, "未输入学习专业");
        } else if (TextUtils.isEmpty(credentialOrg)) {
            ToastUtils.show(this, "未输入发证机构");
        } else if (TextUtils.isEmpty(eduSystem)) {
            ToastUtils.show(this, "未输入选择学制");
        } else if (TextUtils.isEmpty(trainingBeginTime)) {
            ToastUtils.show(this, "未选择学习开始时间");
        } else if (TextUtils.isEmpty(trainingEndTime)) {
            ToastUtils.show(this, "未选择学习结束时间");
        } else if (TextUtils.isEmpty(credentialTime)) {
            ToastUtils.show(this, "未选择发证时间");
        } else if (TextUtils.isEmpty(learnMoney)) {
            ToastUtils.show(this, "未输入学习费用");
        } else if (TextUtils.isEmpty(applyAmount)) {
            ToastUtils.show(this, "未输入现申请费用");
        } else if (received && TextUtils.isEmpty(receivedAmount)) {
            //(学习费用-已领补贴=现申领费用)
            ToastUtils.show(this, "未输入补贴金额");
        } else {
            /**
             * body上传String参数
             * 正确:.add(String key, String value)
             * 错误:.add(String key, Object value)
             */
            FormBody.Builder builder = new FormBody.Builder();
            // Every value is sent as a string. Each of the three dates gets " 00:00" appended, so
            // a picked date D is sent as "D 00:00". received is sent as "true" or "false", and
            // receivedAmount is sent even when it is empty.
            builder.add("name", name)
                    .add("jobNo", jobNo)
                    .add("hiredate", hiredate)
                    .add("branch", branch)
                    .add("specialty", specialty)
                    .add("credentialOrg", credentialOrg)
                    .add("eduSystem", eduSystem)
                    .add("trainingBeginTime", trainingBeginTime + " 00:00")
                    .add("trainingEndTime", trainingEndTime + " 00:00")
                    .add("credentialTime", credentialTime + " 00:00")
                    .add("received", received + "")
                    .add("receivedAmount", receivedAmount)
                    .add("applyAmount", applyAmount)
                    .add("LearningCost", learnMoney + "");
            // The chosen content goes under a key that depends on the type: education for higher
            // education, occupationalQualifications for vocational qualification.
            if (applyTypeStr.equals("高等教育")) {
                builder.add("education", selectContent);
            } else if (applyTypeStr.equals("职业资格")) {
                builder.add("occupationalQualifications", selectContent);
            }

            RequestBody requestBody = builder.build();
            // The indeterminate progress dialog stays up until one of the Handler's two cases
            // dismisses it.
            final ProgressDialog progressDialog = ProgressDialog.show(this, "请稍等...", "提交中...", true);
            // The Handler receives the reply as a Message. When what is 0, obj holds text that is
            // checked and parsed as JSON; when what is 1, obj holds text that is shown as a toast.
            WebClient.postAuthorization(Net.APP + "tisuApply/create", requestBody, new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    String message = (String) msg.obj;
                    switch (msg.what) {
                        case 0:
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // Parsing happens only if MatchTool.isJsonRight returns true;
                            // otherwise nothing more happens here.
                            if (MatchTool.isJsonRight(CarrySimpleApplyActivity.this, message, true)) {
                                try {
                                    ApplyResponseModel applyResponseModel = gson.fromJson(message, ApplyResponseModel.class);
                                    String code = applyResponseModel.getCode();
                                    // Code "0" shows the success dialog, whose button closes this
                                    // activity. "4001" shows the server's message and opens
                                    // LoginActivity. Any other code only shows the server's
                                    // message.
                                    if (code.equals("0")) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(CarrySimpleApplyActivity.this)
                                                .setTitle("温馨提示")
                                                .setMessage("提素申请成功,请等待审核!")
                                                .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        finish();
                                                    }
                                                });
                                        builder.show();
                                    } else if (code.equals("4001")) {
                                        //登陆信息过期，重新登录
                                        ToastUtils.show(CarrySimpleApplyActivity.this, applyResponseModel.getMsg());
                                        startActivity(LoginActivity.class);
                                    } else {
                                        ToastUtils.show(CarrySimpleApplyActivity.this, applyResponseModel.getMsg());
                                    }
                                } catch (Exception e) {
                                    // Any exception while parsing or reading the code, such as a
                                    // null code, is printed and the user sees no message.
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case 1:
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            ToastUtils.show(CarrySimpleApplyActivity.this, message);
                            break;
                    }
                    // Returning false lets the Handler's own handleMessage run after this
                    // callback.
                    return false;
                }
            }));
        }
    }
}
