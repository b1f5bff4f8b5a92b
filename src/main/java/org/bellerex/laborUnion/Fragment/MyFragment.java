package org.bellerex.laborUnion.Fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.bellerex.laborUnion.Activity.HomePage.HomePageActivity;
import org.bellerex.laborUnion.Activity.Initiation.InitiationActivity;
import org.bellerex.laborUnion.Activity.Login.LoginActivity;
import org.bellerex.laborUnion.Activity.My.BindAccountActivity;
import org.bellerex.laborUnion.Activity.My.MyCollectActivity;
import org.bellerex.laborUnion.Activity.My.MyMessageActivity;
import org.bellerex.laborUnion.Activity.My.OperationBookActivity;
import org.bellerex.laborUnion.Activity.My.PersonalInformationActivity;
import org.bellerex.laborUnion.Application.MainApp;
import org.bellerex.laborUnion.CommonBaseData.CacheData;
import org.bellerex.laborUnion.Fragment.BaseFragment.BaseFragment;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Tools.MatchTool;
import org.bellerex.laborUnion.Tools.ToastUtils;
import org.bellerex.laborUnion.Tools.ToolUtils;
import org.bellerex.laborUnion.Web.Model.IsNewMessageModel;
import org.bellerex.laborUnion.Web.Model.PersonalInformation;
import org.bellerex.laborUnion.Web.Net.Net;
import org.bellerex.laborUnion.Web.WebClient;

public class MyFragment extends BaseFragment implements View.OnClickListener {
    private View headView;
    private ImageView portrait;
    private TextView nameTV;
    private TextView branchNameTV;
    private TextView identityTV;
    private TextView enterBranchTV;
    private Button loginBtn;
    private TextView myMessageTV;
    private TextView myCollectTV;
    private TextView personalInformationTV;
    private RelativeLayout operationBookRL;
    private RelativeLayout bindAccountRL;
    private RelativeLayout cleanCacheRL;
    private String loginToken;
    private String empid = "";
    private String userId = "";

    @Override
    public void initData() {
        freshData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            freshData();
        }else {
            updatePersonalInfo();
        }
    }

    private void updatePersonalInfo() {
        PersonalInformation personalInformation = CacheData.getPersonalInformation(MainApp.getContext());
        if (personalInformation != null  &&  "STAFF".equals(personalInformation.getType())  &&  personalInformation.isInreview())
            if (getActivity() instanceof HomePageActivity) {
                ((HomePageActivity) getActivity()).getPersonalInformation();
        }
    }

    public void freshData(){
        PersonalInformation personalInformation = CacheData.getPersonalInformation(MainApp.getContext());
        if (personalInformation!= null){
            userId = personalInformation.getUserId();
            Glide.with(getActivity()).load(
                    MatchTool.getPictureRightFormat(personalInformation.getAvatar()))
                    .bitmapTransform(new CropCircleTransformation(getActivity())).into(portrait);
            nameTV.setText(personalInformation.getName());
            if ("MEMBER".equals(personalInformation.getType())) { //会员
                enterBranchTV.setVisibility(View.GONE);
                branchNameTV.setVisibility(View.VISIBLE);
                branchNameTV.setText(personalInformation.getUnionName());
                identityTV.setText(personalInformation.getDeptname() + "  " +  personalInformation.getPositiondesc());
            }else {
                branchNameTV.setVisibility(View.GONE);
                if ("STAFF".equals(personalInformation.getType())) //工作人员
                {
                    enterBranchTV.setVisibility(View.VISIBLE);
                    identityTV.setText( personalInformation.getPositiondesc());
                    if (personalInformation.isInreview())  {
                        enterBranchTV.setText("审核中");
                        enterBranchTV.setClickable(false);
                        enterBranchTV.setBackgroundResource(R.color.translate);
                    }else{
                        enterBranchTV.setText("");
                        enterBranchTV.setClickable(true);
                        enterBranchTV.setBackgroundResource(R.mipmap.myfragment_enter_labour_union);
                    }
                }else { //游客
                    enterBranchTV.setVisibility(View.GONE);
                    identityTV.setText("游客");
                }
            }
        }

        if (!TextUtils.isEmpty(loginToken))
            isNew();
    }

    @Override
    protected void initView(View view) {
        if (TextUtils.isEmpty(loginToken)){ //本地没有loginToken,跳转未登录布局
            headView =  view.findViewById(R.id.MyFragment_NotLogin);
            portrait = (ImageView) view.findViewById(R.id.MyFragment_HeadView_NotLogin_HeadPortrait);
            loginBtn = (Button) view.findViewById(R.id.MyFragment_HeadView_NotLogin_LoginButton);
        }
        else {  //本地有loginToken,跳转已登录布局
            headView = view.findViewById(R.id.MyFragment_Branchmember);
            portrait = (ImageView) view.findViewById(R.id.MyFragment_HeadView_BranchMember_HeadPortrait);
            nameTV = (TextView) view.findViewById(R.id.MyFragment_HeadView_BranchMember_Name);
            branchNameTV = (TextView) view.findViewById(R.id.MyFagment_HeadView_BranchMember_Branch);
            identityTV = (TextView) view.findViewById(R.id.MyFagment_HeadView_BranchMember_Identity);
            enterBranchTV = (TextView) view.findViewById(R.id.MyFagment_HeadView_Visiter_EnterBranchButton);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusHeight = ToolUtils.getStatusBarHeightInAcvitity(getFragmentContext());
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            ToolUtils.dip2px(MainApp.getContext(), 161) + statusHeight);
            headView.setLayoutParams(params);
            headView.setPadding(0, statusHeight, 0, 0);
        }

        myMessageTV = (TextView) view.findViewById(R.id.MyFragment_MyMessage);
        myCollectTV = (TextView) view.findViewById(R.id.MyFragment_MyCollect);
        personalInformationTV = (TextView) view.findViewById(R.id.MyFragment_PersonalInformation);
        operationBookRL = (RelativeLayout) view.findViewById(R.id.MyFragment_OperationBookRelativeLayout);
        bindAccountRL = (RelativeLayout) view.findViewById(R.id.MyFragment_BindAccountRelativeLayout);
        cleanCacheRL = (RelativeLayout) view.findViewById(R.id.MyFragment_CleanCacheRelativeLayout);
    }

    @Override
    protected void setOnClick() {
        if (TextUtils.isEmpty(loginToken))
            loginBtn.setOnClickListener(this);
        else {
            if (CacheData.getPersonalInformation(getFragmentContext()) != null){
               if (!"MEMBER".equals(CacheData.getPersonalInformation(getFragmentContext()).getType()))
                   enterBranchTV.setOnClickListener(this);
            }
        }
        myMessageTV.setOnClickListener(this);
        myCollectTV.setOnClickListener(this);
        personalInformationTV.setOnClickListener(this);
        operationBookRL.setOnClickListener(this);
        bindAccountRL.setOnClickListener(this);
        cleanCacheRL.setOnClickListener(this);

        portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(loginToken))
                    startActivity(LoginActivity.class);
                else{
                    Intent personalInfoIntent = new Intent(getFragmentContext(), PersonalInformationActivity.class);
                    getFragmentContext().startActivityForResult(personalInfoIntent, 2);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        loginToken = CacheData.getLoginToken(MainApp.getContext());
        return TextUtils.isEmpty(loginToken) ? R.layout.fragment_my_notlogin : R.layout.fragment_my_branchmember;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.MyFragment_MyMessage: //我的信息
                if (TextUtils.isEmpty(loginToken))
                    hintLogin();
                else{
                    Intent messageIntent = new Intent(getFragmentContext(), MyMessageActivity.class);
                    startActivityForResult(messageIntent, 1);
                }
                break;

            case R.id.MyFragment_MyCollect:  //我的收藏
                startActivityIntent(MyCollectActivity.class);
                break;

            case R.id.MyFragment_PersonalInformation: //个人信息
                if (TextUtils.isEmpty(loginToken))
                    hintLogin();
                else{
                    Intent personalInfoIntent = new Intent(getFragmentContext(), PersonalInformationActivity.class);
                    getFragmentContext().startActivityForResult(personalInfoIntent, 2);
                }
                break;

            case R.id.MyFragment_OperationBookRelativeLayout:  //操作手册
                startActivity(OperationBookActivity.class);
                break;

            case R.id.MyFragment_BindAccountRelativeLayout: //绑定账号
                if (TextUtils.isEmpty(loginToken))
                    hintLogin();
                else{
                    Intent bindAccountIntent = new Intent(getFragmentContext(), BindAccountActivity.class);
                    getFragmentContext().startActivityForResult(bindAccountIntent, 3);
                }
                break;

            case R.id.MyFragment_CleanCacheRelativeLayout: //清除缓存
                final Glide glide = Glide.get(getFragmentContext());
                glide.clearMemory();
                // Glide clears its disk cache only off the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        glide.clearDiskCache();
                    }
                }).start();
                ToastUtils.show(getFragmentContext(), "清除缓存成功");
                break;

            case R.id.MyFagment_HeadView_Visiter_EnterBranchButton: //加入工会
                startActivity(InitiationActivity.class);
                break;

            case R.id.MyFragment_HeadView_NotLogin_LoginButton:
                startActivity(LoginActivity.class);
                break;
        }
    }

    private void hintLogin() {
        Dialog alertDialog = new AlertDialog.Builder(getFragmentContext()).
                setTitle("确定登录？").
                setMessage("您确定登录账号吗？").
                setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startActivity(LoginActivity.class);
                    }
                }).
                setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        alertDialog.show();
    }

    public void startActivityIntent(Class<?> clz){
        if (TextUtils.isEmpty(loginToken)) {
            ToastUtils.show(getFragmentContext(), "需要登录才能操作该功能");
            startActivity(LoginActivity.class);
        }
        else startActivity(clz);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1  &&  resultCode == 1){  //有无未读消息
            if (!TextUtils.isEmpty(loginToken))
                isNew();
        }

        if ((requestCode == 2  &&  resultCode == 2) || (requestCode == 3  &&  resultCode == 3))
            HomePageActivity.getInstance().updateMyFragment();
    }

    public void isNew() {
        RequestBody requestBody = new FormBody.Builder().add("userId", userId).build();
        WebClient.postAuthorization(Net.APP + "eap/isNew", requestBody, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String msgRetrun = (String) msg.obj;
                switch (msg.what) {
                    case 0:
                        if (MatchTool.isJsonRight(getFragmentContext(), msgRetrun, true))
                            try {
                                Gson gson = new Gson();
                                IsNewMessageModel isNewMessageModel = gson.fromJson(msgRetrun, IsNewMessageModel.class);
                                String code = isNewMessageModel.getCode();
                                if (code.equals("0")) {//返回正确
                                    boolean data = isNewMessageModel.isData();
                                    if (data){
                                        Drawable drawable = getResources().getDrawable(R.mipmap.myfragment_my_newmessage);
                                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                        myMessageTV.setCompoundDrawables(null, drawable, null, null);
                                    }else{
                                        Drawable drawable = getResources().getDrawable(R.mipmap.myfragment_my_message);
                                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                        myMessageTV.setCompoundDrawables(null, drawable, null, null);
                                    }
                                } else if (code.equals("4001")) { //登录过期
                                    ToastUtils.show(getFragmentContext(), isNewMessageModel.getMsg());
                                    startActivity(LoginActivity.class);
                                } else
                                    ToastUtils.show(getFragmentContext(), isNewMessageModel.getMsg());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        break;
                    case 1:
                        ToastUtils.show(getFragmentContext(), msgRetrun);
                        break;
                }
                return false;
            }
        }));
    }
}
